/*
 * Tests the 2018 model in-process by reaching into its drive, lift and arm fields, setting torques
 * or forces directly and stepping updateDynamics, so the values set here act instead of
 * motor-computed ones. Drive cases each start from a fresh, enabled model.
 */
package org.melrenix.sim.model.offseason2018;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.melrenix.sim.model.Motor;

class InternalModelTest {

    /**
     * A 5 ms step, so one simulated second is about 200 updateDynamics calls in run.
     */
    private static final double DT = 0.005;
    private static final double SWITCH_BLUE_X = 3.2385;
    /**
     * 12.5 inches in metres, 0.3175; the case heading toward x = 0 must stop at or above this.
     */
    private static final double PERIMETER_X = 12.5 * 0.0254;

    private InternalModel model = new InternalModel();

    /**
     * Puts a new, enabled robot on the field, commands the drive torques and steps the dynamics.
     */
    private double[] drive(double x, double y, double heading, double left, double right, double seconds) {
        model = new InternalModel();
        model.setEnabled(true);
        return step(x, y, heading, left, right, seconds);
    }

    private double[] step(double x, double y, double heading, double left, double right, double seconds) {
        model.resetPosition(x, y, heading);
        model.drive.leftTorque = left;
        model.drive.rightTorque = right;
        run(seconds);
        double[] pose = new double[3];
        model.getPose(pose);
        return pose;
    }

    private void run(double seconds) {
        for (double t = 0; t < seconds; t += DT)
            model.updateDynamics(t, DT);
    }

    @Test
    void driveMovesTurnsAndStopsAtLimits() {
        // This test's model was built but never enabled, so updateDynamics returns at once and the
        // pose stays exactly as reset.
        double[] pose = step(2.0, 4.0, 0.0, 5.0, 5.0, 1.0);
        assertArrayEquals(new double[]{2.0, 4.0, 0.0}, pose, "disabled, the robot stays put");

        pose = drive(1.5, 1.0, Math.PI / 2, 5.0, 5.0, 1.0);
        assertEquals(1.5, pose[0], 1e-9);
        assertTrue(pose[1] > 2.0, "equal torques move it along its heading");
        assertEquals(Math.PI / 2, pose[2], 1e-9);
        assertTrue(model.drive.leftPosition > 0 && model.drive.rightPosition > 0, "wheel positions advance");
        assertEquals(model.drive.leftPosition, model.drive.rightPosition, 1e-9);

        pose = drive(1.5, 4.0, 0.0, 0.0, 5.0, 0.5);
        assertTrue(pose[2] > 0.0, "more right than left torque turns counter-clockwise");

        // Starting at x = 2.5 and heading along +x, the robot must halt short of SWITCH_BLUE_X,
        // with its forward velocity zeroed.
        pose = drive(2.5, 4.0, 0.0, 5.0, 5.0, 1.0);
        assertTrue(pose[0] < SWITCH_BLUE_X && pose[0] > 3.0, "the switch stops it");
        assertEquals(0.0, model.drive.fwdVelocity);

        pose = drive(1.0, 4.0, Math.PI, 5.0, 5.0, 1.0);
        assertTrue(pose[0] >= PERIMETER_X && pose[0] < 0.5, "the perimeter stops it");
        assertEquals(0.0, model.drive.fwdVelocity);
    }

    @Test
    void liftRisesToTheTopStopAndFallsToTheBottom() {
        model.setEnabled(true);
        model.lift.force = 200.0;
        run(3.0);
        // 62.5 inches is 1.5875 m; 200 N for three seconds must leave the carriage exactly at the
        // top stop.
        assertEquals(62.5 * 0.0254, model.lift.position, 1e-9);

        model.lift.force = 0.0;
        run(3.0);
        assertEquals(0.0, model.lift.position);
    }

    @Test
    void liftForceCarriesTheMotorsPower() {
        // Carriage moving up at 0.5 m/s, high gear, the three motors unpowered.
        double velocity = 0.5;
        double motorSpeed = velocity / (2.0 * 0.03638281999080727) * (85.0 / 12.0 * 17.0 / 4.0 * 2.25 * 4.0 / 9.0);
        double motorPower = 3.0 * Motor.create775Pro().update(motorSpeed) * motorSpeed;
        // Force times carriage velocity is power, and it must equal the power of three unpowered
        // 775Pro motors at the matching motor speed, so the force conversion keeps power across
        // the gearing.
        assertEquals(motorPower, model.lift.updateDriveForce(0.0, velocity) * velocity, 1e-9);
    }

    @Test
    void gravityTakesTheArmToItsLowerStop() {
        model.setEnabled(true);
        model.arm.position = 1.0;
        for (double t = 0; t < 10.0; t += DT)
            model.update(DT, t);
        assertEquals(0.0, model.arm.position);
    }
}
