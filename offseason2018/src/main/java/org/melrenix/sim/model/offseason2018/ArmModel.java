/*
 * Simulates a single rotating arm joint driven by one 775Pro motor through a fixed reduction.
 * initialize registers the motor and transmission with the simulator under index 9 and zeroes the
 * state. Each update asks the transmission for output torque at the current angle and speed, adds
 * gravity, and integrates velocity and then angle over the step.
 */
package org.melrenix.sim.model.offseason2018;

import org.melrenix.sim.model.ModelProperties;
import org.melrenix.sim.model.Motor;
import org.melrenix.sim.model.SimRobot;
import org.melrenix.sim.model.Transmission;

public class ArmModel {
    private static final double ARM_ANGLE_MIN = Math.toRadians(0.0);
    private static final double ARM_ANGLE_MAX = Math.toRadians(155.0);
    private static final double ARM_COG_OFFSET = Math.toRadians(-24.38);
    public static final double ARM_MASS = 9.674*0.453592; //in kg
    private static final double ARM_CG = 11.675 * 0.0254; // in m
    private static final double ARM_MOMENT_OF_INERTIA = ARM_MASS * ARM_CG * ARM_CG; // kg * (m**2)
    /**
     * Negative so that gravity pulls the arm down. updateDynamics scales it by the cosine of the
     * angle plus ARM_COG_OFFSET. At angle 0 that cosine is cos(-24.38 degrees), about 0.91, so
     * about 91% of this value applies.
     */
    private static final double ARM_MAX_GRAVITY_TORQUE = -ARM_MASS * ModelProperties.GRAVITATIONAL_ACCELERATION * ARM_CG; // N * m
    private final Motor motor = Motor.create775Pro();
    protected double torque;
    protected double position;
    protected double velocity;
    private static final double ARM_INITIAL_STAGE = 25.0/3.0;
    private static final double ARM_2ND_STAGE = 3.0;
    private static final double ARM_3RD_STAGE = 3.0;
    private static final double ARM_FINAL_STAGE = 3.5;
    /**
     * 25/3 * 3 * 3 * 3.5 = 262.5. The transmission receives this value as both of its ratios, so
     * shifting cannot change it.
     */
    private static final double ARM_GEAR_RATIO = ARM_INITIAL_STAGE * ARM_2ND_STAGE * ARM_3RD_STAGE * ARM_FINAL_STAGE;

    private final Transmission drive = new Transmission(new Motor[]{motor},true,ARM_GEAR_RATIO,ARM_GEAR_RATIO);

    public void initialize(final SimRobot sim) {
        sim.registerMotor(9,motor);
        sim.registerTransmission(9,drive);
        torque = 0.0;
        position = 0.0;
        velocity = 0.0;
    }

    public void update(double dT) {
        torque = updateDriveTorque(position,velocity);
        updateDynamics(dT);
    }

    protected double updateDriveTorque(double position, double velocity) {
        drive.setVelocity(velocity);
        drive.setPosition(position);
        drive.update();
        return drive.getTorque();
    }

    protected void updateDynamics(double dT) {
        double gravityTorque = ARM_MAX_GRAVITY_TORQUE * Math.cos(position + ARM_COG_OFFSET);
        double armAcceleration = (torque + gravityTorque) / ARM_MOMENT_OF_INERTIA;

        // Velocity is updated first and the new velocity moves the angle, so the integration is
        // semi-implicit Euler.
        velocity += armAcceleration * dT;
        position += velocity * dT;

        // At either end stop the angle is pinned and velocity is zeroed, so the arm stops dead
        // instead of carrying speed past the stop.
        if (position < ARM_ANGLE_MIN) {
            position = ARM_ANGLE_MIN;
            velocity = 0;
        } else if (position > ARM_ANGLE_MAX) {
            position = ARM_ANGLE_MAX;
            velocity = 0;
        }
    }
}
