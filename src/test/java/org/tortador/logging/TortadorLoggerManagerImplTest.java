/*
 * Exercises TortadorLoggerManagerImpl end to end by writing to real files in a JUnit temporary
 * directory and reading them back as UTF-8 text. Most tests build a configuration through config,
 * which silences the console and points the file handler into that directory. They then call init
 * and assert on the XML-like records found in the file. Tests that change user.home or System.err
 * restore them in finally, because both are global to the JVM.
 */
package org.tortador.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Properties;
import java.util.logging.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tortador.log.TortadorLogger;

public class TortadorLoggerManagerImplTest {

    /**
     * JUnit fills this with a new empty directory for each test method, so file names such as
     * l.log cannot collide between tests.
     */
    @TempDir
    File dir;

    /**
     * JUnit creates a new test instance per method, so each test starts with its own manager.
     */
    private TortadorLoggerManagerImpl manager=new TortadorLoggerManagerImpl();

    /**
     * A working configuration with the console silenced and the file at dir/name.
     */
    private Properties config(String name){
        Properties cfg=new Properties();
        cfg.setProperty(LogConfigure.STR_LEVEL,"INFO");
        cfg.setProperty(LogConfigure.STR_WRAPPERCLASS,"org.tortador.logging.TortadorLoggerImpl");
        cfg.setProperty(LogConfigure.STR_DATEFORMAT,"yyyyMMdd");
        // A console level of OFF keeps records off the console, while the file handler at ALL
        // keeps whatever passes the INFO logger level.
        cfg.setProperty(LogConfigure.STR_CONSOLE_LEVEL,"OFF");
        cfg.setProperty(LogConfigure.STR_CONSOLE_FORMATTER,"org.tortador.logging.DefaultFormatter");
        cfg.setProperty(LogConfigure.STR_CONSOLE_HANDLER,"java.util.logging.ConsoleHandler");
        cfg.setProperty(LogConfigure.STR_CONSOLE_ENCODING,"UTF-8");
        cfg.setProperty(LogConfigure.STR_FILE_LEVEL,"ALL");
        cfg.setProperty(LogConfigure.STR_FILE_FORMATTER,"org.tortador.logging.DefaultFormatter");
        cfg.setProperty(LogConfigure.STR_FILE_HANDLER,"org.tortador.logging.DefaultFileHandler");
        // The path is passed as given, so %g and %d stay in the name for the handler to expand;
        // a_%g.log ends up as a_0.log.
        cfg.setProperty(LogConfigure.STR_FILE_NAME,new File(dir,name).getPath());
        cfg.setProperty(LogConfigure.STR_FILE_SIZE,"50000");
        cfg.setProperty(LogConfigure.STR_FILE_COUNT,"1");
        cfg.setProperty(LogConfigure.STR_FILE_APPEND,"false");
        cfg.setProperty(LogConfigure.STR_FILE_ENCODING,"UTF-8");
        return cfg;
    }

    private static String read(File file) throws Exception {
        // Decodes as UTF-8 to match the configured file encoding.
        return new String(Files.readAllBytes(file.toPath()),"UTF-8");
    }

    private static int count(String text,String part){
        int n=0;
        // Resuming the search at i+1 also counts overlapping matches: for aaa and aa the loop
        // finds i=0 and i=1, so n=2.
        for(int i=text.indexOf(part);i>-1;i=text.indexOf(part,i+1))n++;
        return n;
    }

    @Test
    public void initBuildsHandlersAndRebuildsOnlyWhenForced() throws Exception {
        assertTrue(manager.init(config("a_%g.log"),true));
        manager.getLogger().info("one");

        Properties second=config("b.log");
        second.setProperty(LogConfigure.STR_FILE_LEVEL,"WARNING");
        // Without force, init still returns true but keeps the earlier handlers, so two goes to
        // a_0.log and b.log is never created.
        assertTrue(manager.init(second,false));
        manager.getLogger().info("two");
        assertFalse(new File(dir,"b.log").exists());

        // Forcing applies the new configuration: the WARNING file level drops three, and four goes
        // only to b.log.
        assertTrue(manager.init(second,true));
        manager.getLogger().info("three");
        manager.getLogger().warning("four");

        String a=read(new File(dir,"a_0.log"));
        String b=read(new File(dir,"b.log"));
        assertTrue(a.contains("one") && a.contains("two") && !a.contains("four"));
        assertFalse(b.contains("three"));
        assertTrue(b.contains("four"));
    }

    @Test
    public void badConfigurationFallsBackToTheBundle() throws Exception {
        String home=System.getProperty("user.home");
        // Redirects user.home so that the fallback file tortaDorLog_0.log is created inside dir.
        System.setProperty("user.home",dir.getPath());
        try{
            Properties missingKey=config("x.log");
            missingKey.remove(LogConfigure.STR_WRAPPERCLASS);
            Properties badSize=config("x.log");
            badSize.setProperty(LogConfigure.STR_FILE_SIZE,"big");
            Properties unknownClass=config("x.log");
            unknownClass.setProperty(LogConfigure.STR_CONSOLE_HANDLER,"no.such.Handler");
            // Covers a missing key, an unparsable size and an unloadable class; each one must
            // still return true and log to the fallback file.
            Properties[] bad={missingKey,badSize,unknownClass};

            for(int i=0;i<bad.length;i++){
                assertTrue(manager.init(bad[i],true));
                manager.getLogger().info("fallback "+i);
                assertTrue(read(new File(dir,"tortaDorLog_0.log")).contains("fallback "+i));
            }
            // None of the bad configurations opened its own file.
            assertFalse(new File(dir,"x.log").exists());
        }finally{
            System.setProperty("user.home",home);
        }
    }

    @Test
    public void loggersLogAtTheirOwnLevel() throws Exception {
        manager.init(config("l.log"),true);
        TortadorLogger byClass=manager.getLogger(TortadorLoggerManagerImplTest.class);
        TortadorLogger byName=manager.getLogger("named");

        // Both loggers start at the configured INFO level.
        assertEquals("INFO",byClass.getLevel());
        byClass.debug("hidden debug");
        byClass.info("info {0}","p1");
        byName.warning("warn",new Object[]{"p2","p3"});
        byName.error("err","my.Source","mine",new IllegalStateException("bad"));
        manager.getLogger().info(new RuntimeException("traced"));
        byClass.setLevel("DEBUG");
        byClass.debug("shown debug");
        // An unknown level name turns this logger off instead of failing, which is why silenced is
        // absent.
        byName.setLevel("nonsense");
        byName.error("silenced");

        String log=read(new File(dir,"l.log"));
        assertFalse(log.contains("hidden debug"));
        assertFalse(log.contains("silenced"));
        // This tag can only come from shown debug, which is logged after setLevel, and the class
        // name becomes the logger name.
        assertTrue(log.contains("<DEBUG loggerName=\"org.tortador.logging.TortadorLoggerManagerImplTest\""));
        assertTrue(log.contains("<![CDATA[p1]]>"));
        assertTrue(log.contains("<WARNING loggerName=\"named\""));
        assertTrue(log.contains("<![CDATA[p3]]>"));
        assertTrue(log.contains("sourceClassName=\"my.Source\" sourceMethodName=\"mine\""));
        // getLogger with no argument returns the logger named tortaDorLogger.
        assertTrue(log.contains("<INFO loggerName=\"tortaDorLogger\""));
        assertTrue(log.contains("java.lang.RuntimeException: traced"));
    }

    /**
     * Adds a stack frame between the test and the logger, as a wrapper class would.
     */
    static class Facade {
        static void log(TortadorLogger logger,String msg){
            logger.info(msg);
        }
    }

    @Test
    public void sourceIsTheFirstFrameOutsideTheWrappers() throws Exception {
        Properties cfg=config("s.log");
        // Naming Facade as a second, comma-separated wrapper makes the source lookup skip its
        // frame too. Both records then name this test method as their source, giving a count of 2.
        cfg.setProperty(LogConfigure.STR_WRAPPERCLASS,
                "org.tortador.logging.TortadorLoggerImpl, "+Facade.class.getName());
        manager.init(cfg,true);
        TortadorLogger logger=manager.getLogger();
        logger.info("direct");
        Facade.log(logger,"through facade");

        String expected="sourceClassName=\""+TortadorLoggerManagerImplTest.class.getName()
                +"\" sourceMethodName=\"sourceIsTheFirstFrameOutsideTheWrappers\"";
        assertEquals(2,count(read(new File(dir,"s.log")),expected));
    }

    @Test
    public void formatterWritesRecordsAsXml() throws Exception {
        manager.init(config("f.log"),true);
        manager.getLogger("xml").error("failed",new IllegalStateException("bad",new RuntimeException("root")));

        String log=read(new File(dir,"f.log"));
        assertTrue(log.startsWith("<ERROR loggerName=\"xml\" time=\""));
        assertTrue(log.contains("  <message><![CDATA[failed]]></message>\n"));
        assertTrue(log.contains("  <exception><![CDATA[java.lang.IllegalStateException]]></exception>\n"));
        assertTrue(log.contains("  <exception-message><![CDATA[bad]]></exception-message>\n"));
        assertTrue(log.contains("  <cause-exception><![CDATA[java.lang.RuntimeException: root]]></cause-exception>\n"));
        assertTrue(log.contains("  <stack id=\"0\"><![CDATA[TortadorLoggerManagerImplTest.java "
                +TortadorLoggerManagerImplTest.class.getName()+" formatterWritesRecordsAsXml "));
        assertTrue(log.endsWith("</ERROR>\n"));
    }

    @Test
    public void dateNamedFileMovesWhenTheDateChanges() throws Exception {
        // %d in the name is replaced by the current time, formatted with STR_DATEFORMAT.
        Properties cfg=config("d_%d.log");
        // A format with millisecond resolution changes within the 20 ms sleep, so before and after
        // land in different files; the nine digits match the pattern checked below.
        cfg.setProperty(LogConfigure.STR_DATEFORMAT,"HHmmssSSS");
        manager.init(cfg,true);
        manager.getLogger().info("before");
        Thread.sleep(20);
        manager.getLogger().info("after");

        File before=null,after=null;
        File[] files=dir.listFiles();
        for(int i=0;i<files.length;i++){
            if(!files[i].getName().matches("d_\\d{9}\\.log"))continue;
            String text=read(files[i]);
            if(text.contains("before"))before=files[i];
            if(text.contains("after"))after=files[i];
        }
        assertTrue(before!=null && after!=null && !before.equals(after));

        // A later path without %d stops rotation.
        manager.init(config("plain.log"),true);
        manager.getLogger().info("kept");
        Thread.sleep(20);
        manager.getLogger().info("next");
        String plain=read(new File(dir,"plain.log"));
        assertTrue(plain.contains("kept") && plain.contains("next"));
    }

    @Test
    public void printWriterLogsEachTextOnce() throws Exception {
        manager.init(config("p.log"),true);
        PrintStream err=System.err;
        ByteArrayOutputStream buffer=new ByteArrayOutputStream();
        // Captures System.err, because the log PrintWriter also echoes its text there.
        System.setErr(new PrintStream(buffer,true,"UTF-8"));
        try{
            PrintWriter pw=manager.getLogPrintWriter();
            pw.println("printed line");
            pw.print(new char[]{'c','h','a','r','s'});
            // Offset 2 and length 3 select sub from a substring.
            pw.write("a substring",2,3);
            // Closing the writer leaves System.err open.
            pw.close();
            System.err.print("after close");
        }finally{
            System.setErr(err);
        }
        assertTrue(buffer.toString("UTF-8").startsWith("printed line"));
        // The echo holds the raw text with no separators: chars, then sub, then after close, which
        // shows that close left System.err usable.
        assertTrue(buffer.toString("UTF-8").endsWith("charssubafter close"));

        String log=read(new File(dir,"p.log"));
        // Three writes produce three INFO records from the default logger, each holding its text
        // exactly once.
        assertEquals(3,count(log,"<INFO loggerName=\"tortaDorLogger\""));
        assertEquals(1,count(log,"<![CDATA[printed line]]>"));
        assertEquals(1,count(log,"<![CDATA[chars]]>"));
        assertEquals(1,count(log,"<![CDATA[sub]]>"));
    }

    @Test
    public void levelNames() throws Exception {
        // Names match regardless of case: debug gives FINE and Off gives OFF.
        assertEquals(Level.FINE,LogConfigure.getLevel("debug"));
        assertEquals(Level.OFF,LogConfigure.getLevel("Off"));
        try{
            // LogConfigure.getLevel throws on an unknown name, and the message is asserted exactly
            // as spelled.
            LogConfigure.getLevel("loud");
            fail();
        }catch(Exception e){
            assertEquals("loud is unkown level.",e.getMessage());
        }
        assertEquals("ERROR",LogConfigure.getLevelString(Level.SEVERE));
        // FINER has no name of its own and maps to STR_UNKOWN.
        assertEquals(LogConfigure.STR_UNKOWN,LogConfigure.getLevelString(Level.FINER));
        assertEquals(Level.WARNING,TortadorLoggerManagerImpl.getLevel("warning"));
        // Unlike LogConfigure, the manager's getLevel falls back to OFF for both unknown and null
        // names.
        assertEquals(Level.OFF,TortadorLoggerManagerImpl.getLevel("loud"));
        assertEquals(Level.OFF,TortadorLoggerManagerImpl.getLevel(null));
    }
}
