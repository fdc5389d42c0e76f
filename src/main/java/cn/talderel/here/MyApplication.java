package cn.talderel.here;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;

/**
 * This class is a custom Application for Here that maintains a global application
 * Context object.
 */
public class MyApplication extends Application {

    /**
     * Set only in onCreate and null before that, so getContext, the show* helpers and ToastHandler
     * must not run before the application is created.
     */
    static Context context = null;

    // Shows the toasts for messages posted from any thread
    public static Handler handler = new ToastHandler();

    /**
     * @return an application context
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Used to show toast messages from non-UI threads
     *
     * @param msgData string resource ID that should be used for the toast string
     */
    public static void showResToast(int msgData) {
        Message msg = new Message();
        msg.what = 2;
        Bundle data = new Bundle();
        // The resource is resolved on the calling thread, before posting, so context must already
        // be set here.
        data.putString("string", context.getResources().getString(msgData));
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Used to show info alert toast messages
     *
     * @param msgData string to be displayed in the toast
     */
    public static void showInfo(String msgData) {
        Message msg = new Message();
        msg.what = 3;
        Bundle data = new Bundle();
        data.putString("string", msgData);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Used to show warning toast messages
     *
     * @param msgData string to be displayed in the toast
     */
    public static void showWarning(String msgData) {
        Message msg = new Message();
        msg.what = 4;
        Bundle data = new Bundle();
        data.putString("string", msgData);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Used to show error toast messages
     *
     * @param msgData string to be displayed in the toast
     */
    public static void showError(String msgData) {
        Message msg = new Message();
        msg.what = 5;
        Bundle data = new Bundle();
        data.putString("string", msgData);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The application context outlives every activity, so holding it in a static field keeps
        // no activity alive.
        context = getApplicationContext();
    }
}
