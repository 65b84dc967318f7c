package org.melrenix.sim.model.offseason2018.message;

import java.nio.ByteBuffer;

import org.melrenix.sim.messaging.Message;

/**
 * Enables or disables the model and commands the drive torques, the lift force and the arm torque.
 * The enabled flag is one byte (1 or 0), then four doubles.
 */
public class TorqueCommand implements Message {
    public static final int MESSAGE_ID = 101;

    public boolean enabled;
    /**
     * The drive values are torques at the wheels in N*m, and liftForce is in newtons at the
     * carriage.
     */
    public double leftTorque;
    public double rightTorque;
    public double liftForce;
    public double armTorque;

    @Override
    public void serialize(ByteBuffer buffer) {

        // One byte for the flag; deserialize reads any nonzero byte as enabled.
        buffer.put((byte) (enabled ? 1 : 0));
        buffer.putDouble(leftTorque);
        buffer.putDouble(rightTorque);
        buffer.putDouble(liftForce);
        buffer.putDouble(armTorque);

    }

    @Override
    public void deserialize(ByteBuffer buffer) {

        enabled = buffer.get() != 0;
        leftTorque = buffer.getDouble();
        rightTorque = buffer.getDouble();
        liftForce = buffer.getDouble();
        armTorque = buffer.getDouble();

    }

    @Override
    public int getMessageId() {
        return MESSAGE_ID;
    }

    @Override
    public int getMessageSize() {
        // 1 + 32 = 33 bytes, so the doubles that follow the flag are not 8-byte aligned.
        return 1 + 4 * Double.BYTES;
    }

    @Override
    public String toString() {
        return String.format("%s %b %6.3f %6.3f %6.3f %6.3f", this.getClass().getSimpleName(), enabled, leftTorque, rightTorque, liftForce, armTorque);
    }

}
