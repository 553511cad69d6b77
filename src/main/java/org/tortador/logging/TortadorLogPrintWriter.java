/*
 * Instances are made by TortadorLoggerManagerImpl.getLogPrintWriter with a null stream, so the
 * text goes to System.err and also becomes INFO records of the default-named logger. Apart from
 * close and the two sliced write overrides, every override only delegates to PrintWriter. A single
 * print call therefore yields one record; for example print(42) reaches write(String,int,int)
 * through PrintWriter and logs "42". close must be the last call, because it drops the logger that
 * the logging writes dereference.
 */
package org.tortador.logging;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

import org.tortador.log.TortadorLogger;

/**
 * A PrintWriter that also sends each text written through it to the TortadorLogger at INFO, once:
 * every text path ends in write(String,int,int) or write(char[],int,int), and only those log.
 * Single chars and line separators reach only the underlying stream.
 */
public final class TortadorLogPrintWriter extends PrintWriter {

    private TortadorLogger tortadorLogger;
    /**
     * True only when the caller supplied a stream, so that close releases only streams this writer
     * was given.
     */
    private boolean closeRequire;

    TortadorLogPrintWriter(OutputStream out, boolean autoFlush,TortadorLogger tortadorLogger) {
        // A null stream falls back to System.err, which close() then flushes but leaves open.
        super(out == null ? System.err : out, autoFlush);
        this.closeRequire=out!=null;
        this.tortadorLogger=tortadorLogger;
    }

    TortadorLogPrintWriter(Writer out, boolean autoFlush,TortadorLogger tortadorLogger) {
        // A null Writer is replaced by a new PrintWriter over System.err, which close likewise
        // only flushes.
        super(out == null ? new PrintWriter(System.err) : out, autoFlush);
        this.closeRequire=out!=null;
        this.tortadorLogger=tortadorLogger;
    }

    @Override
    public boolean checkError() {
        return super.checkError();
    }

    @Override
	public void close() {
        // Clears the logger reference after closing or flushing; any later text write has no
        // logger to send to.
        if(closeRequire)super.close();
        else super.flush();
        tortadorLogger=null;
    }

    @Override
	public void flush() {
        super.flush();
    }

    @Override
	public void print(boolean b) {
        super.print(b);
    }

    @Override
	public void print(char c) {
        super.print(c);
    }

    @Override
	public void print(char[] s) {
        super.print(s);
    }

    @Override
	public void print(double d) {
        super.print(d);
    }

    @Override
	public void print(float f) {
        super.print(f);
    }

    @Override
	public void print(int i) {
        super.print(i);
    }

    @Override
	public void print(long l) {
        super.print(l);
    }

    @Override
	public void print(Object obj) {
        super.print(obj);
    }

    @Override
	public void print(String s) {
        super.print(s);
    }

    @Override
	public void println() {
        super.println();
    }

    @Override
	public void println(boolean x) {
        super.println(x);
    }

    @Override
	public void println(char x) {
        super.println(x);
    }

    @Override
	public void println(char[] x) {
        super.println(x);
    }

    @Override
	public void println(double x) {
        super.println(x);
    }

    @Override
	public void println(float x) {
        super.println(x);
    }

    @Override
	public void println(int x) {
        super.println(x);
    }

    @Override
	public void println(long x) {
        super.println(x);
    }

    @Override
	public void println(Object x) {
        super.println(x);
    }

    @Override
	public void println(String x) {
        super.println(x);
    }

    @Override
	protected void setError() {
        super.setError();
    }

    @Override
	public void write(char[] buf, int off, int len) {
        super.write(buf, off, len);
        // Logs exactly the slice that was written, so the log text and the stream output match for
        // each call.
        tortadorLogger.info(new String(buf,off,len));
    }

    @Override
	public void write(char[] buf) {
        super.write(buf);
    }

    @Override
	public void write(int c) {
        super.write(c);
    }

    @Override
	public void write(String s, int off, int len) {
        super.write(s, off, len);
        // A null string passed to print is first turned into "null" by PrintWriter, so "null" is
        // what gets logged.
        tortadorLogger.info(s.substring(off,off+len));
    }

    @Override
	public void write(String s) {
        super.write(s);
    }
}
