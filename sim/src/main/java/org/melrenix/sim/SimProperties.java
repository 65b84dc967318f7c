package org.melrenix.sim;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This class is the source for properties used for the simulation.  It saves changes back to the configuration
 * file on exit.
 */

public class SimProperties {
    /**
     * Must stay declared above the singleton field. Static fields initialise in order, and
     * propFile would otherwise be built from a null directory.
     */
    private static String userDir = System.getProperty("user.dir");
    private final File propFile = new File(userDir + File.separator + "simulation.properties");
    public final Properties properties = new Properties();

    // Singleton
    private static final SimProperties instance = new SimProperties();

    public static SimProperties getInstance() {
        return instance;
    }

    /**
     * If the file is missing or cannot be read, a stack trace is printed and the simulation
     * continues with whatever properties were loaded, possibly none.
     */
    private SimProperties() {

        if (propFile.exists()) {
            try (FileInputStream in = new FileInputStream(propFile)) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // add shutdown hook to save properties.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                save();
            }
        });
    }

    /**
     * Rewrites the whole file from the in-memory properties, including changes made at run time.
     * Synchronized so an explicit call and the shutdown hook cannot write at the same time.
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
}
