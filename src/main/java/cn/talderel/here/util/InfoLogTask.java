/*
 * Appends one debug-level line, marked D, to the shared log file. LogUtil.writeInfoLog runs it on
 * its own thread, and HttpUtil uses it to note non-200 replies.
 */
package cn.talderel.here.util;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

final class InfoLogTask implements Runnable {

    final String tag;
    final String message;

    InfoLogTask(String tag, String msg) {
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
            // Example: a 102401-byte log is deleted and recreated empty, so this entry becomes its
            // first line.
            if (logFile.length() > 102400) {
                logFile.delete();
                logFile.createNewFile();
            }
            FileWriter fw = new FileWriter(logFile, true);
            Date date = new Date();
            fw.write(LogUtil.dateFormat.format(date));
            fw.write("\tD\t" + tag + ":");
            fw.write("\t" + message + "\r\n");
            fw.flush();

            fw.close();
        } catch (Exception ignored) {

        }
    }
}
