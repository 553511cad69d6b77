/*
 * Declares the logging calls a client sees: four severities, each with nine overloads. An overload
 * combines a message with nothing, one parameter, a parameter array or a throwable, or takes a
 * throwable alone. It either lets the implementation find the source on the call stack or takes
 * the source class and method explicitly. The level accessors work with level names as strings, so
 * callers of this interface never handle java.util.logging.Level.
 */
package org.tortador.log;

/**
 * A named logger with its own level threshold. debug, info, warning and error each take a
 * message with a parameter, parameters or a throwable, and optionally an explicit source class
 * and method; without one, the source is the caller found on the stack.
 */
public interface TortadorLogger {

    public String getLevel();

    /**
     * In the test, an unrecognised name such as nonsense does not throw; it turns the logger off,
     * and later records are not written.
     */
    public void setLevel(String level);

    /**
     * The debug severity corresponds to Level.FINE, which is the mapping LogConfigure.getLevel
     * gives for "debug" in the test.
     */
    public void debug(String msg);
    public void debug(Throwable throwable);
    /**
     * The parameter is written into the record; in the test, info with p1 yields a CDATA section
     * that holds p1.
     */
    public void debug(String msg, Object param1);
    public void debug(String msg, Object[] params);
    public void debug(String msg, Throwable throwable);
    /**
     * An explicit source class and method take the place of the stack lookup; the test's my.Source
     * and mine appear as sourceClassName and sourceMethodName.
     */
    public void debug(String msg, String sourceClass, String sourceMethod);
    public void debug(String msg, String sourceClass, String sourceMethod, Object param1);
    public void debug(String msg, String sourceClass, String sourceMethod, Object[] params);
    public void debug(String msg, String sourceClass, String sourceMethod, Throwable throwable);

    public void info(String msg);
    public void info(Throwable throwable);
    public void info(String msg, Object param1);
    public void info(String msg, Object[] params);
    public void info(String msg, Throwable throwable);
    public void info(String msg, String sourceClass, String sourceMethod);
    public void info(String msg, String sourceClass, String sourceMethod, Object param1);
    public void info(String msg, String sourceClass, String sourceMethod, Object[] params);
    public void info(String msg, String sourceClass, String sourceMethod, Throwable throwable);

    public void warning(String msg);
    public void warning(Throwable throwable);
    public void warning(String msg, Object param1);
    public void warning(String msg, Object[] params);
    public void warning(String msg, Throwable throwable);
    public void warning(String msg, String sourceClass, String sourceMethod);
    public void warning(String msg, String sourceClass, String sourceMethod, Object param1);
    public void warning(String msg, String sourceClass, String sourceMethod, Object[] params);
    public void warning(String msg, String sourceClass, String sourceMethod, Throwable throwable);

    /**
     * The error severity is Level.SEVERE, whose name in the records is ERROR.
     */
    public void error(String msg);
    public void error(Throwable throwable);
    public void error(String msg, Object param1);
    public void error(String msg, Object[] params);
    public void error(String msg, Throwable throwable);
    public void error(String msg, String sourceClass, String sourceMethod);
    public void error(String msg, String sourceClass, String sourceMethod, Object param1);
    public void error(String msg, String sourceClass, String sourceMethod, Object[] params);
    public void error(String msg, String sourceClass, String sourceMethod, Throwable throwable);
}
