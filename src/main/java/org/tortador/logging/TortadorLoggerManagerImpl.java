/*
 * Configures one shared java.util.logging Logger named "tortaDorLogger" from Properties: a console
 * handler, a file handler, both with classes loaded by name, a logger-wide level and a list of
 * wrapper classes. It hands out TortadorLoggerImpl instances that share that Logger. All state is
 * static, so every manager instance sees the same configuration. init must succeed before
 * getLogger or getLogTrace is used. When the file path contains %d, the current date is put into
 * the file name, and getLogger reinitializes once the formatted date changes, which starts a new
 * file.
 */
package org.tortador.logging;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.tortador.log.TortadorLogger;
import org.tortador.log.TortadorLoggerManagerIF;
import org.tortador.reflect.ProcessorLoader;

public class TortadorLoggerManagerImpl implements TortadorLoggerManagerIF {

    /**
     * Held in a static field so the named Logger stays strongly reachable and keeps its handlers;
     * it is created once and reconfigured on every init.
     */
    private static Logger defaultLogger;
    /**
     * Set only after a successful init and never cleared.
     */
    private static boolean isInitialized;

    private static SimpleDateFormat dtFormat;

    /**
     * Stays null unless the file path contains %d; a null value turns checkDateRotate into a
     * no-op.
     */
    private static String currentDateString;
    /**
     * The configuration last applied, possibly the fallback bundle; reused for date-driven
     * reinitialization.
     */
    private static Properties cfg;

    protected static String[] loggerWrappers;


    private static String levelString;

    public PrintWriter getLogPrintWriter(){

        TortadorLogger logger=getLogger();

        // A null stream makes the writer print to System.err and leave it open on close; autoFlush
        // is on.
        TortadorLogPrintWriter pw=new TortadorLogPrintWriter((OutputStream)null,true,logger);

        return pw;
    }

    public TortadorLogger getLogger(){
        return getLogger("tortaDorLogger");
    }

    public TortadorLogger getLogger(Class clazz){
    	return getLogger(clazz.getName());
    }

    /**
     * Returns a new instance on every call, with no caching; the threshold is copied from
     * levelString at creation.
     */
    public TortadorLogger getLogger(String name){

        checkDateRotate();

        TortadorLogger logger=new TortadorLoggerImpl(name,defaultLogger);
        logger.setLevel(levelString);

        return logger;
    }


    /**
     * Reinitializes the handlers when the date used in the log file name has changed.
     */
    private void checkDateRotate() {

        // Read outside the lock as a quick exit when the file name has no date.
        if(currentDateString==null)return;

        // The date is checked under the class lock, because SimpleDateFormat is not thread-safe and
        // init may replace it, and so that only one thread reinitializes per date change.
        synchronized (TortadorLoggerManagerImpl.class) {

            try {
                // With a day-level date pattern, the first call after the formatted day changes
                // sees a different string and reinitializes.
                if(dtFormat.format(new Date()).equals(currentDateString))return;

                // Failures are swallowed, so getLogger continues with whatever handlers the
                // attempt left in place.
                init(TortadorLoggerManagerImpl.cfg,true);
            }
            catch (Exception e) {
            }
        }
    }


    /**
     * Initializes the logger from the given configuration, falling back to the
     * bundled default configuration if that fails.
     */
    public boolean init(Properties cfg, boolean forceInit) throws Exception {

        // Without forceInit, a second call returns true without reading the new cfg at all.
        if(isInitialized && !forceInit)return true;

        try{

            initLoggerWrapper(cfg);

            initDefaultLogger(cfg);

            // The configuration is stored only after both steps succeed, so a rotation retry uses
            // the last good one.
            TortadorLoggerManagerImpl.cfg=cfg;
        }catch(Exception e){

            // Any failure with the given configuration, such as a missing key or a non-numeric
            // size, switches to the tortador_logging_default bundle.
            try{
                Properties p=getDefaultProperties();

                initLoggerWrapper(p);

                initDefaultLogger(p);

                TortadorLoggerManagerImpl.cfg=p;
            }catch(Exception ex){
                // isInitialized keeps its previous value; the caller must check the result,
                // because nothing is thrown.
                return false;
            }
        }

        isInitialized=true;
        return true;
    }

    private Properties getDefaultProperties(){

        // Loaded through the default locale's lookup, and a missing bundle throws
        // MissingResourceException, which init catches; getKeys also includes keys from parent
        // bundles.
        ResourceBundle rb=ResourceBundle.getBundle("tortador_logging_default");

        Properties p=new Properties();

        Enumeration tmpEnu=null;
        String key=null;
        for(tmpEnu=rb.getKeys();tmpEnu.hasMoreElements();){
            key=(String)tmpEnu.nextElement();

            p.setProperty(key,rb.getString(key));
        }

        return p;
    }



    private void initLoggerWrapper(Properties cfg){

        // A missing key makes getProperty return null and the split throw, which sends init to the
        // fallback. For example, "a, b" yields "a" and "b"; trailing empty entries are dropped by
        // split.
        String[] tmpStrArr=cfg.getProperty(LogConfigure.STR_WRAPPERCLASS).split("[,]");

        loggerWrappers=new String[tmpStrArr.length];

        for(int i=0;i<tmpStrArr.length;i++){
            loggerWrappers[i]=tmpStrArr[i].trim();
        }
    }

    private void initDefaultLogger(Properties cfg) throws Exception{

        if(defaultLogger==null){
            defaultLogger=Logger.getLogger("tortaDorLogger");
        }

        // Parent handlers are disabled so records are not printed again by the root console
        // handler; the Logger is set to ALL so filtering happens only in TortadorLoggerImpl and
        // the handlers.
        defaultLogger.setUseParentHandlers(false);
        defaultLogger.setLevel(Level.ALL);

        // Old handlers are closed, releasing their files, and removed so that reinitializing never
        // doubles the output.
        Handler[] handlers=defaultLogger.getHandlers();
        for(int i=0;i<handlers.length;i++){
            handlers[i].close();
            defaultLogger.removeHandler(handlers[i]);
        }

        // Both handlers are built before either is added; if one throws, the Logger is left with
        // no handlers and the exception reaches init.
        Handler consoleHandler=getConsoleHandler(cfg);
        Handler fileHandler=getFileHandler(cfg);

        defaultLogger.addHandler(consoleHandler);
        defaultLogger.addHandler(fileHandler);

        // A missing key leaves this null, which later maps new loggers to OFF.
        levelString=cfg.getProperty(LogConfigure.STR_LEVEL);
    }

    private Handler getConsoleHandler(Properties cfg) throws Exception{

        // Unknown names map to OFF here, which silently disables the handler rather than failing
        // init.
        Level level=getLevel(cfg.getProperty(LogConfigure.STR_CONSOLE_LEVEL));
        String encoding=cfg.getProperty(LogConfigure.STR_CONSOLE_ENCODING);

        // A class that is not a Formatter or a Handler fails the cast with ClassCastException,
        // which init treats like any other failure.
        Formatter formatter=(Formatter) ProcessorLoader.getInstance(cfg.getProperty(LogConfigure.STR_CONSOLE_FORMATTER));
        Handler handler=(Handler)ProcessorLoader.getInstance(cfg.getProperty(LogConfigure.STR_CONSOLE_HANDLER));


        handler.setLevel(level);

        handler.setFormatter(formatter);

        // Handler.setEncoding(null) selects the default encoding; an unsupported name throws and
        // triggers the fallback.
        handler.setEncoding(encoding);

        return handler;
    }


    private Handler getFileHandler(Properties cfg) throws Exception{

        Level level=getLevel(cfg.getProperty(LogConfigure.STR_FILE_LEVEL));

        String encoding=cfg.getProperty(LogConfigure.STR_FILE_ENCODING);

        Formatter formatter=(Formatter)ProcessorLoader.getInstance(cfg.getProperty(LogConfigure.STR_FILE_FORMATTER));

        String pattern=cfg.getProperty(LogConfigure.STR_FILE_NAME);

        String dateFormat=cfg.getProperty(LogConfigure.STR_DATEFORMAT);
        String sizeStr=cfg.getProperty(LogConfigure.STR_FILE_SIZE);
        String countStr=cfg.getProperty(LogConfigure.STR_FILE_COUNT);
        String appendStr=cfg.getProperty(LogConfigure.STR_FILE_APPEND);
        // Non-numeric or missing values throw NumberFormatException; Boolean yields true only for
        // "true", ignoring case, and false when the value is missing.
        Integer size=new Integer(sizeStr); 
        Integer count=new Integer(countStr);
        Boolean append=new Boolean(appendStr);

        // Reset so a configuration without %d turns rotation off.
        currentDateString=null;
        // Also true for an escaped "%%d"; getPattern then skips it, returns the path unchanged,
        // and rotation stays off.
        if(pattern.indexOf("%d")>-1){
            dtFormat=new SimpleDateFormat(dateFormat);

            pattern=getPattern(pattern);
        }

        // The handler class must declare a public (String, int, int, boolean) constructor, as
        // DefaultFileHandler does; reflection unboxes the Integer and Boolean arguments.
        Handler handler = (Handler) ProcessorLoader.getClass(cfg.getProperty(LogConfigure.STR_FILE_HANDLER))
        	.getConstructor(String.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE)
        	.newInstance(new Object[] {
        				pattern,
        				size,
        				count,
        				append
        	});

        handler.setLevel(level);

        handler.setFormatter(formatter);

        handler.setEncoding(encoding);

        return handler;

    }

    /**
     * Replaces the first %d token with the current date; %% is treated as an escaped percent sign.
     */
    private String getPattern(String str){

        // Scans for the first %d not preceded by an escaping %. Once it is found, replaceAll puts
        // the date into every %d in the path. For example, "%h/app_%d_%g.log" becomes "%h/app_"
        // plus the date plus "_%g.log", and FileHandler later expands %h and %g. The date string
        // is stored so checkDateRotate can compare against it.
        char p;
        for(int i=0;i<str.length();i++){
            if('%'==str.charAt(i)){

                p=str.charAt(i+1);

                if('d'==p){

                    currentDateString=dtFormat.format(new Date());
                    return str.replaceAll("[%][d]",currentDateString);
                }

                if('%'==p){i++;}
            }

        }

        return str;
    }





    /**
     * Returns the stack frame of the caller just outside the configured logger wrapper classes.
     */
    protected static StackTraceElement getLogTrace(){
        // Frame 0 is this method, because the Throwable is created here.
        Throwable t=new Throwable();
        StackTraceElement[] elmArr=t.getStackTrace();

        StackTraceElement tmpElm=null;
        String tmpStr=null;
        // Wrappers are tried from last to first. For each one, the frames are scanned from the
        // innermost outward, and the first frame of that class whose next outer frame is a
        // different class decides the result. For example, with the wrapper TortadorLoggerImpl and
        // frames getLogTrace, log, info, caller: log is followed by info of the same class and is
        // skipped, and info is followed by caller, which is returned. The class match ignores case
        // but the next-frame check does not.
        for(int i=loggerWrappers.length-1;i>-1;i--){
            tmpStr=loggerWrappers[i];

            for(int j=0;j<elmArr.length;j++){

                tmpElm=elmArr[j];

                if(tmpElm.getClassName().equalsIgnoreCase(tmpStr)){

                        if(j+1<elmArr.length){
                                if(!tmpStr.equals(elmArr[j+1].getClassName())){
                                        return elmArr[j+1];
                                }
                        }
                }
            }

        }

        // When no wrapper frame matches, diagnostics go to standard output, and this method's own
        // frame is returned as the source.
        System.out.println("__________________ can't find host class name check this stack trace");
        for(int i=0;i<loggerWrappers.length;i++){
            System.out.println(loggerWrappers[i]);
        }
        t.printStackTrace();
        System.out.println("____________________________________________________________________");
        return elmArr[0];
    }

    /**
     * Maps a level name to its level; unknown names map to OFF.
     */
    public static Level getLevel(String str)  {

        // Handler levels and TortadorLoggerImpl.setLevel use this lenient version, not
        // LogConfigure.getLevel; names are matched ignoring case, and null and "OFF" both end at
        // OFF.
        if(LogConfigure.STR_DEBUG.equalsIgnoreCase(str)){
            return Level.FINE;
        }
        if(LogConfigure.STR_INFO.equalsIgnoreCase(str)){
            return Level.INFO;
        }
        if(LogConfigure.STR_WARNING.equalsIgnoreCase(str)){
            return Level.WARNING;
        }
        if(LogConfigure.STR_ERROR.equalsIgnoreCase(str)){
            return Level.SEVERE;
        }

        if(LogConfigure.STR_ALL.equalsIgnoreCase(str)){
            return Level.ALL;
        }
        return Level.OFF;
    }
}
