/*
 * Linear battery model in which voltage falls as the drawn current rises.
 */
package org.melrenix.sim.model;

public class BatteryModel {

    /**
     * This starting value holds only until setCurrent is first called.
     */
    private double voltage = 12.5;
    private double current = 0;

    private static final double A0 = 12.658;
    private static final double A1 = -0.0245;

    public double getVoltage() {
        return voltage;
    }

    public void setCurrent(double current) {
        this.current = current;
        // For example, 100 A gives 12.658 − 2.45 = 10.208. Currents above about 516.7 A would give
        // a negative value, which is clamped to 0.
        voltage = Math.max(0, A0 + A1 * current);
    }

    public double getCurrent() {
        return current;
    }
}
