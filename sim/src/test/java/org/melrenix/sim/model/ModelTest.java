package org.melrenix.sim.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.melrenix.sim.lib.hal.Power;

class ModelTest {

    private static final double STALL_TORQUE_775PRO = 0.71;
    private static final double STALL_CURRENT_775PRO = 134;
    private static final double FREE_CURRENT_775PRO = 0.7;
    /**
     * 18730 rpm × 2π / 60 ≈ 1961.4 rad/s.
     */
    private static final double FREE_SPEED_775PRO = 18730 * 2 * Math.PI / 60;

    @Test
    void powerReadsTheCurrentOfTheRegisteredMotors() {
        Motor first = Motor.create775Pro();
        Motor second = Motor.create775Pro();
        // Registration is what makes these motors count toward Power's current and voltage.
        SimRobot.getInstance().registerMotor(20, first);
        SimRobot.getInstance().registerMotor(21, second);
        first.setVoltage(6.0);
        second.setVoltage(6.0);
        Transmission transmission = new Transmission(new Motor[]{first, second}, false, 10, 20);
        transmission.update();

        // Stalled at half voltage, each motor draws half its stall current.
        assertEquals(STALL_CURRENT_775PRO, Power.getVinCurrent(), 1e-9);
        // Two motors at 67 A each give 134 A; the voltage sags linearly: 12.658 − 0.0245 × 134 =
        // 9.375 V.
        assertEquals(12.658 - 0.0245 * STALL_CURRENT_775PRO, Power.getVinVoltage(), 1e-9);

        first.setVoltage(0.0);
        second.setVoltage(0.0);
        transmission.update();
        assertEquals(0.0, Power.getVinCurrent(), 1e-9);
    }

    @Test
    void transmissionGearsAndSense() {
        Motor motor = Motor.create775Pro();
        motor.setVoltage(12.0);
        // The same motor listed twice counts twice toward the torque. The first ratio (4) is used
        // until shift(LOW) selects the second (10).
        Transmission transmission = new Transmission(new Motor[]{motor, motor}, false, 4, 10);

        // Stalled, each motor gives its stall torque, times the ratio of the gear chosen.
        transmission.update();
        assertEquals(2 * STALL_TORQUE_775PRO * 4, transmission.getTorque(), 1e-9);
        transmission.shift(Transmission.Shift.LOW);
        transmission.update();
        assertEquals(2 * STALL_TORQUE_775PRO * 10, transmission.getTorque(), 1e-9);

        // The motors turn at the output speed times the ratio: at free speed they draw free current.
        transmission.setVelocity(FREE_SPEED_775PRO / 10);
        transmission.update();
        // In LOW, an output speed of free speed / 10 turns the motor at exactly free speed.
        assertEquals(FREE_CURRENT_775PRO, motor.getCurrent(), 1e-9);

        // Inverted, the sense flips between the motors and the output.
        Transmission inverted = new Transmission(new Motor[]{motor}, true, 4, 10);
        inverted.update();
        // Stall torque 0.71 N·m × 4 = 2.84 N·m, negated by the inversion.
        assertEquals(-STALL_TORQUE_775PRO * 4, inverted.getTorque(), 1e-9);
        // A negative output speed, through ratio 4, turns the inverted motor forward at free
        // speed.
        inverted.setVelocity(-FREE_SPEED_775PRO / 4);
        inverted.update();
        assertEquals(FREE_CURRENT_775PRO, motor.getCurrent(), 1e-9);
    }

    @Test
    void modelPropertiesFromTheFileWinAndMissingKeysGetDefaults() throws IOException {
        // Written before ModelProperties is first used: the singleton reads the file once.
        try (FileWriter out = new FileWriter(new File(System.getProperty("user.dir"), "model.properties"))) {
            out.write("mass=70.5\n");
        }
        // If ModelProperties was used earlier in this JVM, this file is not read and the mass
        // check fails.
        ModelProperties properties = ModelProperties.getInstance();
        assertEquals(70.5, properties.getMass());
        assertEquals(70.5 * ModelProperties.GRAVITATIONAL_ACCELERATION, properties.getWeight());
        // crr is absent from the file, so the default is expected.
        assertEquals(0.004, properties.getCrr());
        assertEquals(6.080882867169941, properties.getInteria());
    }
}
