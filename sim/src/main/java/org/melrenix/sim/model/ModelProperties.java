/*
 * Singleton holding the physical parameters of the robot model in a Properties object. Values are
 * first loaded from model.properties in the working directory, and built-in defaults fill only the
 * keys still missing. A shutdown hook writes the whole set back, so on the first exit the defaults
 * are saved to the file too. Each getter parses the stored string again on every call.
 */
package org.melrenix.sim.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This class is the source for the model properties used for the simulation.  It saves changes back to the
 * configuration file on exit.
 */

public class ModelProperties {
    private static final double KILOGRAM_PER_LBMASS = 0.453592;
    private static final double METERS_PER_INCH = 0.0254;

    private static final double MASS = 58.0144168;
    private static final double INTERIA = 6.080882867169941;
    private static final double WHEEL_DIAMETER = 0.151638;
    /**
     * Half of the 0.151638 diameter gives 0.075819.
     */
    private static final double WHEEL_RADIUS = WHEEL_DIAMETER / 2.0;
    /**
     * 12.5 in × 0.0254 gives 0.3175 m.
     */
    private static final double TRACK_HALF_WIDTH = 12.5 * METERS_PER_INCH;
    private static final double Crr = 0.004;
    public static final double GRAVITATIONAL_ACCELERATION = 9.80655;

    private static String userDir = System.getProperty("user.dir");
    /**
     * The path is fixed at construction from the working directory the JVM started in.
     */
    private final File propFile = new File(userDir + File.separator + "model.properties");
    public final Properties properties = new Properties();

    // Singleton
    private static final ModelProperties instance = new ModelProperties();

    public static ModelProperties getInstance() {
        return instance;
    }

    private ModelProperties() {

        if (propFile.exists()) {
            try (FileInputStream in = new FileInputStream(propFile)) {
                properties.load(in);
            } catch (IOException e) {
                // A failed read is only printed, and the defaults below still fill the missing
                // keys.
                e.printStackTrace();
            }
        }


        // Note this block comes after the properties file is loaded to allow selective override of properties.
        if (!properties.containsKey(MASS_KEY))
            properties.setProperty(MASS_KEY, Double.toString(MASS));
        if (!properties.containsKey(INTERIA_KEY))
            properties.setProperty(INTERIA_KEY, Double.toString(INTERIA));
        if (!properties.containsKey(WHEEL_RADIUS_KEY))
            properties.setProperty(WHEEL_RADIUS_KEY, Double.toString(WHEEL_RADIUS));
        if (!properties.containsKey(TRACK_HALF_WIDTH_KEY))
            properties.setProperty(TRACK_HALF_WIDTH_KEY, Double.toString(TRACK_HALF_WIDTH));
        if (!properties.containsKey(CRR_KEY))
            properties.setProperty(CRR_KEY, Double.toString(Crr));

        // add shutdown hook to save properties.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                save();
            }
        });
    }

    /**
     * Synchronized so that an explicit call and the shutdown hook cannot write the file at once.
     * Each call recreates the file and overwrites its earlier contents.
     */
    public synchronized void save() {

        try {
            FileOutputStream out = new FileOutputStream(propFile);
            properties.store(out, "---No Comment---");
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * These keys are compile-time string constants, so the constructor can use them even though
     * the singleton is created earlier in static initialization.
     */
    private static final String MASS_KEY = "mass";
    private static final String INTERIA_KEY = "interia";
    private static final String WHEEL_RADIUS_KEY = "wheel_radius";
    private static final String TRACK_HALF_WIDTH_KEY = "track_half_width";
    private static final String CRR_KEY = "rolling_resistance_constant";

    /**
     * The result is never null-based, because the constructor sets every key. A non-numeric value
     * edited into the file throws NumberFormatException here.
     */
    public double getMass() {
        return Double.parseDouble(properties.getProperty(MASS_KEY));
    }

    public double getInteria() {
        return Double.parseDouble(properties.getProperty(INTERIA_KEY));
    }

    public double getWheelRadius() {
        return Double.parseDouble(properties.getProperty(WHEEL_RADIUS_KEY));
    }

    public double getTrackHalfWidth() {
        return Double.parseDouble(properties.getProperty(TRACK_HALF_WIDTH_KEY));
    }

    public double getCrr() {
        return Double.parseDouble(properties.getProperty(CRR_KEY));
    }

    /**
     * Mass times 9.80655. With the default mass this is 58.0144168 × 9.80655 ≈ 568.92.
     */
    public double getWeight() { return getMass() * GRAVITATIONAL_ACCELERATION; }
}
