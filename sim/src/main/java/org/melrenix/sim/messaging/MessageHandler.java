/*
 * A handler for message type T, which is given the raw buffer to read.
 */
package org.melrenix.sim.messaging;

import java.nio.ByteBuffer;

/**
 * Message type handler
 *
 *
 */
public interface MessageHandler<T extends Message> {
    void onMessage(ByteBuffer buffer);
}
