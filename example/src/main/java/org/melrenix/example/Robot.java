package org.melrenix.example;

import edu.wpi.first.wpilibj.RobotBase;
import edu.wpi.first.wpilibj.RobotController;

/**
 * A short robot program: reads the battery a few times, about 20 ms apart, then returns.
 */
public class Robot extends RobotBase {

	@Override
	public void startCompetition() {
		for (int ii = 0; ii < 5; ++ii) {
			System.out.printf("Battery: %.3f V, %.3f A%n", RobotController.getBatteryVoltage(), RobotController.getInputCurrent());
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt during the sleep ends the loop early, and returning from
				// startCompetition ends the program.
				return;
			}
		}
	}
}
