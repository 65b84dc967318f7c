package org.melrenix.sim.model;

/**
 * A model of the inertial measurement unit: it holds the rotation rate the drive model reports.
 */
public class IMU {

    private double zRotationalVelocity; // rad/s

    /**
     * Each call overwrites the previous rate. No heading is accumulated here.
     */
    public void setZRotationalVelocity(double zRotationalVelocity) {
        this.zRotationalVelocity = zRotationalVelocity;
    }
}
