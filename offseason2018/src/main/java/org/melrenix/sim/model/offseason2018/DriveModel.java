/*
 * Simulates a six-motor differential drive base moving on a field. Each update runs the left and
 * right transmissions at the current wheel angle and speed to get wheel torques. It turns those
 * torques into a forward force and a turning torque and integrates body velocities and the field
 * pose. Finally it recomputes wheel speeds and angles from the body motion, and those feed the
 * next update. A single solenoid sets the gear on both sides. Moves into the perimeter or into the
 * field structures are rejected after the new position is computed.
 */
package org.melrenix.sim.model.offseason2018;

import java.util.ArrayList;
import java.util.List;

import org.melrenix.sim.model.IMU;
import org.melrenix.sim.model.Motor;
import org.melrenix.sim.model.SimRobot;
import org.melrenix.sim.model.Solenoid;
import org.melrenix.sim.model.Transmission;

public class DriveModel {

    // Constants
    private static final double KILOGRAM_PER_LBMASS = 0.453592;
    private static final double METERS_PER_INCH = 0.0254;
    /**
     * 127.9 lb is about 58.0 kg. The same mass is used for forward acceleration and for rolling
     * resistance.
     */
    private static final double MASS = 127.9 * KILOGRAM_PER_LBMASS;

    /**
     * Rotational inertia in kg*m^2, used only as the divisor for turning acceleration.
     */
    private static final double INTERIA = 6.080882867169941;
    private static final double WHEEL_DIAMETER = 5.97 * METERS_PER_INCH;
    private static final double WHEEL_RADIUS = WHEEL_DIAMETER / 2.0;
    private static final double TRACK_HALF_WIDTH = 12.5 * METERS_PER_INCH;
    private static final double WHEEL_SPACING = 12.0 * METERS_PER_INCH;
    private static final double Crr = 0.004;
    private static final double GRAVITATIONAL_ACCELERATION = 9.80655;
    private static final double WEIGHT = MASS * GRAVITATIONAL_ACCELERATION;

    private static final double FIELD_WIDTH = 27.0 * 12.0 * METERS_PER_INCH;
    private static final double FIELD_LENGHT = 54.0 * 12.0 * METERS_PER_INCH;

    // Model
    private final Motor leftRearMotor = Motor.createMiniCIM();
    private final Motor leftMiddleMotor = Motor.createMiniCIM();
    private final Motor leftFrontMotor = Motor.createMiniCIM();

    private final Motor rightRearMotor = Motor.createMiniCIM();
    private final Motor rightMiddleMotor = Motor.createMiniCIM();
    private final Motor rightFrontMotor = Motor.createMiniCIM();

    // Reduction stages from input shaft.
    private static final double INITIAL_STAGE = 2.7;
    private static final double HIGH_MID_STAGE = 17.0 / 27.0;
    private static final double LOW_MID_STAGE = 7.0 / 7.0;
    private static final double FINAL_STAGE = 2.0;

    /**
     * 2.7 * 17/27 * 2 is about 3.4. Low gear below is 2.7 * 1 * 2 = 5.4.
     */
    private static final double HIGH_GEAR_RATIO = INITIAL_STAGE * HIGH_MID_STAGE * FINAL_STAGE;
    private static final double LOW_GEAR_RATIO = INITIAL_STAGE * LOW_MID_STAGE * FINAL_STAGE;

    /**
     * Both sides take the same pair of ratios and are shifted together from the solenoid in
     * updateDriveTorque.
     */
    private final Transmission leftDrive = new Transmission(new Motor[]{leftRearMotor,leftMiddleMotor,leftFrontMotor},true,HIGH_GEAR_RATIO,LOW_GEAR_RATIO);
    private final Transmission rightDrive = new Transmission(new Motor[]{rightRearMotor,rightMiddleMotor,rightFrontMotor},false,HIGH_GEAR_RATIO,LOW_GEAR_RATIO);

    private final Solenoid solenoid = new Solenoid();

    private final IMU imu = new IMU();

    // State
    /**
     * Torque delivered to left drive wheels
     */
    protected double leftTorque;

    /**
     * Position of left drive wheels
     */
    protected double leftPosition;

    /**
     * Velocity of left drive wheels
     */
    protected double leftVelocity;

    /**
     * Torque delivered to right drive wheels
     */
    protected double rightTorque;

    /**
     * Position of right drive wheels
     */
    protected double rightPosition;

    /**
     * Velocity of right drive wheels
     */
    protected double rightVelocity;

    // Derived State

    /**
     * Forward velocity of the center of gravity
     */
    protected double fwdVelocity;

    /**
     * Rotational velocity of the center of gravity
     */
    protected double rotVelocity;

    /**
     * Field X coord of CG
     */
    protected double x;

    /**
     * Field Y coord of CG
     */
    protected double y;

    /**
     * heading of the robot relative to field X axis
     */
    protected double heading;

    // Limiter
    private final LimitMovement fieldPerimeter = new LimitMovement(TRACK_HALF_WIDTH, TRACK_HALF_WIDTH, FIELD_LENGHT - TRACK_HALF_WIDTH, FIELD_WIDTH - TRACK_HALF_WIDTH, true, "Perimeter");
    /**
     * These obstacle boxes are given in meters directly. The perimeter box is instead inset by
     * TRACK_HALF_WIDTH from a 54 by 27 foot field.
     */
    private final LimitMovement scale = new LimitMovement(7.63905, 2.1533865999999997, 8.82015, 6.076213399999999, false, "Scale");
    private final LimitMovement switchBlue = new LimitMovement(3.2385, 1.8478500000000002, 5.2959, 6.381749999999999, false,"Switch-Blue");
    private final LimitMovement switchRed = new LimitMovement(11.1633, 1.8478500000000002, 13.2254752, 6.381749999999999, false,"Switch-Red");

    private final List<LimitMovement> limits = new ArrayList<>();

    private static final double CG_OFFSET = 0.0254;
    private static final double CG_TO_CENTER = 0.0254;
    private static final double CG_TO_FRONT = 0.2794;
    private static final double STATIC_FRICTION = 1.0;
    private static final double KINETIC_FRICTION = 0.8;

    /**
     * Protected, so instances come from subclasses or from this package.
     */
    protected DriveModel() {}

    /**
     * The limits are appended here and not at construction, so update checks no limits until
     * initialize has run.
     */
    public void initialize(final SimRobot sim) {
        sim.registerMotor(6,leftRearMotor);
        sim.registerMotor(4,leftMiddleMotor);
        sim.registerMotor(5,leftFrontMotor);
        sim.registerMotor(0,rightRearMotor);
        sim.registerMotor(1,rightMiddleMotor);
        sim.registerMotor(2,rightFrontMotor);
        sim.registerTransmission(6,leftDrive);
        sim.registerTransmission(0,rightDrive);
        sim.registerSolenoid(0,0,solenoid);
        sim.registerImu(7,imu);

        leftVelocity = 0.0;
        leftPosition = 0.0;
        leftTorque = 0.0;
        rightVelocity = 0.0;
        rightPosition = 0.0;
        rightTorque = 0.0;
        rotVelocity = 0.0;
        fwdVelocity = 0.0;
        heading = 0.0;
        x = y = 0.0;

        limits.add(fieldPerimeter);
        limits.add(scale);
        limits.add(switchBlue);
        limits.add(switchRed);
    }

    /**
     * Updates the state of the model
     */
    public void update(double dT) {
        // Both torques come from the wheel states left by the previous step, before the dynamics
        // advance them.
        leftTorque = updateDriveTorque(leftDrive,leftPosition,leftVelocity);
        rightTorque = updateDriveTorque(rightDrive,rightPosition,rightVelocity);
        // The IMU is fed before updateDynamics, so it reports the turn rate from the end of the
        // previous step.
        imu.setZRotationalVelocity(rotVelocity);
        updateDynamics(dT);
    }

    protected double updateDriveTorque(Transmission drive,double position, double velocity) {
        // The gear is reevaluated every step: solenoid extended means HIGH, retracted means LOW.
        drive.shift(solenoid.isExtended() ? Transmission.Shift.HIGH : Transmission.Shift.LOW);
        drive.setVelocity(velocity);
        drive.setPosition(position);
        drive.update();
        return drive.getTorque();
    }

    /**
     * Only the pose changes here. Body velocities and wheel angles keep their values.
     */
    public void resetPosition(double x, double y, double heading) {
        this.x = x;
        this.y = y;
        this.heading = heading;
    }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getHeading() { return heading; }

    private static final double KINETIC_THRESHOLD = Math.toRadians(1.0);
    private static final double frontWeight = WEIGHT / 12.0;
    private static final double centerWeight = WEIGHT - frontWeight;
    private static final double centerRadius = Math.sqrt(TRACK_HALF_WIDTH*TRACK_HALF_WIDTH + CG_TO_CENTER*CG_TO_CENTER);
    private static final double frontRadius = Math.sqrt(TRACK_HALF_WIDTH*TRACK_HALF_WIDTH + CG_TO_FRONT*CG_TO_FRONT);
    private static final double centerFrictionAngle = Math.atan(CG_TO_CENTER / TRACK_HALF_WIDTH);
    private static final double frontFrictionAngle = Math.atan(CG_TO_FRONT / TRACK_HALF_WIDTH);
    /**
     * Scrub resistance from each wheel group is weight times moment arm; only CG_TO_CENTER and
     * CG_TO_FRONT survive because r*sin(atan(d/w)) equals d. The constants from this line are not
     * used in updateDynamics.
     */
    private static final double frictionTorque = centerWeight * centerRadius * Math.sin(centerFrictionAngle) + frontWeight * frontRadius * Math.sin(frontFrictionAngle);
    private static final double staticFrictionTorque = frictionTorque * STATIC_FRICTION;
    private static final double kineticFrictionTorque = frictionTorque * KINETIC_FRICTION;

    private static final double SCRUB_DAMPING = 10.0;
    private static final double MAX_SCRUB = 5.0;

    /**
     * Turning damping grows at 10 per rad/s and caps at 5. For example, 0.3 rad/s gives 3, and -2
     * rad/s gives -5. The sign follows rotVelocity, so the damping always opposes the turn.
     */
    private double getScrubTorque(double appliedTorque, double rotVelocity) {
        double scrubTorque = Math.min(Math.abs(rotVelocity) * SCRUB_DAMPING,MAX_SCRUB);
        scrubTorque *= Math.signum(rotVelocity);
        return scrubTorque;
    }

    protected void updateDynamics(double dT) {
        // Wheel torque over the wheel radius (about 0.0758 m) gives ground force. For example, 2
        // and 3 N*m give about 26.4 and 39.6 N. That is 66.0 N forward and 13.2 N * 0.3175 m,
        // about 4.19 N*m of turning torque.
        double leftForce = leftTorque / WHEEL_RADIUS;
        double rightForce = rightTorque / WHEEL_RADIUS;
        double fwdForce = rightForce + leftForce;
        double rotTorque = (rightForce - leftForce) * TRACK_HALF_WIDTH;
        // The force is Crr times weight, about 2.28 N, against the direction of travel. At exactly
        // zero velocity signum is 0, so a stationary robot gets no resistance.
        double rollingResistance = Math.signum(fwdVelocity) * Crr * MASS * GRAVITATIONAL_ACCELERATION;
        double fwdAccel = (fwdForce - rollingResistance) / MASS;
        double rotAccel = (rotTorque - getScrubTorque(rotTorque, rotVelocity)) / INTERIA;

        fwdVelocity += fwdAccel * dT;
        rotVelocity += rotAccel * dT;

        // Position updates
        double deltaHeading = rotVelocity * dT;
        // Advancing along the heading at the middle of the step tracks arcs better than using the
        // start or end heading.
        double averageHeading = heading + deltaHeading / 2.0;
        heading += deltaHeading;

        double fwdDeltaDistance = fwdVelocity * dT;
        double newX = x + fwdDeltaDistance * Math.cos(averageHeading);
        double newY = y + fwdDeltaDistance * Math.sin(averageHeading);

        // Limits
        for (LimitMovement limit : limits) {
            // If any limit reports the new point, the old position is kept and forward speed is
            // zeroed. Heading has already been updated, so the robot can still turn in place
            // against a wall.
            if (limit.isLimited(newX, newY)) {
                System.out.println(limit);
                newX = x;
                newY = y;
                fwdVelocity = 0.0;
            }
        }
        x = newX;
        y = newY;

        // Derived wheel states
        double deltaVelocity = rotVelocity * TRACK_HALF_WIDTH;
        double leftVelocity = fwdVelocity - deltaVelocity;
        double rightVelocity = fwdVelocity + deltaVelocity;
        this.leftVelocity = leftVelocity / WHEEL_RADIUS;
        this.rightVelocity = rightVelocity / WHEEL_RADIUS;
        leftPosition += this.leftVelocity * dT;
        rightPosition += this.rightVelocity * dT;
    }
}
