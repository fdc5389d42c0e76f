/*
 * Profile screen that shows the logged-in user's nickname, gender, signature and avatar, and
 * routes each row to an editor. refreshUserInfo reloads these values from LoginPrefs on every
 * onResume, so changes made in the edit activities show on return. A gender change goes through a
 * confirmation dialog, and so does logout. A new avatar is picked from the gallery, scaled to
 * 200x200, written to headPhotoFile and handed to UploadProfileImageTask on a background thread.
 */
package cn.talderel.here.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.account.UserData;
import cn.talderel.here.activities.userinfoedit.UserNameEditActivity;
import cn.talderel.here.activities.userinfoedit.UserSignatureEditActivity;
import cn.talderel.here.util.BitmapUtils;
import cn.talderel.here.util.ImageCache;
import cn.talderel.here.util.LogUtil;
import cn.talderel.here.util.SystemBarTint;

import java.io.File;
import java.io.FileOutputStream;

public class UserinfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView nicknameView;
    TextView      genderView;
    private TextView signatureView;
    ImageView     headPhotoView;
    /**
     * Fixed path in the app's external cache directory; each new avatar overwrites the same file
     * before it is uploaded.
     */
    File          headPhotoFile;

    Handler       handler = new UserinfoHandler(this);
    /**
     * Snapshot of the user data taken by the last refreshUserInfo call.
     */
    UserData      userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(
                    R.color.theme_dark_blue));
            window.setNavigationBarColor(getResources().getColor(
                    R.color.theme_dark_blue));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTint tint = new SystemBarTint(this);
            tint.setTintVisible(true);
            tint.setTintResource(R.color.theme_dark_blue);
        }

        headPhotoView = (ImageView) findViewById(R.id.head_photo);
        headPhotoFile = new File(this.getExternalCacheDir()
                + "/upload_head_photo.jpg");

        nicknameView = (TextView) findViewById(R.id.nickname);
        genderView = (TextView) findViewById(R.id.gender);
        signatureView = (TextView) findViewById(R.id.user_signature);

        findViewById(R.id.prev_btn).setOnClickListener(this);
        findViewById(R.id.nickname_item).setOnClickListener(this);
        findViewById(R.id.gender_item).setOnClickListener(this);
        findViewById(R.id.head_photo_item).setOnClickListener(this);
        findViewById(R.id.signature_item).setOnClickListener(this);
        findViewById(R.id.logout_item).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the text and avatar
        // views are filled only here.
        refreshUserInfo();
    }

    final void refreshUserInfo() {
        userInfo = LoginPrefs.getUserData();

        nicknameView.setText(userInfo.name);
        // A sex of 1 shows male; any other value, including 0, shows female.
        genderView.setText((userInfo.sex == 1 ? R.string.male : R.string.female));
        signatureView.setText(userInfo.description);

        // the cached file is named after the last path segment of the image
        String[] patharr = userInfo.head.split("/");
        File headPhoto = ImageCache.getCachedFile(patharr[patharr.length - 1]);
        // A cached copy is shown directly; otherwise ImageCache downloads the image into
        // headPhotoView and notifies an ImageTransferListener.
        if (headPhoto.exists()) {
            headPhotoView.setImageURI(Uri.fromFile(headPhoto));
        } else {
            ImageCache.loadImage(
                    "http://app.demo-host.example/profile_image/"
                            + patharr[patharr.length - 1],
                    patharr[patharr.length - 1], headPhotoView,
                    new ImageTransferListener(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.prev_btn:
            finish();
            break;
        case R.id.nickname_item:
            UserNameEditActivity.launch(this);
            break;
        case R.id.gender_item:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.notice);

            // The dialog names the opposite of the current gender: a user with sex 1 is asked to
            // switch to female.
            builder.setMessage(Html.fromHtml(String.format(
                    getString(R.string.confirm_change_gender),
                    (LoginPrefs.getUserData().sex == 1 ? getString(R.string.female)
                            : getString(R.string.male)))));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.confirm, new SexChoiceListener(
                    this));
            builder.setNegativeButton(R.string.cancel, new CancelDialogListener(
                    this));
            builder.show();
            break;
        case R.id.signature_item:
            UserSignatureEditActivity.launch(this);
            break;
        case R.id.head_photo_item:
            // Request code 1 ties this picker to the case 1 branch in onActivityResult.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 1);
            break;
        case R.id.logout_item:
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.confirm_logout))
                    .setTitle(getString(R.string.notice))
                    .setPositiveButton(getString(R.string.confirm),
                            new LogoutDialogListener(this))
                    .setNegativeButton(getString(R.string.cancel),
                            new LogoutCancelListener(this)).create().show();
            break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 1:
            if (resultCode == RESULT_OK) {
                // Shown before decoding; it is not hidden here on the success path, since the
                // upload thread is still running.
                showLoading();
                // 获得图片的uri
                Uri originalUri = data.getData();
                // The picked image is decoded and scaled to 200 by 200; a null result skips both
                // saving and uploading.
                Bitmap bitmap = BitmapUtils.resize(BitmapUtils.loadFromUri(
                       MyApplication.getContext(), originalUri), 200,
                        200);
                if (bitmap != null) {
                    try {
                        if (headPhotoFile.exists()) {
                            headPhotoFile.delete();
                            headPhotoFile.createNewFile();
                        }
                        FileOutputStream os = new FileOutputStream(
                                headPhotoFile);
                        // JPEG at quality 80; the stream is flushed and closed before the upload
                        // thread starts.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                        os.flush();
                        os.close();
                        Thread uploadThread = new Thread(
                                new UploadProfileImageTask(this));
                        uploadThread.start();
                    } catch (Exception e) {
                        // Any failure while writing or starting the upload hides the loading
                        // indicator and shows a modify-failed error.
                        LogUtil.writeErrorLog("updateInfo", "Exception="
                                + e.getMessage(), e);
                        hideLoading();
                        MyApplication.showError(getString(R.string.modify_fail));
                    }
                    // The bitmap is recycled after both the success and the failure paths, once
                    // its JPEG has been written or abandoned.
                    bitmap.recycle();
                }
            }
            break;
        }
    }
}
