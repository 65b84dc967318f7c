package org.melrenix.sim.model;

public interface ModelIF {

    /**
     * Return name of model.
     */
    String getName();

    /**
     * Initialize model for simulation
     */
    void initialize(SimRobot robot);

    /**
     * Update model starting at time.
     * @param dt change in time from last update
     * @param ts simulation time stamp in seconds
     */
    void update(double dt, double ts);

    /**
     * Reset the position of the robot.
     *
     * @param x new X field coordinate
     * @param y new Y field coordinate
     * @param rotation new rotation of robot
     */
    void resetPosition(double x, double y, double rotation);

    /**
     * Method fills in the pose (x, y, and theta) of the robot.
     *
     * @param pose array receiving the robot pose
     */
    void getPose(double[] pose);

    /**
     * Is there an open connection to the robot code?
     * @return is connected or not
     */
    boolean isConnected();

    /**
     * Signals to model whether robot is enabled (driving around) or disabled (stationary).
     * @param enabled
     */
    void setEnabled(boolean enabled);

    /**
     * Being nested in an interface, this class is implicitly static. Every field except weight is
     * visible only within this package.
     */
    class Parameters {
        double mass;
        double interia;
        double wheelRadius;
        double trackHalfWidth;
        double Crr;
        public double weight;
    }

}
