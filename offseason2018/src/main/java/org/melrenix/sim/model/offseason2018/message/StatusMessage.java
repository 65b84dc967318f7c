/*
 * Reports the model's state to a client as a fixed 104-byte payload under id 104: the pose, the
 * body velocities, then position and velocity for each drive side, the lift and the arm. serialize
 * and deserialize walk the fields in one order, and getMessageSize must equal the bytes they
 * write, since a receiver frames the payload by that size.
 */
package org.melrenix.sim.model.offseason2018.message;

import java.nio.ByteBuffer;

import org.melrenix.sim.messaging.Message;

/**
 * The model's state after each step: thirteen doubles, in the order of the fields.
 */
public class StatusMessage implements Message {
    public static final int MESSAGE_ID = 104;

    public double x;
    public double y;
    public double heading;
    public double fwdVelocity;
    public double rotVelocity;
    public double leftDrivePosition;
    public double leftDriveVelocity;
    public double rightDrivePosition;
    public double rightDriveVelocity;
    public double liftPosition;
    public double liftVelocity;
    public double armPosition;
    public double armVelocity;

    @Override
    public void serialize(ByteBuffer buffer) {

        // Each putDouble advances the buffer by eight bytes, so the caller's buffer needs at least
        // 104 bytes remaining from its position.
        buffer.putDouble(x);
        buffer.putDouble(y);
        buffer.putDouble(heading);
        buffer.putDouble(fwdVelocity);
        buffer.putDouble(rotVelocity);
        buffer.putDouble(leftDrivePosition);
        buffer.putDouble(leftDriveVelocity);
        buffer.putDouble(rightDrivePosition);
        buffer.putDouble(rightDriveVelocity);
        buffer.putDouble(liftPosition);
        buffer.putDouble(liftVelocity);
        buffer.putDouble(armPosition);
        buffer.putDouble(armVelocity);

    }

    @Override
    public void deserialize(ByteBuffer buffer) {

        // Reads in the same order that serialize writes; a buffer shorter than 104 bytes throws
        // BufferUnderflowException.
        x = buffer.getDouble();
        y = buffer.getDouble();
        heading = buffer.getDouble();
        fwdVelocity = buffer.getDouble();
        rotVelocity = buffer.getDouble();
        leftDrivePosition = buffer.getDouble();
        leftDriveVelocity = buffer.getDouble();
        rightDrivePosition = buffer.getDouble();
        rightDriveVelocity = buffer.getDouble();
        liftPosition = buffer.getDouble();
        liftVelocity = buffer.getDouble();
        armPosition = buffer.getDouble();
        armVelocity = buffer.getDouble();

    }

    @Override
    public int getMessageId() {
        return MESSAGE_ID;
    }

    @Override
    public int getMessageSize() {
        // 13 doubles of 8 bytes each is 104.
        return 13 * Double.BYTES;
    }

}
