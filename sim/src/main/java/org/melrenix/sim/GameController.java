package org.melrenix.sim;

import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A gamepad played from the keyboard of the simulated driver station window. The arrow keys move
 * the left stick (axis 0: left -1, right +1; axis 1: up -1, down +1, as a gamepad reads forward
 * negative) and keys 1 to 9 hold buttons 1 to 9.
 */
public class GameController implements EventHandler<KeyEvent> {
	private static final Logger LOGGER = LoggerFactory.getLogger(GameController.class);

	// Singleton
	private static final GameController instance = new GameController();

	public static GameController getInstance() {
		return instance;
	}

	private final double[] axes = new double[2];
	/**
	 * Index 0 is unused, so buttons 1 to 9 index the array directly.
	 */
	private final boolean[] buttons = new boolean[10];
	/**
	 * Starts as a no-op, so handle works before any pane sets a callback.
	 */
	private volatile Runnable onChange = () -> {};

	/**
	 * Opens the driver station window. Application.launch blocks until the window closes, so it
	 * runs on its own daemon thread; without a display that thread fails and the simulation goes on.
	 */
	private GameController() {
		Thread thread = new Thread(() -> {
			try {
				DriverStationControls.main();
			} catch (Throwable ex) {
				LOGGER.warn("Driver station window not opened: " + ex.getMessage());
			}
		}, "DriverStationControls");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Takes the key events of the driver station window.
	 */
	@Override
	public void handle(KeyEvent event) {
		final boolean pressed = event.getEventType() == KeyEvent.KEY_PRESSED;
		// Key-typed events are ignored.
		if (!pressed && event.getEventType() != KeyEvent.KEY_RELEASED)
			return;
		final KeyCode code = event.getCode();
		switch (code) {
		// Releasing an arrow zeroes its axis even while the opposite arrow is still held.
		case LEFT: axes[0] = pressed ? -1 : 0; break;
		case RIGHT: axes[0] = pressed ? 1 : 0; break;
		case UP: axes[1] = pressed ? -1 : 0; break;
		case DOWN: axes[1] = pressed ? 1 : 0; break;
		default:
			// Relies on DIGIT1 to DIGIT9 following DIGIT0 in KeyCode's order. Any other key falls
			// outside 1 to 9.
			final int button = code.ordinal() - KeyCode.DIGIT0.ordinal();
			if (button < 1 || button > 9)
				return;
			buttons[button] = pressed;
		}
		// Runs after every accepted press and release.
		onChange.run();
	}

	public double getAxis(int axis) {
		// axis must be 0 or 1, or this throws ArrayIndexOutOfBoundsException.
		return axes[axis];
	}

	/**
	 * @param button 1 to 9
	 */
	public boolean isButtonDown(int button) {
		return buttons[button];
	}

	/**
	 * Sets what runs after each change of the gamepad.
	 */
	public void setOnChange(Runnable onChange) {
		this.onChange = onChange;
	}
}
