/*
 * Holds the property keys the manager reads, the level names shared by formatters and loggers, and
 * some default values, and converts between those names and java.util.logging levels. Only six
 * names are recognised: DEBUG maps to FINE, ERROR to SEVERE, and INFO, WARNING, ALL and OFF map to
 * the levels of the same name. The fields are public and not final, and the lookups read them at
 * each call, so reassigning one changes what later conversions accept.
 */
package org.tortador.logging;

import java.util.logging.Level;

public class LogConfigure {

    /**
     * Threshold applied to every logger the manager hands out; a missing value leaves those
     * loggers at OFF.
     */
    public static String STR_LEVEL="tortaDor.log.level";

    /**
     * Comma-separated class names, each trimmed, that the stack lookup skips to find the real
     * caller.
     */
    public static String STR_WRAPPERCLASS="tortaDor.log.wrapperClass";

    /**
     * SimpleDateFormat pattern, read only when the file path contains %d.
     */
    public static String STR_DATEFORMAT="tortaDor.log.file.dateFormat";

    /**
     * Console keys: the level name, the class names of the formatter and handler, and the encoding
     * name.
     */
    public static String STR_CONSOLE_LEVEL="tortaDor.log.console.level";
    public static String STR_CONSOLE_FORMATTER="tortaDor.log.console.formatter";
    public static String STR_CONSOLE_HANDLER="tortaDor.log.console.handler";
    public static String STR_CONSOLE_ENCODING="tortaDor.log.console.encoding";

    /**
     * File keys: size and count must parse as integers; append is true only for "true", ignoring
     * case.
     */
    public static String STR_FILE_LEVEL="tortaDor.log.file.level";
    public static String STR_FILE_FORMATTER="tortaDor.log.file.formatter";
    public static String STR_FILE_HANDLER="tortaDor.log.file.handler";
    public static String STR_FILE_NAME="tortaDor.log.file.path";
    public static String STR_FILE_SIZE="tortaDor.log.file.limitSize";
    public static String STR_FILE_COUNT="tortaDor.log.file.limitCount";
    
    public static String STR_FILE_APPEND="tortaDor.log.file.append";
    public static String STR_FILE_ENCODING="tortaDor.log.file.encoding";

    /**
     * Level names are matched ignoring case by both getLevel methods.
     */
    public static String STR_DEBUG="DEBUG";
    public static String STR_INFO="INFO";
    public static String STR_WARNING="WARNING";
    public static String STR_ERROR="ERROR";
    public static String STR_ALL="ALL";

    public static String STR_OFF="OFF";
    /**
     * Returned by getLevelString for any level outside the six named ones.
     */
    public static String STR_UNKOWN="UNKOWN LEVEL";

    public static String DEFAULT_PROPERTIES_NAME="org/tortador/logging/default_logging";

    /**
     * FileHandler expands %h to the user's home directory and %g to the generation number.
     */
    public static String DEFAULT_LOGFILE_NAME="%h/tortaDorLog_%g.log";
    /**
     * 50 * 1000 = 50000 bytes per file before FileHandler rotates.
     */
    public static int DEFAULT_LOGFILE_SIZE=50*1000;
    /**
     * With a count of 1, FileHandler keeps a single generation, so %g is always 0.
     */
    public static int DEFAULT_LOGFILE_COUNT=1;
    public static boolean DEFAULT_LOGFILE_APPEND=false;


    /**
     * Private constructor: only the static members are meant to be used.
     */
    private LogConfigure(){}


    public static String getLevelString(Level level){

        if(Level.ALL==level)return STR_ALL;
        if(Level.OFF==level)return STR_OFF;
        if(Level.FINE==level)return STR_DEBUG;
        if(Level.INFO==level)return STR_INFO;
        if(Level.WARNING==level)return STR_WARNING;
        if(Level.SEVERE==level)return STR_ERROR;

        return STR_UNKOWN;
    }

    /**
     * Maps a level name to its level; throws for unknown names.
     */
    public static Level getLevel(String str) throws Exception {

        // Unlike TortadorLoggerManagerImpl.getLevel, this accepts OFF by name and throws for unknown
        // or null names instead of mapping them to OFF.
        if(STR_DEBUG.equalsIgnoreCase(str)){
            return Level.FINE;
        }
        if(STR_INFO.equalsIgnoreCase(str)){
            return Level.INFO;
        }
        if(STR_WARNING.equalsIgnoreCase(str)){
            return Level.WARNING;
        }
        if(STR_ERROR.equalsIgnoreCase(str)){
            return Level.SEVERE;
        }

        if(STR_ALL.equalsIgnoreCase(str)){
            return Level.ALL;
        }
        if(STR_OFF.equalsIgnoreCase(str)){
            return Level.OFF;
        }


        // Because equalsIgnoreCase(null) is false, a null name also ends up here, and the message
        // reads "null is unkown level.".
        throw new Exception(str+" is unkown level.");
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }
}
