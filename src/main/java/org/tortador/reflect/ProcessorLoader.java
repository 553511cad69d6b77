package org.tortador.reflect;

/**
 * Loads the classes named in a configuration, such as handlers and formatters.
 */
public class ProcessorLoader {

    private ProcessorLoader(){}

    public static Class getClass(String className) throws Exception {
        return Class.forName(className);
    }

    /**
     * Needs a public no-argument constructor.
     */
    public static Object getInstance(String className) throws Exception {
        return getClass(className).getConstructor().newInstance();
    }
}
