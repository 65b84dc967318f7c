package org.melrenix.sim.model.offseason2018;

import org.melrenix.sim.model.ModelIF;
import org.melrenix.sim.model.SimRobot;

/**
 * The 2018 robot's drive, lift and arm, run in the caller's process.
 */
public class InternalModel implements ModelIF {

    /**
     * These are protected so UnityTestServer and the tests in this package can reach model state
     * directly.
     */
    protected final DriveModel drive = new DriveModel();
    protected final LiftModel lift = new LiftModel();
    protected final ArmModel arm = new ArmModel();

    /**
     * The flag starts false, so update and updateDynamics do nothing until setEnabled(true).
     */
    private boolean enabled;

    /**
     * Initializes the models with the SimRobot singleton, since callers such as UnityTestServer
     * never call initialize themselves.
     */
    public InternalModel() {
        initialize(SimRobot.getInstance());
    }

    @Override
    public String getName() {
        return "offseason2018";
    }

    @Override
    public void initialize(SimRobot robot) {
        drive.initialize(robot);
        lift.initialize(robot);
        arm.initialize(robot);
    }

    /**
     * Each model computes its motor torque, then its dynamics.
     */
    @Override
    public void update(double dt, double ts) {
        if (!enabled)
            return;
        drive.update(dt);
        lift.update(dt);
        arm.update(dt);
    }

    /**
     * Steps the dynamics only, with the torques and force already set, so commanded ones act.
     *
     * @param time simulation time stamp in seconds
     * @param dT change in time from last update
     */
    public void updateDynamics(double time, double dT) {
        if (!enabled)
            return;
        drive.updateDynamics(dT);
        lift.updateDynamics(dT);
        arm.updateDynamics(dT);
    }

    @Override
    public void resetPosition(double x, double y, double rotation) {
        // Only the drive pose is set; lift and arm state is left as it is.
        drive.resetPosition(x, y, rotation);
    }

    @Override
    public void getPose(double[] pose) {
        // pose needs at least three entries, in the order x, y and heading.
        pose[0] = drive.getX();
        pose[1] = drive.getY();
        pose[2] = drive.getHeading();
    }

    @Override
    public boolean isConnected() {
        // The model runs in-process, so there is no link that could be down.
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
