// Stand-in for WPILib 2018's PowerJNI, which no registry here serves. Its methods are native, as
// in the real library, and no native library backs them: only the simulation's agent, which points
// callers at org.melrenix.sim.lib.hal.Power, makes them callable.
package edu.wpi.first.wpilibj.hal;

public class PowerJNI {
	public static native double getVinVoltage();

	public static native double getVinCurrent();
}
