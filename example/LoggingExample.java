/*
 * Builds a logging configuration in Properties and initialises a TortadorLoggerManagerImpl from it
 * with a forced init. It then logs through a logger for this class and a logger found by name, and
 * finally writes through the manager's PrintWriter. The loggers and the writer are fetched only
 * after init has applied the settings.
 */
import java.io.PrintWriter;
import java.util.Properties;

import org.tortador.log.TortadorLogger;
import org.tortador.logging.LogConfigure;
import org.tortador.logging.TortadorLoggerManagerImpl;

/**
 * Configures the logging, logs at each level and writes through the log PrintWriter. Records go
 * to the console and to loggingExample_0.log in the temporary folder (%t).
 */
public class LoggingExample {

    public static void main(String[] args) throws Exception {

        Properties cfg=new Properties();
        // DEBUG as the logger threshold lets the debug call below through; at INFO it would be
        // dropped, as the test's hidden debug record shows.
        cfg.setProperty(LogConfigure.STR_LEVEL,"DEBUG");
        cfg.setProperty(LogConfigure.STR_WRAPPERCLASS,"org.tortador.logging.TortadorLoggerImpl");
        cfg.setProperty(LogConfigure.STR_CONSOLE_LEVEL,"ALL");
        cfg.setProperty(LogConfigure.STR_CONSOLE_FORMATTER,"org.tortador.logging.DefaultFormatter");
        cfg.setProperty(LogConfigure.STR_CONSOLE_HANDLER,"java.util.logging.ConsoleHandler");
        cfg.setProperty(LogConfigure.STR_CONSOLE_ENCODING,"UTF-8");
        cfg.setProperty(LogConfigure.STR_FILE_LEVEL,"ALL");
        cfg.setProperty(LogConfigure.STR_FILE_FORMATTER,"org.tortador.logging.DefaultFormatter");
        cfg.setProperty(LogConfigure.STR_FILE_HANDLER,"org.tortador.logging.DefaultFileHandler");
        // %t and %g follow the java.util.logging file pattern: %t is the temporary folder and %g
        // the generation number, which is 0 here because the count is 1.
        cfg.setProperty(LogConfigure.STR_FILE_NAME,"%t/loggingExample_%g.log");
        cfg.setProperty(LogConfigure.STR_FILE_SIZE,"50000");
        cfg.setProperty(LogConfigure.STR_FILE_COUNT,"1");
        cfg.setProperty(LogConfigure.STR_FILE_APPEND,"false");
        cfg.setProperty(LogConfigure.STR_FILE_ENCODING,"UTF-8");

        TortadorLoggerManagerImpl manager=new TortadorLoggerManagerImpl();
        // True forces the handlers to be rebuilt even if the manager was already initialised.
        manager.init(cfg,true);

        TortadorLogger logger=manager.getLogger(LoggingExample.class);
        logger.debug("debug with a parameter",Integer.valueOf(1));
        logger.info("info with parameters",new Object[]{"a","b"});
        logger.warning("warning with an exception",new IllegalStateException("example",new RuntimeException("cause")));
        manager.getLogger("example.named").error("error from a named logger");

        PrintWriter pw=manager.getLogPrintWriter();
        pw.println("a line through the log PrintWriter");
        // Flushing pushes the buffered line through the writer before main returns.
        pw.flush();

        System.out.println("Log file: "+System.getProperty("java.io.tmpdir")+"/loggingExample_0.log");
    }
}
