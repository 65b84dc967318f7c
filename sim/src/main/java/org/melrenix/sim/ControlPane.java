/*
 * Builds a panel with two labels that mirror the keyboard gamepad and redraws them each time the
 * gamepad reports a change.
 */
package org.melrenix.sim;

import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

/**
 * The Control tab: shows the keyboard gamepad's axes and the buttons held.
 */
public class ControlPane extends VBox {

	private final Label axes = new Label();
	private final Label buttons = new Label();

	public ControlPane() {
		super(8);
		setPadding(new Insets(10));
		getChildren().addAll(new Label("Gamepad: arrow keys move the left stick, keys 1-9 hold buttons"), axes, buttons);
		// setOnChange holds a single callback, so a second ControlPane would take it over; the
		// direct refresh fills the labels before any key is pressed.
		GameController.getInstance().setOnChange(this::refresh);
		refresh();
	}

	private void refresh() {
		final GameController controller = GameController.getInstance();
		axes.setText(String.format("Axis 0: %+.0f   Axis 1: %+.0f", controller.getAxis(0), controller.getAxis(1)));
		StringBuilder held = new StringBuilder("Buttons held:");
		for (int button = 1; button <= 9; ++button)
			if (controller.isButtonDown(button))
				held.append(' ').append(button);
		buttons.setText(held.toString());
	}
}
