package cn.talderel.here.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.talderel.here.R;
import cn.talderel.here.util.ImageCache;
import cn.talderel.here.util.SystemBarTint;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

/**
 * Handles displaying a large image to users.
 */
public class ImageActivity extends BaseActivity {

    SubsamplingScaleImageView imageView;
    TextView progressText;
    /**
     * Names the image. Its cache files are tag + "-large" and tag + "-medium".
     */
    String tag;
    ImageDownloadHandler handler;
    private final int themeColor = R.color.black;

    public static void start(Context context, String tag) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("EXTRA_IMAGE_TAG", tag);

        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(R.anim.activity_center_fade_in, R.anim.activity_center_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getIntent().getExtras().getString("EXTRA_IMAGE_TAG");

        // A null or empty tag closes the activity before any layout is set.
        if (tag == null || tag.length() == 0) {
            finish();
        } else {
            setContentView(R.layout.activity_image);

            // Same bar setup as the other activities, but in black so the bars match the image
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.black));
                window.setNavigationBarColor(getResources().getColor(R.color.black));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SystemBarTint systemBarTint = new SystemBarTint(this);
                systemBarTint.setTintVisible(true);
                systemBarTint.setTintResource(R.color.black);
            }

            // Both the root view and the image have their own click listeners.
            findViewById(R.id.main).setOnClickListener(new ImageBackClickListener(this));

            progressText = (TextView) findViewById(R.id.download_progress);
            imageView = (SubsamplingScaleImageView) findViewById(R.id.image);
            imageView.setOnClickListener(new ImageCloseClickListener(this));

            File largeImage = ImageCache.getCachedFile(tag + "-large");
            File mediumImage = ImageCache.getCachedFile(tag + "-medium");

            handler = new ImageDownloadHandler(this);

            // If the large image is already cached, it is shown at once and the progress text is
            // hidden. Otherwise the medium file is shown while the large one downloads.
            if (largeImage.exists()) {
                imageView.setImage(ImageSource.uri(Uri.fromFile(largeImage)));
                progressText.setVisibility(View.GONE);
            } else {
                imageView.setImage(ImageSource.uri(Uri.fromFile(mediumImage)));
                // The download is named tag + "-large", the same name checked above, so a later
                // open can find the cached large file.
                ImageCache.loadImage("http://media.example/" + tag + "-large", tag + "-large", tag, new ImageDownloadListener(this));
            }
        }
    }
}
