/*
 * Renders each record as an element whose tag is the level name from getLevelString, with
 * attributes in a fixed order and child elements appended in this order: message, exception
 * details, parameters, stack frames. The message is taken from getMessage as stored, so
 * placeholders such as {0} are not filled in; the parameters are listed separately instead. Every
 * element ends in a newline, so a file of records is a run of sibling elements with no single
 * root.
 */
package org.tortador.logging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Formats each log record as an XML element named after its level,
 * with message, exception, parameters and stack trace in CDATA sections.
 */
public class DefaultFormatter extends java.util.logging.Formatter {


    /**
     * Levels are compared by identity, so CONFIG, FINER, FINEST or any custom Level instance falls
     * through to "UNKNOWN", giving an <UNKNOWN> element; LogConfigure.getLevelString uses a
     * different fallback text.
     */
    private static String getLevelString(Level level){

        if(Level.ALL==level)return LogConfigure.STR_ALL;
        if(Level.OFF==level)return LogConfigure.STR_OFF;
        if(Level.FINE==level)return LogConfigure.STR_DEBUG;
        if(Level.INFO==level)return LogConfigure.STR_INFO;
        if(Level.WARNING==level)return LogConfigure.STR_WARNING;
        if(Level.SEVERE==level)return LogConfigure.STR_ERROR;

        return "UNKNOWN";
    }

    /**
     * One instance is shared by every record; milliseconds follow the seconds as three digits
     * after a space.
     */
    private final static SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
    public String format(LogRecord record) {
        StringBuffer sb=new StringBuffer();

        // The same string opens and closes the element, so both tags always match.
        String levelStr=getLevelString(record.getLevel());

        // Either may be null, and StringBuffer.append then writes the text "null" into the
        // attribute.
        String sourceClassName=record.getSourceClassName();
        String sourceMethodName=record.getSourceMethodName();




        sb.append("<").append(levelStr);

        sb.append(" loggerName=\"").append(record.getLoggerName()).append("\"");
        sb.append(" time=\"").append(dateFormat.format(new Date(record.getMillis()))).append("\"");
        sb.append(" threadID=\"").append(record.getThreadID()).append("\"");
        sb.append(" sourceClassName=\"").append(sourceClassName).append("\"");
        sb.append(" sourceMethodName=\"").append(sourceMethodName).append("\"");
        sb.append(" seq=\"").append(record.getSequenceNumber()).append("\"");
        sb.append(">").append("\n");

        // A null message is written as "null" inside the CDATA section.
        sb.append("  <message>").append("<![CDATA[").append(record.getMessage()).append("]]></message>").append("\n");

        Throwable throwable=record.getThrown();
        if(throwable!=null){
        	// getCause goes through append(Object), so the cause's toString is written, or "null"
        	// when there is none.
        	sb.append("  <exception>").append("<![CDATA[").append(throwable.getClass().getName()).append("]]></exception>").append("\n");
        	sb.append("  <exception-localized-message>").append("<![CDATA[").append(throwable.getLocalizedMessage()).append("]]></exception-localized-message>").append("\n");
        	sb.append("  <exception-message>").append("<![CDATA[").append(throwable.getMessage()).append("]]></exception-message>").append("\n");
        	sb.append("  <cause-exception>").append("<![CDATA[").append(throwable.getCause()).append("]]></cause-exception>").append("\n");
        }

        // Each parameter gets a zero-based id, for example two parameters give id 0 and id 1; a
        // null or empty array writes nothing.
        Object[] params=record.getParameters();
        if(params!=null && params.length>0){

            for(int i=0;i<params.length;i++){
                sb.append("  <param id=\"").append(i).append("\"><![CDATA[").append(params[i]).append("]]></param>").append("\n");
            }
        }

        throwable=record.getThrown();
        if(throwable!=null){
        	// Each frame lists file, class, method and line number, each followed by a space; a
        	// null file name prints "null" and an unknown line prints a negative number.
        	StackTraceElement[] steArr=throwable.getStackTrace();
        	if(steArr!=null && steArr.length>0){
        		for(int i=0;i<steArr.length;i++){
        			sb.append("  <stack id=\"").append(i).append("\"><![CDATA[");
        			sb.append(steArr[i].getFileName()).append(" ");
        			sb.append(steArr[i].getClassName()).append(" ");
        			sb.append(steArr[i].getMethodName()).append(" ");
        			sb.append(steArr[i].getLineNumber()).append(" ");
        			sb.append("]]></stack>").append("\n");
        		}
        	}
        }

        sb.append("</").append(levelStr).append(">").append("\n");

        return sb.toString();
    }

}
