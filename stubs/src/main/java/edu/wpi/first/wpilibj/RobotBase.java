// Stand-in for WPILib 2018's RobotBase, which no registry here serves: only the members the
// simulation calls.
package edu.wpi.first.wpilibj;

/**
 * Base class of a team's robot program.
 */
public abstract class RobotBase {

	/**
	 * Runs the robot program. Robot code normally never returns from it.
	 */
	public abstract void startCompetition();

	/**
	 * The real library brings up the hardware layer here; this stand-in has none to bring up.
	 */
	public static void initializeHardwareConfiguration() {
	}
}
