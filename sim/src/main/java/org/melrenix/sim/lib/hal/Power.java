package org.melrenix.sim.lib.hal;

import org.melrenix.sim.model.SimRobot;

/**
 * Replacement for PowerJNI class for simulation of hardware electrical system.
 *
 */
public class Power {

    /**
     * Reads from the SimRobot singleton, so the value reflects the model's latest state.
     */
    public static double getVinVoltage() {

        return SimRobot.getInstance().getBatteryVoltage();
    }

    public static double getVinCurrent() {
        return SimRobot.getInstance().getBatteryCurrent();
    }
}
