package org.melrenix.sim.model;

/**
 * A DC motor by the linear motor equations, built from the motor's published 12 V figures.
 */
public class Motor {
    private static final double NOMINAL_VOLTAGE = 12.0;
    private static final double RAD_PER_SEC_PER_RPM = 2.0 * Math.PI / 60.0;

    private final double resistance;      // ohms
    private final double torqueConstant;  // N*m per A
    private final double backEmfConstant; // V per rad/s

    /**
     * Applied voltage: 0 until robot code's motor controller sets it.
     */
    private double voltage;
    private double current;

    private Motor(double freeSpeedRpm, double freeCurrent, double stallTorque, double stallCurrent) {
        // At stall the shaft is still, so all 12 V drops across the winding. For the 775pro, 12 /
        // 134 ≈ 0.0896 Ω.
        resistance = NOMINAL_VOLTAGE / stallCurrent;
        // For the MiniCIM, 1.41 / 89 ≈ 0.0158 N*m per A.
        torqueConstant = stallTorque / stallCurrent;
        // At free speed the back EMF is 12 V less the resistive drop. For the 775pro, (12 − 0.7 ×
        // 0.0896) / (18730 × 0.1047) ≈ 0.00609.
        backEmfConstant = (NOMINAL_VOLTAGE - freeCurrent * resistance) / (freeSpeedRpm * RAD_PER_SEC_PER_RPM);
    }

    public static Motor create775Pro() {
        return new Motor(18730, 0.7, 0.71, 134);
    }

    public static Motor createMiniCIM() {
        return new Motor(5840, 3, 1.41, 89);
    }

    public void setVoltage(double voltage) {
        this.voltage = voltage;
    }

    /**
     * Updates the current for the shaft speed and the applied voltage.
     *
     * @param speed shaft speed in rad/s
     * @return the torque on the shaft in N*m
     */
    public double update(double speed) {
        // No current limit applies. When the back EMF exceeds the applied voltage, the current and
        // torque go negative.
        current = (voltage - backEmfConstant * speed) / resistance;
        return torqueConstant * current;
    }

    /**
     * @return the current in amps at the latest update
     */
    public double getCurrent() {
        return current;
    }
}
