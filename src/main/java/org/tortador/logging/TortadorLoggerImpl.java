/*
 * Each level method (debug, info, warning, error) has nine overloads, and all of them funnel into
 * log(). log() filters by the instance's own threshold, builds a LogRecord, fills in the source
 * class and method, and passes it to the shared Logger. The Logger itself is set to ALL by the
 * manager, so any further filtering is left to the handler levels. The threshold is fixed when
 * setLevel is called and does not follow later changes to the manager's configuration.
 */
package org.tortador.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.tortador.log.TortadorLogger;

/**
 * An TortadorLogger backed by the shared java.util.logging Logger. Each instance carries its own name
 * and level threshold and stamps every record with its name.
 */
public class TortadorLoggerImpl implements TortadorLogger {

    private String loggerName;
    /**
     * Shared with every other instance; its handlers belong to the manager and are replaced
     * whenever the manager reinitializes.
     */
    private Logger logger;

    /**
     * Kept exactly as given, so getLevel returns even an unrecognised name unchanged.
     */
    private String levelString;
    /**
     * Integer value of the threshold; it stays 0 until setLevel runs, and since FINE is 500 and
     * SEVERE is 1000, every call passes until then.
     */
    private int logLevel;

    /**
     * The manager calls setLevel right after construction.
     */
    protected TortadorLoggerImpl(String loggerName,Logger logger){
        this.loggerName=loggerName;
        this.logger=logger;
    }

    protected void log(Level level,String msg,String sourceClassName, String sourceMethodName,Throwable throwable,Object[] params) {


        // Records at the threshold pass and only lower ones are dropped; for example, with INFO
        // (800), a debug call at FINE (500) returns before any record is built.
        if(logLevel>level.intValue())return;

        LogRecord record=new LogRecord(level,msg);
        record.setLoggerName(loggerName);

        // If either name is missing, both are replaced from the stack, so a class given without a
        // method is discarded.
        if(sourceClassName==null || sourceMethodName==null){
            // Reads the manager's static wrapper list, so the manager must have been initialized
            // first.
            StackTraceElement ste=TortadorLoggerManagerImpl.getLogTrace();
            sourceClassName=ste.getClassName();
            sourceMethodName=ste.getMethodName();
        }

        record.setSourceClassName(sourceClassName);
        record.setSourceMethodName(sourceMethodName);
        record.setThrown(throwable);

        record.setParameters(params);

        // Logger.log still checks each handler's level, so a record that passes here can still be
        // dropped by the console or file handler.
        logger.log(record);
    }

    /**
     * Renders the full printed stack trace, including causes, to a string; the overloads that take
     * only a Throwable use it as the message and also attach the throwable, so DefaultFormatter
     * shows the frames both in the message and as stack elements.
     */
    protected String getTrace(Throwable throwable){
        StringWriter strWriter=new StringWriter();
        PrintWriter pWriter=new PrintWriter(strWriter);
        throwable.printStackTrace(pWriter);
        pWriter.close();

        return strWriter.getBuffer().toString();
    }

    public String getLevel() {
        return levelString;
    }

    /**
     * Uses the manager's getLevel, which maps unknown or null names to OFF (Integer.MAX_VALUE), so
     * a typo silences every call instead of throwing.
     */
    public void setLevel(String level) {
        this.levelString=level;
        logLevel=TortadorLoggerManagerImpl.getLevel(level).intValue();
    }

    /**
     * Debug calls log at FINE.
     */
    public void debug(String msg) {
        log(Level.FINE,msg,null,null,null,null);
    }
    public void debug(Throwable throwable) {
    	log(Level.FINE,getTrace(throwable),null,null,throwable,null);

    }
    /**
     * A single parameter is wrapped in a one-element array, so it appears as parameter id 0.
     */
    public void debug(String msg, Object param1) {
        log(Level.FINE,msg,null,null,null,new Object[]{param1});
    }

    public void debug(String msg, Object[] params) {
        log(Level.FINE,msg,null,null,null,params);
    }

    public void debug(String msg, Throwable throwable) {
        log(Level.FINE,msg,null,null,throwable,null);
    }

    /**
     * Explicit source names skip the stack lookup only when both are non-null.
     */
    public void debug(String msg, String sourceClass, String sourceMethod) {
        log(Level.FINE,msg,sourceClass,sourceMethod,null,null);
    }

    public void debug(String msg, String sourceClass, String sourceMethod, Object param1) {
        log(Level.FINE,msg,sourceClass,sourceMethod,null,new Object[]{param1});
    }

    public void debug(String msg, String sourceClass, String sourceMethod, Object[] params) {
        log(Level.FINE,msg,sourceClass,sourceMethod,null,params);
    }

    public void debug(String msg, String sourceClass, String sourceMethod, Throwable throwable) {
        log(Level.FINE,msg,sourceClass,sourceMethod,throwable,null);
    }

    /**
     * Info calls log at INFO, the level TortadorLogPrintWriter also uses.
     */
    public void info(String msg) {
        log(Level.INFO,msg,null,null,null,null);
    }

    public void info(Throwable throwable) {
        log(Level.INFO,getTrace(throwable),null,null,throwable,null);
    }


    public void info(String msg, Object param1) {
        log(Level.INFO,msg,null,null,null,new Object[]{param1});
    }

    public void info(String msg, Object[] params) {
        log(Level.INFO,msg,null,null,null,params);
    }

    public void info(String msg, Throwable throwable) {
        log(Level.INFO,msg,null,null,throwable,null);
    }

    public void info(String msg, String sourceClass, String sourceMethod) {
        log(Level.INFO,msg,sourceClass,sourceMethod,null,null);
    }

    public void info(String msg, String sourceClass, String sourceMethod, Object param1) {
        log(Level.INFO,msg,sourceClass,sourceMethod,null,new Object[]{param1});
    }

    public void info(String msg, String sourceClass, String sourceMethod, Object[] params) {
        log(Level.INFO,msg,sourceClass,sourceMethod,null,params);
    }

    public void info(String msg, String sourceClass, String sourceMethod, Throwable throwable) {
        log(Level.INFO,msg,sourceClass,sourceMethod,throwable,null);
    }

    /**
     * Warning calls log at WARNING.
     */
    public void warning(String msg) {
        log(Level.WARNING,msg,null,null,null,null);
    }

    public void warning(Throwable throwable) {
        log(Level.WARNING,getTrace(throwable),null,null,throwable,null);
    }


    public void warning(String msg, Object param1) {
        log(Level.WARNING,msg,null,null,null,new Object[]{param1});
    }

    public void warning(String msg, Object[] params) {
        log(Level.WARNING,msg,null,null,null,params);
    }

    public void warning(String msg, Throwable throwable) {
        log(Level.WARNING,msg,null,null,throwable,null);
    }

    public void warning(String msg, String sourceClass, String sourceMethod) {
        log(Level.WARNING,msg,sourceClass,sourceMethod,null,null);
    }

    public void warning(String msg, String sourceClass, String sourceMethod, Object param1) {
        log(Level.WARNING,msg,sourceClass,sourceMethod,null,new Object[]{param1});
    }

    public void warning(String msg, String sourceClass, String sourceMethod, Object[] params) {
        log(Level.WARNING,msg,sourceClass,sourceMethod,null,params);
    }

    public void warning(String msg, String sourceClass, String sourceMethod, Throwable throwable) {
        log(Level.WARNING,msg,sourceClass,sourceMethod,throwable,null);
    }


    /**
     * Error calls log at SEVERE, which DefaultFormatter labels ERROR.
     */
    public void error(String msg) {
        log(Level.SEVERE,msg,null,null,null,null);
    }

    public void error(Throwable throwable) {
    	log(Level.SEVERE,getTrace(throwable),null,null,throwable,null);
    }

    public void error(String msg, Object param1) {
        log(Level.SEVERE,msg,null,null,null,new Object[]{param1});
    }

    public void error(String msg, Object[] params) {
        log(Level.SEVERE,msg,null,null,null,params);
    }

    public void error(String msg, Throwable throwable) {
        log(Level.SEVERE,msg,null,null,throwable,null);
    }

    public void error(String msg, String sourceClass, String sourceMethod) {
        log(Level.SEVERE,msg,sourceClass,sourceMethod,null,null);
    }

    public void error(String msg, String sourceClass, String sourceMethod, Object param1) {
        log(Level.SEVERE,msg,sourceClass,sourceMethod,null,new Object[]{param1});
    }

    public void error(String msg, String sourceClass, String sourceMethod, Object[] params) {
        log(Level.SEVERE,msg,sourceClass,sourceMethod,null,params);
    }

    /**
     * Supplying both the source names and the throwable avoids the stack walk entirely.
     */
    public void error(String msg, String sourceClass, String sourceMethod, Throwable throwable) {
        log(Level.SEVERE,msg,sourceClass,sourceMethod,throwable,null);
    }
}
