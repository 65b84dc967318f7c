package org.melrenix.sim.model;

/**
 * A model of the configuration of the solenoid.
 */
public class Solenoid {

    /**
     * Package-private so model code can read it directly. Starts false.
     */
    boolean extended;         // extended position on solenoid position

    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    public boolean isExtended() {
        return extended;
    }
}
