package org.melrenix.sim.lib.agent;

import java.lang.instrument.ClassFileTransformer;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;

/**
 * Points the references to WPILib's JNI classes at the simulation's replacements.
 */
public class Transformer implements ClassFileTransformer {

    /**
     * Internal names use slashes, as class files and className do.
     */
    private static final String POWER_JNI = "edu/wpi/first/wpilibj/hal/PowerJNI";
    private static final SimpleRemapper REMAPPER = new SimpleRemapper(POWER_JNI, "org/melrenix/sim/lib/hal/Power");

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
            ProtectionDomain protectionDomain, byte[] classfileBuffer) {
        // The constant pool holds each referenced class name as plain text, so a class that does
        // not name PowerJNI (the JDK's own, ASM's) is left untouched without being parsed.
        if (POWER_JNI.equals(className)
                || !new String(classfileBuffer, StandardCharsets.ISO_8859_1).contains(POWER_JNI))
            return null;

        // Returning null above keeps the class bytes unchanged. The className check keeps PowerJNI
        // itself from being renamed onto its replacement.
        ClassReader reader = new ClassReader(classfileBuffer);
        // Flags 0 compute no frames or stack sizes. Only names change, so the existing ones stay
        // valid.
        ClassWriter writer = new ClassWriter(0);
        reader.accept(new ClassRemapper(writer, REMAPPER), 0);
        return writer.toByteArray();
    }
}
