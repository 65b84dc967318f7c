// Stand-in for the Unity visualizer, which is not rebuilt here: a plain client written from the
// wire format alone. It puts the robot on the field, commands its torques, prints the status the
// server sends for a few seconds and exits.
package unity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;

public class UnityVisualizer {

	private static final int TORQUE_COMMAND = 101;
	private static final int RESET_COMMAND = 102;
	private static final int STATUS_MESSAGE = 104;
	private static final long RUN_MILLIS = 3000;

	/**
	 * Arguments: x y heading enabled leftTorque rightTorque liftForce armTorque. The server is
	 * localhost:4444 unless the properties unity.host and unity.port say otherwise.
	 */
	public static void main(String[] args) throws IOException {
		if (args.length != 8) {
			System.err.println("usage: UnityVisualizer x y heading enabled leftTorque rightTorque liftForce armTorque");
			System.exit(2);
		}
		String host = System.getProperty("unity.host", "localhost");
		int port = Integer.getInteger("unity.port", 4444);
		try (Socket socket = new Socket(host, port)) {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			DataInputStream in = new DataInputStream(socket.getInputStream());

			ByteBuffer reset = ByteBuffer.allocate(3 * Double.BYTES);
			for (int ii = 0; ii < 3; ++ii)
				reset.putDouble(Double.parseDouble(args[ii]));
			send(out, RESET_COMMAND, reset);

			ByteBuffer torque = ByteBuffer.allocate(1 + 4 * Double.BYTES);
			torque.put((byte) (Boolean.parseBoolean(args[3]) ? 1 : 0));
			for (int ii = 4; ii < 8; ++ii)
				torque.putDouble(Double.parseDouble(args[ii]));
			send(out, TORQUE_COMMAND, torque);

			// The server steps every 20 ms; every 10th status is printed.
			long end = System.currentTimeMillis() + RUN_MILLIS;
			for (int frame = 0; System.currentTimeMillis() < end; ++frame) {
				int id = in.readInt();
				byte[] payload = new byte[in.readInt()];
				in.readFully(payload);
				if (id != STATUS_MESSAGE || frame % 10 != 0)
					continue;
				ByteBuffer status = ByteBuffer.wrap(payload);
				System.out.printf("x %7.3f  y %7.3f  heading %6.3f  fwd %6.3f m/s  wheels L %8.2f R %8.2f rad  lift %5.3f m  arm %5.3f rad%n",
						status.getDouble(0), status.getDouble(8), status.getDouble(16), status.getDouble(24),
						status.getDouble(40), status.getDouble(56), status.getDouble(72), status.getDouble(88));
			}
		}
	}

	private static void send(DataOutputStream out, int id, ByteBuffer payload) throws IOException {
		out.writeInt(id);
		out.writeInt(payload.position());
		out.write(payload.array(), 0, payload.position());
		out.flush();
	}
}
