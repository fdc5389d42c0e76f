/*
 * Appends one error-level line, without a stack trace, to the shared log file.
 * LogUtil.writeErrorMessage runs it on its own thread, and any I/O failure is dropped silently.
 */
package cn.talderel.here.util;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

final class ErrorMessageTask implements Runnable {

    final String tag;
    final String message;

    ErrorMessageTask(String tag, String msg) {
        this.tag = tag;
        this.message = msg;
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
            if (logFile.length() > 102400) {
                logFile.delete();
                logFile.createNewFile();
            }
            FileWriter fw = new FileWriter(logFile, true);
            Date date = new Date();
            fw.write(LogUtil.dateFormat.format(date));
            // Each entry reads: date, tab, E, tab, tag and colon, tab, message, then CRLF.
            fw.write("\tE\t" + tag + ":");
            fw.write("\t" + message + "\r\n");
            fw.flush();

            fw.close();
        } catch (Exception ignored) {

        }
    }
}
