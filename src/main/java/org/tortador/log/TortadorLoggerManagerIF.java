package org.tortador.log;

import java.io.PrintWriter;
import java.util.Properties;

/**
 * Configures the logging from Properties and hands out loggers and a PrintWriter that mirrors
 * text into the log.
 */
public interface TortadorLoggerManagerIF {

    public PrintWriter getLogPrintWriter();

    public TortadorLogger getLogger();

    public TortadorLogger getLogger(Class clazz);

    public TortadorLogger getLogger(String name);

    public boolean init(Properties cfg, boolean forceInit) throws Exception;
}
