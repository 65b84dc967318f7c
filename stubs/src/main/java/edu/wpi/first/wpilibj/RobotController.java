// Stand-in for WPILib 2018's RobotController, which no registry here serves: only the power
// readings, through PowerJNI as in the real library.
package edu.wpi.first.wpilibj;

import edu.wpi.first.wpilibj.hal.PowerJNI;

public class RobotController {

	/**
	 * @return the battery voltage in volts
	 */
	public static double getBatteryVoltage() {
		return PowerJNI.getVinVoltage();
	}

	/**
	 * @return the current drawn from the battery in amps
	 */
	public static double getInputCurrent() {
		return PowerJNI.getVinCurrent();
	}
}
