/*
 * Carries a reset of the robot's field pose as a fixed 24-byte payload under id 102, written and
 * read as three doubles in the order x, y, heading.
 */
package org.melrenix.sim.model.offseason2018.message;

import java.nio.ByteBuffer;

import org.melrenix.sim.messaging.Message;

/**
 * Puts the robot at a field position and heading: three doubles.
 */
public class ResetCommand implements Message {
    public static final int MESSAGE_ID = 102;

    public double x;
    public double y;
    public double heading;

    @Override
    public void serialize(ByteBuffer buffer) {

        // The payload carries no field tags, so this order must match the reads in deserialize.
        buffer.putDouble(x);
        buffer.putDouble(y);
        buffer.putDouble(heading);

    }

    @Override
    public void deserialize(ByteBuffer buffer) {

        x = buffer.getDouble();
        y = buffer.getDouble();
        heading = buffer.getDouble();

    }

    @Override
    public int getMessageId() {
        return MESSAGE_ID;
    }

    @Override
    public int getMessageSize() {
        // Eight bytes per double, so 24; this must stay equal to what serialize writes.
        return 3 * Double.BYTES;
    }

    @Override
    public String toString() {
        return String.format("%s %6.3f %6.3f %6.3f", this.getClass().getSimpleName(), x, y, heading);
    }

}
