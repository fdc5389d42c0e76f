/*
 * Reads a whole stream as text, line by line, and closes the stream in a finally block whether or
 * not reading failed.
 */
package cn.talderel.here.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class StreamUtil {
    /**
     * Decodes as UTF-8 and rejoins lines with "\n", so "a\r\nb" comes back as "a\nb\n". An
     * IOException yields "" and drops anything already read.
     */
    public static String readText(InputStream stream) {

        String line;
        StringBuilder buffer = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            while ((line = reader.readLine()) != null) {
                buffer.append(line + "\n");
            }
        } catch (IOException e) {
            Log.d("StreamUtil", "IOException");
            return "";
        } finally {
            try {
                stream.close();
            } catch (IOException ex) {
                Log.d("StreamUtil", "Input stream close error");
            }
        }
        return buffer.toString();
    }

    /**
     * Same line handling, but unpacks gzip when asked and decodes with the platform default
     * charset. Closing the raw stream is left to the finally block.
     */
    public static String readTextMaybeGzip(InputStream stream, boolean gzip) {

        String line;
        StringBuilder buffer = new StringBuilder();
        try {
            BufferedReader reader = null;
            if(gzip)
            reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(stream)));
            else
                reader = new BufferedReader(new InputStreamReader(stream));
            while ((line = reader.readLine()) != null) {
                buffer.append(line + "\n");
            }
        } catch (IOException e) {
            Log.d("StreamUtil", "IOException");
            return "";
        } finally {
            try {
                stream.close();
            } catch (IOException ex) {
                Log.d("StreamUtil", "Input stream close error");
            }
        }
        return buffer.toString();
    }
}
