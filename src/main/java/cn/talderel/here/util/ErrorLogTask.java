/*
 * Appends one error entry, followed by the exception's stack trace, to the shared log file at
 * LogUtil.logFilePath. LogUtil.writeErrorLog runs it on a new thread, so the caller never waits on
 * file I/O, and any failure is dropped silently.
 */
package cn.talderel.here.util;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

final class ErrorLogTask implements Runnable {

    final String tag;
    final String message;
    final Exception exception;

    ErrorLogTask(String tag, String msg, Exception ex) {
        this.tag = tag;
        this.message = msg;
        this.exception = ex;
    }

    @Override
    public void run() {
        try {
            File logFile = new File(LogUtil.logFilePath);
            if (!logFile.exists()) {
                File dir = new File(logFile.getParent());

                dir.mkdirs();

                logFile.createNewFile();
            }
            // Once the log passes 102400 bytes it is deleted and recreated empty rather than
            // rotated, so all older entries are lost.
            if (logFile.length() > 102400) {
                logFile.delete();
                logFile.createNewFile();
            }
            FileWriter fw = new FileWriter(logFile, true);
            Date date = new Date();
            fw.write(LogUtil.dateFormat.format(date));
            fw.write("\tE\t" + tag + ":");
            fw.write("\t" + message + "\r\n");
            // getStackTraceString frames the trace with CRLF on both sides, so the trace sits on
            // its own lines below the entry.
            fw.write(LogUtil.getStackTraceString(exception));
            fw.flush();

            fw.close();
        } catch (Exception ignored) {

        }
    }
}
