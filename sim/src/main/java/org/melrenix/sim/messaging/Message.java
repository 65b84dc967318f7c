package org.melrenix.sim.messaging;

import java.nio.ByteBuffer;

/**
 * Base type for all messages sent to and from the model.
 * Serialized message size cannot exceed MAX_MESSAGE_SIZE bytes.
 *
 *
 */
public interface Message {

    /**
     * The maximum message size in bytes.
     */
    int MAX_MESSAGE_SIZE = 1024;

    /**
     * Message should write its output to the buffer.
     * @param buffer
     */
    void serialize(ByteBuffer buffer);

    /**
     * Message should read its input from the buffer.
     * @param buffer
     */
    void deserialize(ByteBuffer buffer);

    /**
     * Each message type should return a unique ID.
     * @return the unique ID for this message type.
     */
    int getMessageId();

    /**
     * @return required size of message in bytes.
     */
    int getMessageSize();

}
