/*
 * Runs a TCP server on a daemon thread that accepts one client at a time and dispatches each
 * incoming frame to the handler registered for its id, while other threads send frames back
 * through sendMessage. The client field links the two sides: serve sets it on accept and clears it
 * when the connection ends, and sendMessage clears it on a failed write.
 */
package org.melrenix.sim.messaging;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves messages to one client at a time over TCP, from its own thread. Each frame is the message
 * id (int), the payload size (int) and the payload, in ByteBuffer's default byte order.
 */
public class MessageSocketServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(MessageSocketServer.class);

    private final Map<Integer, MessageHandler<?>> handlers = new ConcurrentHashMap<>();
    /**
     * Room for the two int headers plus the largest payload; sendMessage reuses this one buffer,
     * which is why that method is synchronized.
     */
    private final ByteBuffer sendBuffer = ByteBuffer.allocate(2 * Integer.BYTES + Message.MAX_MESSAGE_SIZE);
    /**
     * volatile so that senders on other threads see the socket set on accept and the null set on
     * disconnect.
     */
    private volatile Socket client;

    public MessageSocketServer(String host, int port) {
        Thread thread = new Thread(() -> serve(host, port), "MessageSocketServer");
        thread.setDaemon(true);
        thread.start();
    }

    public void registerHandler(int id, MessageHandler<?> handler) {
        handlers.put(id, handler);
    }

    public boolean isConnected() {
        return client != null;
    }

    /**
     * Writes the message to the client; with none connected it sends nothing. A failed write drops
     * the client.
     */
    public synchronized void sendMessage(Message message) {
        final Socket socket = client;
        if (socket == null)
            return;
        sendBuffer.clear();
        sendBuffer.putInt(message.getMessageId());
        sendBuffer.putInt(message.getMessageSize());
        message.serialize(sendBuffer);
        try {
            // Writes only the bytes filled so far, the header plus what serialize put, not the
            // whole buffer.
            socket.getOutputStream().write(sendBuffer.array(), 0, sendBuffer.position());
        } catch (IOException e) {
            LOGGER.info("Send failed, dropping client: " + e.getMessage());
            client = null;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Accepts clients one after the other and hands each frame received to its id's handler.
     */
    private void serve(String host, int port) {
        try (ServerSocket server = new ServerSocket()) {
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(host, port));
            LOGGER.info("Listening on " + host + ":" + port);
            while (true) {
                // try-with-resources closes each client socket before the next accept, so only one
                // client is served at a time.
                try (Socket socket = server.accept()) {
                    LOGGER.info("Client connected: " + socket.getRemoteSocketAddress());
                    client = socket;
                    DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                    while (true) {
                        final int id = in.readInt();
                        final int size = in.readInt();
                        // The length is checked before allocating, so a negative or oversized
                        // header ends the connection instead of sizing an array from it.
                        if (size < 0 || size > Message.MAX_MESSAGE_SIZE)
                            throw new IOException("message " + id + " has size " + size);
                        final byte[] payload = new byte[size];
                        in.readFully(payload);
                        final MessageHandler<?> handler = handlers.get(id);
                        // A frame with an unknown id has already been read in full, so skipping it
                        // keeps the stream aligned on the next header.
                        if (handler == null)
                            LOGGER.warn("No handler for message " + id + ", skipped");
                        else
                            handler.onMessage(ByteBuffer.wrap(payload));
                    }
                } catch (IOException e) {
                    // A client closing the connection also lands here, because readInt's
                    // EOFException is an IOException.
                    LOGGER.info("Client disconnected: " + e);
                } finally {
                    client = null;
                }
            }
        } catch (IOException e) {
            LOGGER.error("Cannot listen on " + host + ":" + port, e);
        }
    }
}
