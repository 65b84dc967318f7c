package org.melrenix.sim.lib;

import edu.wpi.first.wpilibj.DriverStation;
import edu.wpi.first.wpilibj.RobotBase;
import edu.wpi.first.wpilibj.hal.HAL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.melrenix.sim.GameController;

/**
 * Main entry point for running a simulation of the robot code.
 */
public class Simulation {
	private static final Logger LOGGER = LoggerFactory.getLogger(Simulation.class);

	public static void main(String[] args) {

		try {
			// Dummy initialization to use real implementation for driver station.
			RobotBase.initializeHardwareConfiguration();

			// Report Java as the program's language to WPILib (resource type 2)
			final int JAVA_UID = 3;
			HAL.report(2, JAVA_UID);

			// Any old file is deleted and recreated, so it holds only the version string "Java
			// 2018.4.1" with no trailing newline.
			File file = new File(System.getProperty("java.io.tmpdir"), "frc_versions" + File.separator + "FRC_Lib_Version.ini");

			file.getParentFile().mkdirs();

			if (file.exists())
				file.delete();

			file.createNewFile();

			try (FileOutputStream output = new FileOutputStream(file)) {
				output.write("Java ".getBytes());
				output.write("2018.4.1".getBytes());
			}

			// initialize the singleton for keyboard monitoring.
			GameController.getInstance();

			// Wait for a gamepad to appear on the driver station before starting the robot code
			final DriverStation ds = DriverStation.getInstance();
			// Waits at most about one second (100 × 10 ms) for port 0 to report buttons. After
			// that it starts the robot anyway.
			for (int ii=0 ; ii<100 && ds.getStickButtonCount(0) <= 0 ; ++ii)
				Thread.sleep(10);


			// Use reflection to find the user's defined subclass of RobotBase.
			Enumeration<URL> resources = RobotBase.class.getClassLoader().getResources("META-INF/MANIFEST.MF");

			// Every manifest on the class path is checked. Only one carrying a Robot-Class
			// attribute starts robot code.
			while(resources != null && resources.hasMoreElements()) {
				Manifest manifest;
				try (InputStream stream = resources.nextElement().openStream()) {
					manifest = new Manifest(stream);
				}
				String robotName = manifest.getMainAttributes().getValue("Robot-Class");
				if(robotName != null) {
					LOGGER.info("Robot-Class: " + robotName);
					LOGGER.info("********** Robot program starting **********");
					@SuppressWarnings("unchecked")
					RobotBase robot = ((Class<? extends RobotBase>)Class.forName(robotName)).newInstance();
					// Normally does not return. If it does, the loop moves on to any remaining
					// manifests.
					robot.startCompetition();
					LOGGER.error("startCompetition completed");
				}
			}

			LOGGER.error("didn't find jar manifest");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Every path that reaches here, whether by returning or by exception, ends the process
		// with status 1.
		DriverStation.reportError("Robots should not quit, but yours did!", false);
		System.exit(1);
	}
}
