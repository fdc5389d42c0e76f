// Stand-in for the Qiniu SDK's UploadManager (com.qiniu.android.storage), the upload to Qiniu
// storage, which is not available here. It posts the file as a multipart form (token, key, file)
// to the configured zone's upload host with HttpURLConnection, so it goes the app's HTTP path.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class UploadManager {

    private final Configuration config;

    public UploadManager(Configuration config) {
        this.config = config;
    }

    /**
     * Uploads on a thread of its own. While the file is sent, the options' progress handler is
     * told the part sent so far (from the upload thread); then the completion handler gets the
     * key, the status and the JSON reply on the main thread.
     */
    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpProgressHandler progressHandler = options != null ? options.progressHandler : null;
                final ResponseInfo[] info = new ResponseInfo[1];
                final JSONObject[] response = new JSONObject[1];
                HttpURLConnection connection = null;
                try {
                    String boundary = UUID.randomUUID().toString().replace("-", "");
                    byte[] head = ("--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"token\"\r\n\r\n" + token + "\r\n"
                            + "--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"key\"\r\n\r\n" + key + "\r\n"
                            + "--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                            + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                    byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
                    long fileLength = file.length();

                    connection = (HttpURLConnection) new URL(config.zone.upHost()).openConnection();
                    connection.setConnectTimeout(config.connectTimeout * 1000);
                    connection.setReadTimeout(config.responseTimeout * 1000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    connection.setFixedLengthStreamingMode(head.length + fileLength + tail.length);

                    OutputStream out = connection.getOutputStream();
                    out.write(head);
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[16 * 1024];
                        long sent = 0;
                        int length;
                        while ((length = in.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                            sent += length;
                            if (progressHandler != null) {
                                progressHandler.progress(key, (double) sent / fileLength);
                            }
                        }
                    } finally {
                        in.close();
                    }
                    out.write(tail);
                    out.close();

                    int status = connection.getResponseCode();
                    InputStream replyStream = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    String reply = "";
                    if (replyStream != null) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int length;
                        while ((length = replyStream.read(buffer)) != -1) {
                            bytes.write(buffer, 0, length);
                        }
                        replyStream.close();
                        reply = bytes.toString("UTF-8");
                    }
                    try {
                        response[0] = new JSONObject(reply);
                    } catch (JSONException e) {
                    }
                    info[0] = new ResponseInfo(status, status == 200 ? null : reply);
                } catch (IOException e) {
                    info[0] = new ResponseInfo(ResponseInfo.NETWORK_ERROR, e.toString());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        completionHandler.complete(key, info[0], response[0]);
                    }
                });
            }
        }).start();
    }
}
