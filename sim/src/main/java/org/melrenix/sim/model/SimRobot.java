package org.melrenix.sim.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The simulated robot: models register their parts here under their channels, and the battery is
 * drawn by the registered motors.
 */
public class SimRobot {

    // Singleton
    private static final SimRobot instance = new SimRobot();

    public static SimRobot getInstance() {
        return instance;
    }

    private final Map<Integer, Motor> motors = new ConcurrentHashMap<>();
    private final Map<Integer, Transmission> transmissions = new ConcurrentHashMap<>();
    private final Map<Integer, IMU> imus = new ConcurrentHashMap<>();
    /**
     * Keyed by module first, then by channel.
     */
    private final Map<Integer, Map<Integer, Solenoid>> solenoids = new ConcurrentHashMap<>();
    private final BatteryModel battery = new BatteryModel();

    private SimRobot() {}

    public void registerMotor(int channel, Motor motor) {
        // A second motor on the same channel replaces the first, and the first motor's current
        // stops counting.
        motors.put(channel, motor);
    }

    public void registerTransmission(int channel, Transmission transmission) {
        transmissions.put(channel, transmission);
    }

    public void registerImu(int channel, IMU imu) {
        imus.put(channel, imu);
    }

    public void registerSolenoid(int module, int channel, Solenoid solenoid) {
        solenoids.computeIfAbsent(module, m -> new ConcurrentHashMap<>()).put(channel, solenoid);
    }

    public double getBatteryVoltage() {
        // The total is recomputed on every read.
        return updateBattery().getVoltage();
    }

    public double getBatteryCurrent() {
        return updateBattery().getCurrent();
    }

    /**
     * The battery's current is the sum of the motors' currents at their latest update.
     */
    private synchronized BatteryModel updateBattery() {
        // With no motors registered, the battery's current is 0.
        double current = 0.0;
        for (Motor motor : motors.values())
            current += motor.getCurrent();
        battery.setCurrent(current);
        return battery;
    }
}
