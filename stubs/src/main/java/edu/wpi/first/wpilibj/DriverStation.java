// Stand-in for WPILib 2018's DriverStation, which no registry here serves: only the members the
// simulation calls.
package edu.wpi.first.wpilibj;

/**
 * The robot's view of the driver station. No joystick is attached to this stand-in.
 */
public class DriverStation {

	private static final DriverStation instance = new DriverStation();

	public static DriverStation getInstance() {
		return instance;
	}

	/**
	 * @return the number of buttons on the joystick at the port: always 0, no joystick is attached
	 */
	public int getStickButtonCount(int stick) {
		return 0;
	}

	/**
	 * printTrace is ignored here, unlike WPILib.
	 */
	public static void reportError(String error, boolean printTrace) {
		System.err.println("ERROR: " + error);
	}
}
