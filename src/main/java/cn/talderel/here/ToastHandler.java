package cn.talderel.here;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Handles messages to show toast alerts from non-UI threads.
 */
final class ToastHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        // Codes match MyApplication: 2 is a resource string, 3 info, 4 warning, 5 error. Any other
        // code shows nothing.
        switch (msg.what) {
            case 2: {
                // Uses the application context because no activity is available to this handler.
                Toast.makeText(MyApplication.context, msg.getData()
                        .getString("string"), Toast.LENGTH_LONG).show();
                break;
            }
            case 3: {
                LayoutInflater inflater = LayoutInflater.from(MyApplication.context);
                // The layout's root view must be a TextView, or this cast throws. A null parent is
                // used because the view becomes the toast's whole view.
                TextView view = (TextView) inflater.inflate(R.layout.toast_info, null);
                view.setText(msg.getData().getString("string"));

                Toast toast = new Toast(MyApplication.context);
                // Info toasts are short; warning and error toasts use the long duration.
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(view);
                toast.show();
                break;
            }
            case 4: {
                LayoutInflater inflater = LayoutInflater.from(MyApplication.context);
                TextView view = (TextView) inflater.inflate(R.layout.toast_warning, null);
                view.setText(msg.getData().getString("string"));

                Toast toast = new Toast(MyApplication.context);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(view);
                toast.show();
                break;
            }
            case 5: {
                LayoutInflater inflater = LayoutInflater.from(MyApplication.context);
                TextView view = (TextView) inflater.inflate(R.layout.toast_error, null);
                view.setText(msg.getData().getString("string"));

                Toast toast = new Toast(MyApplication.context);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(view);
                toast.show();
                break;
            }
        }
    }
}
