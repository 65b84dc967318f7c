/*
 * Runs the simulated robot as a socket server on localhost:4444 for an external client. Incoming
 * torque commands write drive, lift and arm torques and the enabled flag into the inherited
 * models. Reset commands move the drive pose. A timer advances the dynamics and sends back a
 * status message with pose, wheel, lift and arm state. Handler work and timer steps share one
 * lock, so model state is never stepped and overwritten at the same time.
 */
package org.melrenix.sim.model.offseason2018;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

import org.melrenix.sim.messaging.MessageHandler;
import org.melrenix.sim.messaging.MessageSocketServer;
import org.melrenix.sim.model.offseason2018.message.ResetCommand;
import org.melrenix.sim.model.offseason2018.message.StatusMessage;
import org.melrenix.sim.model.offseason2018.message.TorqueCommand;

public class UnityTestServer extends InternalModel {

    /**
     * 20 ms gives a nominal 50 Hz step, but dT is measured from the clock on each run.
     */
    private final long DEFAULT_PERIOD = 20L; // in mSec
    
    // Handle incoming messages
    private final TorqueCommand torqueCommand = new TorqueCommand();
    private final ResetCommand resetCommand = new ResetCommand();

    // Outgoing message
    private final StatusMessage statusMessage = new StatusMessage();

    private final MessageSocketServer messageServer = new MessageSocketServer("localhost", 4444);

    /**
     * Guards every read and write of model state by the message handlers and the timer thread.
     */
    private final Object sync = new Object();

    public UnityTestServer() {
        messageServer.registerHandler(TorqueCommand.MESSAGE_ID, new MessageHandler<TorqueCommand>() {
            @Override
            public void onMessage(ByteBuffer buffer) {
                // The command is decoded into one reused instance, and its fields are then copied
                // under the lock.
                torqueCommand.deserialize(buffer);
                System.out.println("Receiving " + torqueCommand);
                synchronized (sync) {
                    setEnabled( torqueCommand.enabled );
                    drive.leftTorque = torqueCommand.leftTorque;
                    drive.rightTorque = torqueCommand.rightTorque;
                    lift.force = torqueCommand.liftForce;
                    arm.torque = torqueCommand.armTorque;
                }
            }
        });

        messageServer.registerHandler(ResetCommand.MESSAGE_ID, new MessageHandler<ResetCommand>() {
            @Override
            public void onMessage(ByteBuffer buffer) {
                resetCommand.deserialize(buffer);
                synchronized (sync) {
                    resetPosition(resetCommand.x, resetCommand.y, resetCommand.heading);
                }
            }
        });

        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            // Starting from the time of task creation makes the first dT about zero.
            private double time = System.currentTimeMillis() * 0.001;

            @Override
            public void run() {
                double time = System.currentTimeMillis() * 0.001;
                double dT = time - this.time;
                // The clock is advanced even when no client is connected, so a reconnect does not
                // produce one large time step.
                this.time = time;
                // The simulation advances only while a client is connected, and each step is
                // followed by one status message.
                if (messageServer.isConnected()) {
                    synchronized (sync) {
                        updateDynamics(time, dT);

                        statusMessage.x = drive.x;
                        statusMessage.y = drive.y;
                        statusMessage.heading = drive.heading;
                        statusMessage.fwdVelocity = drive.fwdVelocity;
                        statusMessage.rotVelocity = drive.rotVelocity;

                        statusMessage.leftDrivePosition = drive.leftPosition;
                        statusMessage.leftDriveVelocity = drive.leftVelocity;
                        statusMessage.rightDrivePosition = drive.rightPosition;
                        statusMessage.rightDriveVelocity = drive.rightVelocity;

                        statusMessage.liftPosition = lift.position;
                        statusMessage.liftVelocity = lift.velocity;

                        statusMessage.armPosition = arm.position;
                        statusMessage.armVelocity = arm.velocity;

                        messageServer.sendMessage(statusMessage);
                    }
                }
            }
        },0,DEFAULT_PERIOD);
    }

    /**
     * java.util.Timer uses a non-daemon thread, so the process keeps running after main returns.
     */
    public static void main(String[] args) {

        // Start simulator
        new UnityTestServer();

    }

}
