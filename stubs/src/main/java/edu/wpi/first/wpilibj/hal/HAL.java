// Stand-in for WPILib 2018's HAL, which no registry here serves: only the usage report the
// simulation calls.
package edu.wpi.first.wpilibj.hal;

public class HAL {

	/**
	 * Reports the use of a resource. This stand-in prints the report.
	 */
	public static void report(int resource, int instanceNumber) {
		System.out.println("HAL usage report: resource " + resource + ", instance " + instanceNumber);
	}
}
