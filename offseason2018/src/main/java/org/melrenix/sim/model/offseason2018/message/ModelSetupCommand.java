/*
 * Packs three model setup doubles into a fixed 24-byte message with ID 103, read back in the same
 * order it is written.
 */
package org.melrenix.sim.model.offseason2018.message;

import java.nio.ByteBuffer;

import org.melrenix.sim.messaging.Message;

public class ModelSetupCommand implements Message {
    public static final int MESSAGE_ID = 103;

    
    public double mass;
    public double interia;
    public double centerOfGravity;
    

    @Override
    public void serialize(ByteBuffer buffer) {
        
        buffer.putDouble(mass);
        buffer.putDouble(interia);
        buffer.putDouble(centerOfGravity);
        
    }

    @Override
    public void deserialize(ByteBuffer buffer) {

        // Reads must follow the write order in serialize, or values land in the wrong fields.
        mass = buffer.getDouble();
        interia = buffer.getDouble();
        centerOfGravity = buffer.getDouble();
        
    }

    @Override
    public int getMessageId() {
        return MESSAGE_ID;
    }
    
    @Override
    public int getMessageSize() {
        
        int size = 0;

        // Three doubles at 8 bytes each make 24 bytes, matching what serialize writes.
        size += 3 * Double.BYTES;
        
        return size;
    }

    @Override
    public String toString() {
        return String.format("%s %6.3f %6.3f %6.3f", this.getClass().getSimpleName(), mass, interia, centerOfGravity);    }
    
}
