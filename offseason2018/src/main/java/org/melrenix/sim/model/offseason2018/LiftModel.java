/*
 * Simulates a three-motor elevator carriage with a two-speed gearbox whose gear is set by a
 * solenoid. Each update sets the gear and converts the carriage's linear position and speed into
 * gearbox angle and speed. It turns the gearbox torque back into lifting force and integrates
 * motion against the weight of the lift stages and the arm. Travel is clamped between the bottom
 * and about 1.59 m.
 */
package org.melrenix.sim.model.offseason2018;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.melrenix.sim.model.ModelProperties;
import org.melrenix.sim.model.Motor;
import org.melrenix.sim.model.SimRobot;
import org.melrenix.sim.model.Solenoid;
import org.melrenix.sim.model.Transmission;

public class LiftModel {

    private static final Logger LOGGER = LoggerFactory.getLogger(LiftModel.class);

    private static final double POSITION_MIN = 0.0;
    private static final double POSITION_MAX = 62.5 * 1.0 * 0.0254; // in meters

    private static final double LIFT_SPROCKET_RADIUS = 0.03638281999080727; // in meters
    /**
     * The carriage moves twice the sprocket radius per radian of output, about 0.0728 m/rad.
     */
    private static final double DISTANCE_PER_ANGLE = LIFT_SPROCKET_RADIUS * 2.0;
    private static final double LIFT_1ST_STAGE_MASS = 8.222*0.453592; //in kg
    private static final double LIFT_2ND_STAGE_MASS = 5.562*0.453592; // in kg
    /**
     * About 6.25 kg of lift stages plus ArmModel's 4.39 kg, about 10.64 kg in total.
     */
    private static final double LIFT_MASS = LIFT_1ST_STAGE_MASS + LIFT_2ND_STAGE_MASS + ArmModel.ARM_MASS; //in kg
    private static final double F_GRAVITY = LIFT_MASS * ModelProperties.GRAVITATIONAL_ACCELERATION; // in Newtons
    /**
     * The acceleration divides by this effective mass, not by LIFT_MASS, while gravity still uses
     * LIFT_MASS.
     */
    private static final double INTERIA = 8.775644424; // effective mass, in kg

    private final Motor topMotor = Motor.create775Pro();
    private final Motor midMotor = Motor.create775Pro();
    private final Motor botMotor = Motor.create775Pro();

    // Reduction stages from input shaft.
    // Initial stages
    private static final double LIFT_INITIAL_STAGE = 85.0 / 12.0;

    // 2nd stage gears (low and high gear)
    private static final double LIFT_2ND_STAGE = 17.0 / 4.0;

    // 3rd stage gears (inverted low and high gear)
    private static final double LIFT_3RD_STAGE = 2.25;

    // 4th stage (high and low gear)
    private static final double LIFT_HIGH_MID_STAGE = 4.0 / 9.0;
    private static final double LIFT_LOW_MID_STAGE = 22.0 / 17.0;

    // Final stage (1:1)
    private static final double LIFT_FINAL_STAGE = 17.0 / 17.0;

    // High and low gear ratios
    private static final double LIFT_HIGH_GEAR_RATIO = LIFT_INITIAL_STAGE * LIFT_2ND_STAGE * LIFT_3RD_STAGE * LIFT_HIGH_MID_STAGE * LIFT_FINAL_STAGE;
    /**
     * High gear is 85/12 * 17/4 * 2.25 * 4/9, about 30.1. Low gear uses 22/17 in that place, about
     * 87.7.
     */
    private static final double LIFT_LOW_GEAR_RATIO = LIFT_INITIAL_STAGE * LIFT_2ND_STAGE * LIFT_3RD_STAGE * LIFT_LOW_MID_STAGE * LIFT_FINAL_STAGE;

    private final Transmission drive = new Transmission(new Motor[]{topMotor, midMotor, botMotor}, false, LIFT_HIGH_GEAR_RATIO, LIFT_LOW_GEAR_RATIO);
    private final Solenoid solenoid = new Solenoid();

    protected double force;
    protected double position;
    protected double velocity;

    /**
     * This flag starts true, so the first update logs only if the solenoid starts extended, which
     * means low gear.
     */
    private boolean liftTransmissionInHighGear = true;

    public void initialize(final SimRobot sim) {
        sim.registerMotor(3, topMotor);
        sim.registerMotor(7, midMotor);
        sim.registerMotor(8, botMotor);
        sim.registerTransmission(3, drive);
        sim.registerSolenoid(0, 1, solenoid);

        force = 0.0;
        position = 0.0;
        velocity = 0.0;
    }

    public void update(double dT) {
        // This is the reverse of the drive: a retracted solenoid selects HIGH.
        boolean state = !solenoid.isExtended();
        if (liftTransmissionInHighGear != state) {
            LOGGER.info("liftTransmissionInHighGear: " + (state ? "ON" : "OFF"));
            liftTransmissionInHighGear = state;
        }
        drive.shift(state ? Transmission.Shift.HIGH : Transmission.Shift.LOW);
        force = updateDriveForce(position, velocity);
        updateDynamics(dT);
    }

    protected double updateDriveForce(double position, double velocity) {
        // Linear units are divided by meters per radian so that the transmission works in
        // output-shaft radians and rad/s.
        drive.setVelocity(velocity / DISTANCE_PER_ANGLE);
        drive.setPosition(position / DISTANCE_PER_ANGLE);
        drive.update();
        // Output torque is converted to force at the carriage's distance per radian, so a torque
        // of 1 N*m gives about 13.7 N.
        return drive.getTorque() / DISTANCE_PER_ANGLE;
    }

    protected void updateDynamics(double dT) {
        // A force equal to F_GRAVITY holds the carriage still. With less force it accelerates
        // downward until the bottom clamp stops it.
        double acceleration = (force - F_GRAVITY) / INTERIA;

        velocity += acceleration * dT;
        position += velocity * dT;

        if (position < POSITION_MIN) {
            position = POSITION_MIN;
            velocity = 0;
        } else if (position > POSITION_MAX) {
            position = POSITION_MAX;
            velocity = 0;
        }

    }
}
