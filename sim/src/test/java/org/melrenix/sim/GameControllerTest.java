/*
 * Feeds synthetic key events straight into the singleton controller and checks the axis and button
 * state they leave behind.
 */
package org.melrenix.sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.event.EventType;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.Test;

class GameControllerTest {

	/**
	 * getInstance also starts the driver station window thread; a failure there is only logged, so
	 * the test runs without a display.
	 */
	private final GameController controller = GameController.getInstance();

	private void key(EventType<KeyEvent> type, KeyCode code) {
		controller.handle(new KeyEvent(type, "", "", code, false, false, false, false));
	}

	@Test
	void keysDriveTheGamepad() {
		key(KeyEvent.KEY_PRESSED, KeyCode.UP);
		key(KeyEvent.KEY_PRESSED, KeyCode.RIGHT);
		assertEquals(-1.0, controller.getAxis(1));
		assertEquals(1.0, controller.getAxis(0));
		key(KeyEvent.KEY_RELEASED, KeyCode.UP);
		assertEquals(0.0, controller.getAxis(1));
		// Releasing one axis key leaves the other axis as it was.
		assertEquals(1.0, controller.getAxis(0));
		key(KeyEvent.KEY_PRESSED, KeyCode.DOWN);
		key(KeyEvent.KEY_PRESSED, KeyCode.LEFT);
		assertEquals(1.0, controller.getAxis(1));
		assertEquals(-1.0, controller.getAxis(0));

		// DIGIT3 and DIGIT9 become buttons 3 and 9 through their offset from DIGIT0.
		key(KeyEvent.KEY_PRESSED, KeyCode.DIGIT3);
		key(KeyEvent.KEY_PRESSED, KeyCode.DIGIT9);
		assertTrue(controller.isButtonDown(3));
		assertTrue(controller.isButtonDown(9));
		key(KeyEvent.KEY_RELEASED, KeyCode.DIGIT3);
		assertFalse(controller.isButtonDown(3));
		assertTrue(controller.isButtonDown(9));
	}
}
