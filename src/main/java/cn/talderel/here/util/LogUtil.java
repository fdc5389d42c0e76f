/*
 * Entry point for file logging: each write call starts a new thread running a task that appends to
 * the one log file under external storage. Calls therefore return at once, and lines from calls
 * made close together may land out of order.
 */
package cn.talderel.here.util;

import android.os.Environment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class LogUtil {

    public static final String logFilePath = Environment.getExternalStorageDirectory() + "/HereApp/log.txt";
    /**
     * Locale-default date-and-time style used to stamp each entry.
     */
    public static final DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();

    /**
     * Returns the trace framed by CRLF on both sides. If printing fails, for example on a null ex,
     * the fixed placeholder text is returned instead.
     */
    public static String getStackTraceString(Exception ex) {
        String errorInfo = "bad getErrorInfoFromException";
        try {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            errorInfo = "\r\n" + writer.toString() + "\r\n";
        } catch (Exception ignored) {
        }
        return errorInfo;
    }

    public static void writeInfoLog(String tag, String msg) {
        new Thread(new InfoLogTask(tag, msg)).start();
    }

    public static void writeErrorLog(String tag, String msg, Exception ex) {
        new Thread(new ErrorLogTask(tag, msg, ex)).start();
    }

    public static void writeErrorMessage(String tag, String msg) {
        new Thread(new ErrorMessageTask(tag, msg)).start();
    }
}
