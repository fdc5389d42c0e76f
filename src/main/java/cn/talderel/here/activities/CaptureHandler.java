/*
 * Main-thread handler for MessageCaptureActivity that only acts on what 4, showing the resolved
 * address posted by the geocoding callbacks.
 */
package cn.talderel.here.activities;

import android.os.Handler;
import android.os.Message;

class CaptureHandler extends Handler {

    final MessageCaptureActivity activity;

    CaptureHandler(MessageCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4: // address resolved
                String address = msg.getData().getString("address");
                // An empty address keeps the existing text, and nothing is set while addressText
                // is null.
                if (address.length() > 0 && activity.addressText != null) {
                    activity.addressText.setText(address);
                }
                break;
        }
    }
}
