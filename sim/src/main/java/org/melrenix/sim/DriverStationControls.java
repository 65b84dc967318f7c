/*
 * Builds the simulated driver station window as a JavaFX application. A Group-rooted scene holds a
 * tab pane with one Control tab, and every key event in the scene goes first to the GameController
 * singleton, registered as an event filter.
 */
package org.melrenix.sim;

import javafx.application.Application;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

/**
 * Main display for driver station controls.
 *
 */
public class DriverStationControls extends Application {

	public static void main() {
		Application.launch();
	}

	@Override
	public void start(Stage primaryStage) throws Exception {

		Scene scene = new Scene(new Group());
		// An event filter runs before any node's handlers, so key presses reach GameController
		// whichever control has focus.
		scene.addEventFilter(KeyEvent.ANY, GameController.getInstance());
		primaryStage.setTitle("Simulated Driver Station");

		final TabPane tabPane = new TabPane();

		// create tabs

		Tab tab = new Tab("Control");
		tab.setContent(new ControlPane());
		tabPane.getTabs().add(tab);

		// finish up

		((Group)scene.getRoot()).getChildren().add(tabPane);

		primaryStage.setScene(scene);
		primaryStage.sizeToScene();
		primaryStage.show();

		// These bindings make the tab pane's preferred size follow the scene, so it resizes with
		// the window.
		tabPane.prefHeightProperty().bind(scene.heightProperty());
		tabPane.prefWidthProperty().bind(scene.widthProperty());
	}
}
