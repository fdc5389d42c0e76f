/*
 * Builds and sends one multipart/form-data POST from text fields and files added beforehand, then
 * returns the reply body as raw bytes. execute opens a fresh connection and writes every text
 * part, then every file part, then the closing boundary. It reads the body only on status 200; any
 * other status yields an empty array, with the code left in responseCode. Failures propagate
 * undeclared through rethrow, after the connection is released.
 */
package cn.talderel.here.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class MultipartRequest {

    URL url;
    HttpURLConnection connection;
    int responseCode;
    DataOutputStream outputStream;
    /**
     * Fixed separator: each part opens with "--" plus this value, and the body ends with that same
     * line followed by "--".
     */
    String boundary = "--------httppost123";
    /**
     * Both maps are HashMaps, so parts go out in hash order rather than the order they were added,
     * and adding a key again replaces its earlier value.
     */
    Map textParams = new HashMap();
    Map fileParams = new HashMap();
    String cookie;

    public MultipartRequest(String urlString) throws MalformedURLException {
        url = new URL(urlString);
    }


    /**
     * Every file part is labelled image/jpeg, whatever the file holds.
     */
    private String getContentType(File file) {
        return "image/jpeg";

    }

    /**
     * Encodes the file name for the filename attribute; for example, "my photo.jpg" becomes
     * "my+photo.jpg".
     */
    private String urlEncode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Reads the whole file into memory. A missing file yields an empty array, so its part is still
     * sent, with no content.
     */
    private byte[] readFileBytes(File file) throws IOException {
        if (file.exists()) {
            FileInputStream fileInputStream = new FileInputStream(file);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fileInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, length);
            }
            fileInputStream.close();
            return byteArrayOutputStream.toByteArray();
        } else {
            return new byte[0];
        }

    }

    private void configureConnection() throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setConnectTimeout(10000);
        connection.setRequestProperty("Cookie", cookie);
        connection.setRequestProperty("Accept", "text/html,text/json,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        connection.setRequestProperty("Accept-Encoding", "gzip, deflate, sdch");

        // A chunk length of 0 picks the default chunk size, so the body is sent without a
        // Content-Length and need not be sized up front.
        connection.setChunkedStreamingMode(0);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

    }

    /**
     * Example: addParam("name", "Ann") writes ----------httppost123, then Content-Disposition:
     * form-data; name="name", then a blank line, then the UTF-8 bytes of Ann, then CRLF.
     */
    private void writeTextParams() throws IOException {
        for (Object o : textParams.keySet()) {
            String key = (String) o;

            String value = (String) textParams.get(key);

            outputStream.writeBytes("--" + boundary + "\r\n");
            outputStream.writeBytes(
                    "Content-Disposition: form-data; name=\"" + key + "\"\r\n");
            outputStream.writeBytes("\r\n");
            // Values are encoded as UTF-8, but headers go through writeBytes, which keeps only the
            // low byte of each char, so keys and file names must be ASCII to arrive intact.
            outputStream.write(value.getBytes("UTF8"));
            outputStream.writeBytes("\r\n");
        }
    }

    private void writeFileParams() throws IOException {
        for (Object o : fileParams.keySet()) {
            String key = (String) o;

            File file = (File) fileParams.get(key);

            outputStream.writeBytes("--" + boundary + "\r\n");
            outputStream.writeBytes(
                    "Content-Disposition: form-data; name=\"" + key + "\"; filename=\""
                            + urlEncode(file.getName()) + "\"\r\n");


            outputStream.writeBytes("Content-Type: " + getContentType(file) + "\r\n");


            outputStream.writeBytes("\r\n");


            outputStream.write(readFileBytes(file));


            outputStream.writeBytes("\r\n");
        }
    }

    /**
     * The closing delimiter is the boundary with a trailing "--"; the extra CRLF after it falls
     * outside every part.
     */
    private void writeTrailer() throws IOException {
        outputStream.writeBytes("--" + boundary + "--\r\n");
        outputStream.writeBytes("\r\n");
    }

    public void addFile(String key, File file) {
        fileParams.put(key, file);
    }

    public void addParam(String key, String value) {
        textParams.put(key, value);
    }

    /**
     * Sends only the parts added before this call, and reads the whole reply into memory one byte
     * at a time.
     */
    public byte[] execute() {
        try {
            configureConnection();
            try {
                connection.connect();
            } catch (IOException e){
                throw e;
            }
             outputStream = new DataOutputStream(connection
                    .getOutputStream());

            writeTextParams();
            writeFileParams();
            writeTrailer();


            // Reading the status completes the upload and waits for the server's reply.
            responseCode = connection.getResponseCode();

            byte[] result = new byte[0];

            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                // Accept-Encoding is set by hand, so a gzip reply is decompressed here.
                if ("gzip".equals(connection.getContentEncoding()))
                    inputStream = new GZIPInputStream(inputStream);
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                for (; ; ) {
                    int i = inputStream.read();
                    if (i == -1) {
                        break;
                    }
                    output.write(i);
                }
                result = output.toByteArray();
            }


            connection.disconnect();
            return result;
        } catch (Throwable t) {
            // Any failure, checked ones included, propagates unchanged and undeclared, after the
            // connection is released.
            if (connection != null)
                connection.disconnect();
            throw rethrow(t);
        }
    }

    /**
     * Holds 0 until an execute call has read a status.
     */
    public int getResponseCode(){
        return responseCode;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
