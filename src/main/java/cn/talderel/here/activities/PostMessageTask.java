/*
 * Background job that posts a new message and, when an image is attached, uploads it afterwards.
 * The form fields go first with the login token; after acceptance a text-only message is done,
 * while an image is decoded at reduced size, recompressed into a cache file and handed to the
 * upload manager with the key and upload token from the server's reply. Results reach
 * NewMessageActivity's handler as what 1 (sent) or 2 (failed), with upload progress as what 3.
 */
package cn.talderel.here.activities;

import android.graphics.Bitmap;

import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.BitmapUtils;
import cn.talderel.here.util.HttpStatusException;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;

import org.json.JSONObject;

class PostMessageTask implements Runnable {

    final NewMessageActivity activity;

    PostMessageTask(NewMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Content and address are URL-encoded as UTF-8, while the coordinates are sent exactly
            // as the text fields hold them; private and image are sent as 1 or 0.
            String data = "token=" + LoginPrefs.getToken() + "&latitude=" + activity.latitudeText.getText() + "&longitude=" + activity.longitudeText.getText() + "&altitude=" + activity.altitudeText.getText() + "&content=" + URLEncoder.encode(activity.contentText.getText().toString(), "UTF-8") + "&address=" + URLEncoder.encode(activity.address, "UTF-8") + "&private=" + (activity.privateCheckBox.getCheckStatus() ? 1 : 0) + "&image=" + (activity.imageUri != null ? 1 : 0);
            JSONObject resultJSON = JsonParser.parseObject(HttpUtil.post("https://app.here.example/new_message.php", data, "token=" + LoginPrefs.getToken()));
            if (LoginPrefs.handleLoginResult(resultJSON.getInt("status"))) {
                if (activity.imageUri == null) {
                    activity.handler.sendEmptyMessage(1);
                } else {
                    // decodeSampled gets 1500 and 1500 as its target size; a null result ends the
                    // post as failed.
                    Bitmap bitmap = BitmapUtils.decodeSampled(activity, activity.imageUri, 1500, 1500);
                    if (bitmap == null) {
                        activity.handler.sendEmptyMessage(2);
                    } else {
                        File file = new File(activity.getExternalCacheDir() + "/temp.jpg");
                        // An old temp.jpg is replaced with an empty file, and the stream below
                        // writes over it in any case.
                        if (file.exists()) {
                            file.delete();
                            file.createNewFile();
                        }
                        String[] fileNameSplit = (BitmapUtils.getFileFromUri(activity, activity.imageUri)).getName().split("\\.");
                        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                        // The output format follows the source file's extension: photo.PNG gives
                        // PNG, while photo.jpg or a name without a dot gives JPEG.
                        if (fileNameSplit[fileNameSplit.length - 1].toLowerCase().equals("png"))
                            format = Bitmap.CompressFormat.PNG;
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        if (!bitmap.compress(format, 80, fileOutputStream))
                            activity.handler.sendEmptyMessage(2);
                        else {
                            fileOutputStream.close();
                            // From here the outcome arrives later through UploadCompletionHandler
                            // and UploadProgressHandler, which post to the same handler.
                            activity.uploadManager.put(file, resultJSON.getString("key"), resultJSON.getString("token"), new UploadCompletionHandler(this), new UploadOptions(null, null, false, new UploadProgressHandler(this), null));
                        }
                    }
                }
            } else
                activity.handler.sendEmptyMessage(2);
        } catch (HttpStatusException e) {
            LogUtil.writeErrorMessage("PostNewMessage", "Internet exception code=" + e.statusCode);
            activity.handler.sendEmptyMessage(2);
        } catch (Exception e) {
            LogUtil.writeErrorLog("PostNewMessage", "Exception", e);
            activity.handler.sendEmptyMessage(2);
        }
    }
}
