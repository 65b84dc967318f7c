/*
 * Shows that rewriting RobotController's class bytes points its power calls at the simulation.
 * Untransformed, the call fails; after the transform the same methods return the SimRobot battery
 * values.
 */
package org.melrenix.sim.lib.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.InputStream;

import org.junit.jupiter.api.Test;
import org.melrenix.sim.model.SimRobot;

import edu.wpi.first.wpilibj.DriverStation;
import edu.wpi.first.wpilibj.RobotController;

class TransformerTest {

    private static byte[] bytesOf(Class<?> type) throws IOException {
        try (InputStream in = type.getResourceAsStream(type.getSimpleName() + ".class")) {
            return in.readAllBytes();
        }
    }

    /**
     * A child loader defines the rewritten bytes as a separate class under the same name, leaving
     * the already loaded RobotController unchanged.
     */
    private static class Loader extends ClassLoader {
        Loader() {
            super(TransformerTest.class.getClassLoader());
        }

        Class<?> define(String name, byte[] bytes) {
            return defineClass(name, bytes, 0, bytes.length);
        }
    }

    @Test
    void robotCodeReadsPowerFromTheSimulation() throws Exception {
        // The untransformed call reaches PowerJNI's native method, which has no native library
        // behind it here.
        assertThrows(UnsatisfiedLinkError.class, RobotController::getBatteryVoltage);

        Transformer transformer = new Transformer();
        ClassLoader loader = getClass().getClassLoader();
        byte[] transformed = transformer.transform(loader, "edu/wpi/first/wpilibj/RobotController", null, null,
                bytesOf(RobotController.class));
        Class<?> controller = new Loader().define(RobotController.class.getName(), transformed);

        // Reflection is needed because the redefined class is distinct from the RobotController
        // this test is compiled against.
        assertEquals(SimRobot.getInstance().getBatteryVoltage(), controller.getMethod("getBatteryVoltage").invoke(null));
        assertEquals(SimRobot.getInstance().getBatteryCurrent(), controller.getMethod("getInputCurrent").invoke(null));

        // A class that does not name PowerJNI is left untouched.
        assertNull(transformer.transform(loader, "edu/wpi/first/wpilibj/DriverStation", null, null,
                bytesOf(DriverStation.class)));
    }
}
