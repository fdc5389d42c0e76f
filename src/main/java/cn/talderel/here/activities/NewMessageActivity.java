/*
 * Form for writing a new message at a given location: the coordinates, altitude and address arrive
 * as extras, an optional image can be picked, and submitting posts the message on a background
 * thread. start sends users who are not logged in to LoginActivity, and otherwise opens the form
 * for a result. onCreate fills the location views and starts a GeocodeTask when the address is
 * empty. It then builds a Qiniu UploadManager for chunked uploads, recorded under the external
 * cache directory. PostMessageTask, GeocodeTask and the handler receive this activity and can
 * reach its package-visible fields, such as imageUri, contentText, privateCheckBox, uploadManager,
 * address and sendingDialog.
 */
package cn.talderel.here.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.dialog.LoadingDialog;
import cn.talderel.here.util.BitmapUtils;
import cn.talderel.here.util.SystemBarTint;
import cn.talderel.here.views.CheckBoxItemView;

import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.io.IOException;

public class NewMessageActivity extends BaseActivity implements View.OnClickListener {
    private final int themeColor = R.color.theme_dark_blue;
    /**
     * Request code for the image chooser; it is the only code onActivityResult acts on.
     */
    private final int pickImageRequest = 1;
    private final int locationRequest = 2;
    private final int submitRequest = 3;
    private final int cameraRequest = 4;

    Handler handler = new NewMessageHandler(this);

    TextView addressText = null, latitudeText = null, longitudeText = null, altitudeText = null;
    TextView contentText = null;
    /**
     * A non-null value means an image is attached; the photo button uses it to decide between
     * removing the image and opening the chooser.
     */
    Uri imageUri = null;
    private ImageView photoImage = null, photoButtonImage = null;
    CheckBoxItemView privateCheckBox = null;
    UploadManager uploadManager;

    /**
     * These stay 0 when the launching intent lacks the extras, because of the getDoubleExtra
     * defaults.
     */
    double longitude = 0, latitude = 0;
    private double altitude = 0;
    String address = "";
    int uploadProgress = 0;
    LoadingDialog sendingDialog;

    /**
     * Logged-out users get the login screen instead of the form, and the caller then receives no
     * result from this activity.
     */
    public static void start(Activity activity, double lat, double lng, double alt, String addr) {
        if (!LoginPrefs.isLoggedIn()) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else {
            Intent intent = new Intent(activity, NewMessageActivity.class);

            intent.putExtra("latitude", lat);
            intent.putExtra("longitude", lng);
            intent.putExtra("altitude", alt);
            intent.putExtra("addr", addr);

            // The caller sees request code 1 in its own onActivityResult; the back button returns
            // RESULT_CANCELED.
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * Login is checked again at send time; when logged out nothing happens and no dialog appears.
     * The dialog is shown before the thread starts, so it is already visible while PostMessageTask
     * runs.
     */
    private void submit() {
        if (LoginPrefs.isLoggedIn()) {
            sendingDialog.show();

            new Thread(new PostMessageTask(this)).start();
        }
    }

    private void initUploader() {
        File uploadCacheDirectory = new File(getExternalCacheDir().getAbsolutePath() + "/qiniu/upload/");
        if (!uploadCacheDirectory.exists()) {
            // mkdirs also creates any missing parents of the qiniu/upload path.
            uploadCacheDirectory.mkdirs();
        }
        FileRecorder fileRecorder = null;
        String file = getExternalCacheDir().getAbsolutePath() + "/qiniu/upload/recorder";

        // If FileRecorder throws IOException, the error is ignored and fileRecorder stays null
        // when it is handed to the configuration.
        try {
            fileRecorder = new FileRecorder(file);
        } catch (IOException e) {
        }

        UploadKeyGenerator uploadKeyGenerator = new UploadKeyGenerator(this);

        // With a 256 KiB chunk size and a 512 KiB threshold, a 300 KiB image goes up in one
        // request, while a 1 MiB image goes in 4 chunks of 256 KiB. The second recorder call also
        // supplies UploadKeyGenerator, which is built with this activity.
        Configuration config = new Configuration.Builder().
                chunkSize(256 * 1024)  //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  //启用分片上次的阈值
                .connectTimeout(10)     //链接超时
                .responseTimeout(60)    //服务器响应超时
                .recorder(fileRecorder)     // recorder分片上传时，已上传片记录器
                .recorder(fileRecorder, uploadKeyGenerator) //  keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
                .zone(Zone.zone0)        //设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();

        uploadManager = new UploadManager(config);
    }

    /**
     * Geocoding runs off the main thread in GeocodeTask, which receives this activity.
     */
    private void fetchAddress() {
        new Thread(new GeocodeTask(this)).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, and any result other than RESULT_OK, is ignored.
        switch (requestCode) {
            case pickImageRequest:
                if (resultCode == RESULT_OK) {
                    imageUri = data.getData();

                    WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);

                    // The preview is decoded for half the screen width; for example, a 1080 px
                    // wide screen asks for a 540 px target.
                    Bitmap bitmap = BitmapUtils.loadScaledBitmap(imageUri, displayMetrics.widthPixels / 2);
                    if (bitmap != null) {
                        // The view keeps the bitmap's aspect ratio at full screen width. For
                        // example, a 540x405 bitmap gives a scale of 0.75, so on a 1080 px screen
                        // the params are 1080x810. A null bitmap leaves the preview unchanged.
                        float scale = (float) bitmap.getHeight() / (float) bitmap.getWidth();
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(displayMetrics.widthPixels, (int) (displayMetrics.widthPixels * scale));

                        photoImage.setImageBitmap(bitmap);
                        photoImage.setLayoutParams(params);
                        photoImage.setVisibility(View.VISIBLE);

                        photoButtonImage.setImageResource(R.drawable.photo_delete_white);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_btn:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.photo_btn:
                // Acts as a toggle: with an image attached it clears the preview and imageUri, and
                // otherwise it opens the system content picker for any image type.
                if (imageUri != null) {
                    photoImage.setVisibility(View.GONE);
                    photoImage.setImageBitmap(null);

                    photoButtonImage.setImageResource(R.drawable.photo_white);

                    imageUri = null;
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

                    intent.setType("image/*");

                    intent.putExtra("return-data", true);

                    startActivityForResult(intent, pickImageRequest);
                }
                break;
            case R.id.submit_btn:
                // Text is required; an attached image alone cannot be sent.
                if (contentText.getText().length() == 0) {
                    MyApplication.showError(getString(R.string.error_empty_content));
                } else {
                    submit();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same login check as start, for launches that bypass it.
        if (!LoginPrefs.isLoggedIn()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_new_message);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getResources().getColor(R.color.theme_dark_blue));
            window.setNavigationBarColor(getResources().getColor(R.color.theme_dark_blue));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTint t = new SystemBarTint(this);
            t.setTintVisible(true);
            t.setTintResource(themeColor);
        }

        findViewById(R.id.prev_btn).setOnClickListener(this);

        addressText = (TextView) findViewById(R.id.loc_addr);
        latitudeText = (TextView) findViewById(R.id.loc_lat);
        longitudeText = (TextView) findViewById(R.id.loc_lon);
        altitudeText = (TextView) findViewById(R.id.loc_alt);
        contentText = (TextView) findViewById(R.id.text);

        Intent intent = getIntent();

        // Expects the "addr" extra as set by start. An empty address starts background geocoding
        // and shows the unknown-location label meanwhile.
        address = intent.getStringExtra("addr");
        // Missing extras fall back to 0, the same defaults as the fields.
        longitude = intent.getDoubleExtra("longitude", 0);
        latitude = intent.getDoubleExtra("latitude", 0);
        altitude = intent.getDoubleExtra("altitude", 0);

        if (address.length() == 0) fetchAddress();

        addressText.setText(address.length() == 0 ? getString(R.string.unknown_location) : address);
        // String.valueOf prints the full double, for example 116.397 as "116.397", while altitude
        // below is cut to two decimals.
        longitudeText.setText(String.valueOf(longitude));
        latitudeText.setText(String.valueOf(latitude));
        // Uses the default locale, so 8.5 shows as "8.50", or as "8,50" in a locale with a decimal
        // comma.
        altitudeText.setText(String.format("%.2f", altitude));

        findViewById(R.id.photo_btn).setOnClickListener(this);
        photoImage = (ImageView) findViewById(R.id.photo);
        photoButtonImage = (ImageView) findViewById(R.id.photo_btn_image);

        // Created once here and shown by submit for each send.
        sendingDialog = new LoadingDialog(this, getString(R.string.sending));

        findViewById(R.id.submit_btn).setOnClickListener(this);
        privateCheckBox = (CheckBoxItemView) findViewById(R.id.is_private_btn);

        // The uploader is built last, after the views exist, so worker tasks started later always
        // find uploadManager set.
        initUploader();
    }
}
