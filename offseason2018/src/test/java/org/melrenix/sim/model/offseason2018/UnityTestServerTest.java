/*
 * Runs UnityTestServer and acts as its client on localhost port 4444, sending frames as message
 * id, payload size, then payload. A reset followed by an enabled torque command must show the
 * robot moving forward in the status stream, and a later setup command and reset must still be
 * applied.
 */
package org.melrenix.sim.model.offseason2018;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;
import org.melrenix.sim.messaging.Message;
import org.melrenix.sim.model.offseason2018.message.ModelSetupCommand;
import org.melrenix.sim.model.offseason2018.message.ResetCommand;
import org.melrenix.sim.model.offseason2018.message.StatusMessage;
import org.melrenix.sim.model.offseason2018.message.TorqueCommand;

class UnityTestServerTest {

    private DataOutputStream out;
    private DataInputStream in;

    private void send(Message message) throws IOException {
        ByteBuffer payload = ByteBuffer.allocate(message.getMessageSize());
        message.serialize(payload);
        out.writeInt(message.getMessageId());
        // DataOutputStream writes ints big-endian, the same as ByteBuffer's default order, and the
        // capacity equals getMessageSize because the buffer was allocated at that size.
        out.writeInt(payload.capacity());
        out.write(payload.array());
        out.flush();
    }

    private void reset(double x, double y) throws IOException {
        ResetCommand reset = new ResetCommand();
        reset.x = x;
        reset.y = y;
        send(reset);
    }

    /**
     * Reads status frames until one shows the robot at y (heading 0 keeps y as it was reset).
     */
    private StatusMessage statusAt(double y) throws IOException {
        StatusMessage status = new StatusMessage();
        // Status frames keep arriving, so frames still showing an earlier y are skipped, up to
        // 250, until the server has applied the reset.
        for (int frame = 0; frame < 250; ++frame) {
            assertEquals(StatusMessage.MESSAGE_ID, in.readInt());
            byte[] payload = new byte[in.readInt()];
            in.readFully(payload);
            status.deserialize(ByteBuffer.wrap(payload));
            if (status.y == y)
                return status;
        }
        throw new AssertionError("no status at y " + y);
    }

    @Test
    void servesTheModelToAClient() throws Exception {
        new UnityTestServer();
        Socket socket = null;
        // The server may not be listening yet when its constructor returns, so connecting is
        // retried every 100 ms, giving up after 52 attempts.
        for (int tries = 0; socket == null; ++tries) {
            try {
                socket = new Socket("localhost", 4444);
            } catch (ConnectException e) {
                if (tries > 50)
                    throw e;
                Thread.sleep(100);
            }
        }
        try (Socket client = socket) {
            // A five-second read timeout makes a silent server fail the test with
            // SocketTimeoutException instead of hanging.
            client.setSoTimeout(5000);
            out = new DataOutputStream(client.getOutputStream());
            in = new DataInputStream(client.getInputStream());

            reset(1.0, 1.5);
            TorqueCommand torque = new TorqueCommand();
            torque.enabled = true;
            torque.leftTorque = torque.rightTorque = 2.0;
            send(torque);
            assertEquals(1.0, statusAt(1.5).x, 0.01);
            // Skips 25 more frames so the robot has time to accelerate before its speed is
            // checked.
            for (int frame = 0; frame < 25; ++frame)
                statusAt(1.5);
            StatusMessage moving = statusAt(1.5);
            assertTrue(moving.x > 1.05 && moving.fwdVelocity > 0, "moving forward: " + moving.x);

            send(new ModelSetupCommand());
            reset(10.0, 7.5);
            assertEquals(10.0, statusAt(7.5).x, 0.1);
        }
    }
}
