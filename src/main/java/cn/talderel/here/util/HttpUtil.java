/*
 * Sends blocking GET and POST requests and returns the reply body as text, so the calling thread
 * waits for the whole exchange. Both first call checkNetwork, which may show a no-network toast at
 * most once per five minutes. They then send browser-like headers with 8-second timeouts. A reply
 * other than 200 is logged through LogUtil and thrown as HttpStatusException carrying the code.
 * Any other failure, checked ones included, passes through rethrow and reaches the caller
 * unwrapped.
 */
package cn.talderel.here.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;

import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.zip.GZIPInputStream;

public class HttpUtil {

    /**
     * postData is written through a PrintWriter exactly as given, and no Content-Type header is
     * set here. The reply body is read only after a 200.
     */
    public static String post(String urlString, String postData, String cookie) throws HttpStatusException {
        try {
            checkNetwork();
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // The 8000 ms limits apply separately to connecting and to each read wait, so a slow
            // server can take longer than 8 seconds in total.
            urlConnection.setConnectTimeout(8000);
            urlConnection.setReadTimeout(8000);
            urlConnection.setRequestProperty("Cookie", cookie);
            urlConnection.setRequestProperty("Connection", "keep-alive");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
            urlConnection.setRequestProperty("Accept-Encoding", "gzip, deflate, sdch");
            // A chunk length of 0 selects the platform's default chunk size, so the body is
            // streamed without a Content-Length.
            urlConnection.setChunkedStreamingMode(0);
            urlConnection.setRequestMethod("POST");

            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);


            PrintWriter writer = new PrintWriter(urlConnection.getOutputStream());
            writer.write(postData);
            writer.flush();


            int responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LogUtil.writeInfoLog("InternetUtil/post","POST "+urlString+" Error response code="+responseCode);
                HttpStatusException ex = new HttpStatusException();
                ex.statusCode = responseCode;
                // The connection is released before the throw; the caller gets only the status
                // code, not the error body.
                urlConnection.disconnect();
                throw ex;

            }

            // Accept-Encoding is set by hand, so the body is decompressed here when the reply
            // declares gzip, then read as UTF-8 text.
            InputStream body = urlConnection.getInputStream();
            String result = StreamUtil.readText("gzip".equals(urlConnection.getContentEncoding()) ? new GZIPInputStream(body) : body);
            urlConnection.disconnect();

            return result;


        } catch (Throwable t) {
            // Both the HttpStatusException above and I/O errors such as a read timeout leave here
            // unchanged.
            throw rethrow(t);
        }
    }

    /**
     * Epoch milliseconds of the last no-network toast; the starting value 0 lets the first offline
     * check show one.
     */
    public static long lastNoNetworkToast = 0;

    /**
     * Same flow as post, but with no body; acceptLanguage is sent as given. The gzip choice is
     * passed to readTextMaybeGzip, which decodes with the platform default charset rather than an
     * explicit UTF-8.
     */
    public static String get(String urlString, String cookie, String acceptLanguage) throws HttpStatusException {

        try {
            checkNetwork();
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(8000);
            urlConnection.setReadTimeout(8000);
            urlConnection.setRequestProperty("Cookie", cookie);
            urlConnection.setRequestProperty("Connection", "keep-alive");
            urlConnection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
            urlConnection.setRequestProperty("Accept-Encoding", "gzip, deflate, sdch");
            urlConnection.setRequestProperty("Accept-Language", acceptLanguage);
            urlConnection.setRequestMethod("GET");
            int responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                HttpStatusException ex = new HttpStatusException();
                ex.statusCode = responseCode;
                LogUtil.writeInfoLog("InternetUtil/get","GET "+urlString+" Error response code="+responseCode);
                urlConnection.disconnect();
                throw ex;

            }

            String result = StreamUtil.readTextMaybeGzip(urlConnection.getInputStream(), "gzip".equals(urlConnection.getContentEncoding()));
            urlConnection.disconnect();

            return result;


        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns whether an active network is connected or connecting, using the application context.
     * When offline it shows the no_network toast, throttled by lastNoNetworkToast.
     */
    public static boolean checkNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        long time = new Date().getTime();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
           // Example: a toast at time T suppresses others until T+300000 ms. An offline check at
           // T+200000 stays silent, while one at T+300001 shows the toast and resets the mark.
           if(time-lastNoNetworkToast>300000) {
               lastNoNetworkToast = time;
               MyApplication.showResToast(R.string.no_network);
           }

            return false;
        } else
            return true;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw rethrow(t), so the compiler
        // sees that path end.
        throw (T) thrown;
    }
}
