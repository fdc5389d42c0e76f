/*
 * Uploads UserinfoActivity's head photo file as a multipart request together with the login token.
 * On an accepted status, the head photo path returned by the server is stored in shared
 * preferences. The user then sees a success or failure message. The task always ends by sending
 * message 3, which UserinfoHandler turns into hiding the loading dialog and refreshing the user
 * info.
 */
package cn.talderel.here.activities;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;
import cn.talderel.here.util.MultipartRequest;

import java.io.IOException;

import org.json.JSONObject;

class UploadProfileImageTask implements Runnable {
    UploadProfileImageTask(UserinfoActivity userinfoActivity) {
        this.userinfoActivity = userinfoActivity;
    }

    public void run() {
        byte[] responseData;
        // Set only after an accepted status, so an empty body, a rejected status or any exception
        // all count as failure.
        boolean isSuccess = false;
        MultipartRequest req = null;
        try {
            req = new MultipartRequest("https://app.example/upload_profile_image.php");
            req.addParam("token", LoginPrefs.getToken());
            req.addFile("photo", userinfoActivity.headPhotoFile);
            responseData = req.execute();
            String result = new String(responseData);
            // An empty body skips JSON parsing entirely.
            if (!result.equals("")) {
                JSONObject jResult = JsonParser.parseObject(result);
                if (LoginPrefs.handleLoginResult(jResult.getInt("status"))) {
                    isSuccess = true;
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    // The server's userHead value replaces the stored head photo entry.
                    editor.putString("PREFS_USER_HEAD_PHOTO", jResult.getString("userHead"));
                    editor.commit();
                }
            }
        } catch (IOException exception) {
            LogUtil.writeErrorLog("uploadProfile", "IOException code=" + req.getResponseCode(), exception);
        } catch (Exception exception) {
            LogUtil.writeErrorLog("uploadProfile", "Exception=" + exception.getMessage(), exception);
        }
        if (isSuccess) {
            MyApplication.showInfo(MyApplication.getContext().getString(R.string.modify_success));
        } else {
            MyApplication.showError(MyApplication.getContext().getString(R.string.modify_fail));
        }
        // Sent on every path, including failures, so the loading dialog is always hidden.
        userinfoActivity.handler.sendEmptyMessage(3);
    }

    final UserinfoActivity userinfoActivity;
}
