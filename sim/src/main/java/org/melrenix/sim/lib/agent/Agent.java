package org.melrenix.sim.lib.agent;

import java.lang.instrument.Instrumentation;

/**
 * A java agent must implement the premain method which is called prior to
 * the application launch. This instance must be registered as an agent
 * entry point on the manifest.
 *
 *
 */
public class Agent {

    /**
     * Run by the JVM before the application's main. The transformer then sees every class loaded
     * after this point.
     */
    public static void premain(String args, Instrumentation instrumentation) {
        // register the transform with this agent
        System.out.println("Simulation Agent activated");

        instrumentation.addTransformer(new Transformer());
    }
}
