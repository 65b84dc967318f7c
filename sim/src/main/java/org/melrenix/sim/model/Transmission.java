package org.melrenix.sim.model;

/**
 * A gearbox joining motors to one output shaft, with a high and a low gear.
 */
public class Transmission {

    public enum Shift { HIGH, LOW }

    /**
     * All the motors drive one shaft, so every motor turns at the same speed.
     */
    private final Motor[] motors;
    private final boolean inverted;
    private final double highGearRatio;
    private final double lowGearRatio;

    private double ratio;
    private double velocity;    // output shaft, rad/s
    private double position;    // output shaft, rad
    private double torque;      // output shaft, N*m

    /**
     * Starts in high gear.
     *
     * @param inverted the motors turn against the sense of the output shaft
     * @param highGearRatio motor turns per output turn in high gear
     * @param lowGearRatio motor turns per output turn in low gear
     */
    public Transmission(Motor[] motors, boolean inverted, double highGearRatio, double lowGearRatio) {
        this.motors = motors;
        this.inverted = inverted;
        this.highGearRatio = highGearRatio;
        this.lowGearRatio = lowGearRatio;
        this.ratio = highGearRatio;
    }

    public void shift(Shift shift) {
        // Takes effect at the next update. Velocity and position stay output-shaft values.
        ratio = shift == Shift.HIGH ? highGearRatio : lowGearRatio;
    }

    public void setVelocity(double velocity) {
        this.velocity = velocity;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    /**
     * Turns each motor at the output speed times the ratio and sums their torques onto the output.
     */
    public void update() {
        final double sense = inverted ? -1.0 : 1.0;
        // For example, 10 rad/s at ratio 8 turns each motor at 80 rad/s.
        final double motorSpeed = sense * velocity * ratio;
        double motorTorque = 0.0;
        // With no motors the torque is 0.
        for (Motor motor : motors)
            motorTorque += motor.update(motorSpeed);
        // The ratio multiplies again on the way out, and sense flips the torque back. Two motors
        // at 0.5 N*m with ratio 8 give 8 N*m.
        torque = sense * motorTorque * ratio;
    }

    public double getTorque() {
        return torque;
    }
}
