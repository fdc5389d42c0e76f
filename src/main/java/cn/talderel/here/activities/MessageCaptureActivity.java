/*
 * Shows one message passed in as a Parcelable extra and centres a map on its coordinates so the
 * user can capture a snapshot of the map. onCreate picks a Google or Baidu map fragment from the
 * PREFS_MAP_TYPE preference and Play services availability, and keeps the choice behind the shared
 * MapController field mapView. It then fills the header views from the message and either shows
 * its stored address or starts a reverse geocode. The geocode reply goes to GeocodeResultListener
 * and the snapshot goes to CaptureBitmapSaver, both built with this activity, so they can reach
 * package-visible fields such as addressText, imageDirText and handler. geoCoder lives as long as
 * the activity and is released in onDestroy.
 */
package cn.talderel.here.activities;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talderel.here.MessageItem;
import cn.talderel.here.R;
import cn.talderel.here.fragments.SimpleBaiduMapFragment;
import cn.talderel.here.fragments.MapController;
import cn.talderel.here.fragments.SimpleGoogleMapFragment;
import cn.talderel.here.util.ImageCache;
import cn.talderel.here.util.SystemBarTint;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;

public class MessageCaptureActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Colour resource id, not a colour value: the Lollipop branch resolves it with getColor, and
     * the KitKat branch hands it to SystemBarTint as a resource.
     */
    private final int themeColor = R.color.theme_dark_blue;
    private final int mapPadding = 4;
    Handler handler = new CaptureHandler(this);

    private ImageView userHeadImage, messageImage;
    private TextView userNameText, messageText, locationText;
    TextView addressText, imageDirText;
    MessageItem message;
    /**
     * One geocoder per activity, created with the instance; requestAddress reuses it, and
     * onDestroy frees it.
     */
    GeoCoder geoCoder = GeoCoder.newInstance();

    private MapController mapView;
    private SimpleGoogleMapFragment googleMapFragment;
    private SimpleBaiduMapFragment baiduMapFragment;

    /**
     * Stores m under "EXTRA_MSG", the key onCreate reads back into a MessageItem field, so m
     * should be a MessageItem.
     */
    public static void start(Context context, Parcelable m) {
        Intent intent = new Intent(context, MessageCaptureActivity.class);
        intent.putExtra("EXTRA_MSG", m);
        context.startActivity(intent);
    }

    /**
     * The address does not come back as a return value; it arrives later through the
     * GeocodeResultListener registered here. onCreate calls this only when the message has no
     * stored address.
     */
    private void requestAddress() {
        GeocodeResultListener listener = new GeocodeResultListener(this);
        geoCoder.setOnGetGeoCodeResultListener(listener);
        // LatLng takes latitude first, then longitude, matching the message getters used here.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(message.getLatitude(), message.getLongitude())));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_btn:
                finish();
                break;
            case R.id.go_to_position:
                EditText latView = (EditText) findViewById(R.id.latitude), lngView = (EditText) findViewById(R.id.longitude);

                // Both fields are parsed before the map moves, so a bad value in either leaves the
                // map where it was. For example, "39.9" and "abc" make the second Double.valueOf
                // throw, and setCenter is never reached. An empty field throws the same way.
                try {
                    final double lat, lng;
                    lat = Double.valueOf(latView.getText().toString());
                    lng = Double.valueOf(lngView.getText().toString());

                    mapView.setCenter(lat, lng, 0);
                } catch (Exception e) {
                }

                break;
            case R.id.capture_btn:
                // A non-empty imageDirText blocks further captures from this button. The saver
                // gets this activity rather than a return value.
                if (mapView != null && imageDirText.getText().length() == 0) {
                    mapView.takeSnapshot(new CaptureBitmapSaver(this));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra finishes before setContentView, so none of the view fields are ever
        // assigned on that path.
        message = getIntent().getParcelableExtra("EXTRA_MSG");
        if (message == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_message_capture);

        // Lollipop and above colour the status and navigation bars directly, KitKat draws a tint
        // view through SystemBarTint, and older versions keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(themeColor));
            window.setNavigationBarColor(getResources().getColor(themeColor));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTint t = new SystemBarTint(this);
            t.setTintVisible(true);
            t.setTintResource(themeColor);
        }

        findViewById(R.id.prev_btn).setOnClickListener(this);
        findViewById(R.id.capture_btn).setOnClickListener(this);
        findViewById(R.id.go_to_position).setOnClickListener(this);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // 0: automatic, 1: Baidu map, otherwise: Google map
        if (sp.getInt("PREFS_MAP_TYPE", 0) == 0) {
            // In automatic mode Google's map is used only when Play services report SUCCESS; every
            // other status falls back to the Baidu map.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                googleMapFragment = new SimpleGoogleMapFragment();

                // commit schedules the add rather than running it at once, so the fragment is
                // attached to R.id.map_fragment later in the main-thread cycle.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.map_fragment, googleMapFragment);
                transaction.commit();

                // From here on only mapView is used; the typed field just records which concrete
                // fragment was chosen.
                mapView = googleMapFragment;
            } else {
                baiduMapFragment = new SimpleBaiduMapFragment();

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.map_fragment, baiduMapFragment);
                transaction.commit();

                mapView = baiduMapFragment;
            }
        } else if (sp.getInt("PREFS_MAP_TYPE", 0) == 1) {
            baiduMapFragment = new SimpleBaiduMapFragment();

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.map_fragment, baiduMapFragment);
            transaction.commit();

            mapView = baiduMapFragment;
        } else {
            googleMapFragment = new SimpleGoogleMapFragment();

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.map_fragment, googleMapFragment);
            transaction.commit();

            mapView = googleMapFragment;
        }

        // The map starts on the message's position, with the same third argument of 0 that the
        // go-to button passes.
        mapView.setCenter(message.getLatitude(), message.getLongitude(), 0);

        imageDirText = (TextView) findViewById(R.id.image_dir);
        userHeadImage = (ImageView) findViewById(R.id.user_head_photo);
        messageImage = (ImageView) findViewById(R.id.msg_image);
        userNameText = (TextView) findViewById(R.id.user_name);
        messageText = (TextView) findViewById(R.id.msg_text);
        addressText = (TextView) findViewById(R.id.address);
        locationText = (TextView) findViewById(R.id.location);
        // The format string receives latitude, then longitude, as doubles.
        locationText.setText(String.format(getString(R.string.location_string), message.getLatitude(), message.getLongitude()));

        userNameText.setText(message.getUserName());
        messageText.setText(message.getContent());

        // An empty image name hides the image view; otherwise the "-medium" variant is read from
        // the local image cache, with no download started here.
        if (message.getImage().length() > 0) {
            File file = ImageCache.getCachedFile(message.getImage() + "-medium");
            messageImage.setImageURI(Uri.fromFile(file));
        } else {
            messageImage.setVisibility(View.GONE);
        }

        // The head photo is always read from the cache path, whether or not that file exists yet.
        File file = ImageCache.getCachedFile(message.getUserHead());
        userHeadImage.setImageURI(Uri.fromFile(file));

        if (message.getAddress().length() > 0) {
            addressText.setText(message.getAddress());
        } else {
            requestAddress();
        }
    }

    @Override
    protected void onDestroy() {
        // The geocoder is freed before the superclass teardown.
        geoCoder.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume when the message has no image: it measures the parent LinearLayout
        // with no size limit, then gives messageText that full measured height.
        if (message.getImage().length() == 0) {
            ((LinearLayout) messageText.getParent()).measure(LinearLayout.MeasureSpec.makeMeasureSpec(0, LinearLayout.MeasureSpec.UNSPECIFIED),
                    LinearLayout.MeasureSpec.makeMeasureSpec(0, LinearLayout.MeasureSpec.UNSPECIFIED));
            messageText.setHeight(((LinearLayout) messageText.getParent()).getMeasuredHeight());
        }
    }
}
