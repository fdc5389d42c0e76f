/*
 * Runs the map home screen. On creation it sends users who are not logged in to LoginActivity.
 * Otherwise it starts a Baidu LocationClient for a fix, wires the drawer and toolbar buttons,
 * shows the profile photo and name, and creates a GeoCoder. Fixes reach the activity through
 * locationListener, and background work runs on new threads or in GeocodingTask; the handler,
 * tasks and listeners are each constructed with this activity. currentLocation stays null until
 * the first fix, so several actions do nothing before then.
 */
package cn.talderel.here.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.account.UserData;
import cn.talderel.here.fragments.BaiduMapFragment;
import cn.talderel.here.fragments.GoogleMapFragment;
import cn.talderel.here.fragments.MapBounds;
import cn.talderel.here.fragments.MapController;
import cn.talderel.here.util.ImageCache;
import cn.talderel.here.util.ImageLoader;
import cn.talderel.here.util.ImageRequest;
import cn.talderel.here.util.SystemBarTint;
import cn.talderel.here.views.CircleImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;

import java.io.File;

import org.json.JSONArray;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    CircleImageView userHeadPhoto;
    TextView userName;
    TextView titleAddress;
    View progressView;
    EditText destinationInput;

    /**
     * The zoom, my-location and history buttons use mapFragment and each check it for null first;
     * the add button checks whether it is a GoogleMapFragment before reading googleMapFragment.
     */
    BaiduMapFragment baiduMapFragment;
    MapController mapFragment;

    GoogleMapFragment googleMapFragment;
    InputMethodManager inputMethodManager;
    private DrawerLayout drawerLayout;
    public LocationClient locationClient = null;
    boolean locating = false;
    /**
     * Null until the first location fix; search() and the add button both test it before use.
     */
    BDLocation currentLocation = null;
    GeoCoder geoCoder = null;
    /**
     * Created with this activity during construction, before onCreate; onCreate registers it with
     * locationClient and onDestroy unregisters it.
     */
    public BDLocationListener locationListener = new MainLocationListener(this);
    JSONArray nearbyMessages;
    /**
     * Zero means not yet measured; onResume reads the system status_bar_height dimension and pads
     * the title bar with it.
     */
    int statusBarHeight = 0;
    JSONArray notices = null;
    Handler handler = new MainMessageHandler(this);
    /**
     * Viewport of the last accepted updateLocation call. All values start at 0, so the first call
     * is accepted unless it lies within 0.02 degrees of 0,0 in both coordinates.
     */
    double lastLatitude = 0, lastLongitude = 0, lastDeltaLng = 0, lastDeltaLat = 0;

    /**
     * Each call starts a new thread running MainMessageTask for the given viewport. Earlier
     * requests are neither cancelled nor queued, so overlapping calls run at the same time.
     */
    final void requestMessages(double longitude, double latitude, double deltaLng, double deltaLat) {
        new Thread(new MainMessageTask(this, longitude, latitude, deltaLng, deltaLat)).start();
    }

    /**
     * Starts MainNoticeTask on its own thread, but only for a logged-in user.
     */
    private void loadUserProfile() {
        if (!LoginPrefs.isLoggedIn()) {
            return;
        }
        new Thread(new MainNoticeTask(this)).start();
    }

    private void initViews() {
        findViewById(R.id.add_new_btn).setOnClickListener(this);
        findViewById(R.id.menu_btn).setOnClickListener(this);
        findViewById(R.id.my_msg_btn).setOnClickListener(this);
        findViewById(R.id.my_bookmark_btn).setOnClickListener(this);
        findViewById(R.id.new_notice_btn).setOnClickListener(this);
        findViewById(R.id.bm_user_msg_btn).setOnClickListener(this);
        findViewById(R.id.history_btn).setOnClickListener(this);
        findViewById(R.id.settings_btn).setOnClickListener(this);
        findViewById(R.id.zoom_in_btn).setOnClickListener(this);
        findViewById(R.id.zoom_out_btn).setOnClickListener(this);
        findViewById(R.id.go_to_my_location_btn).setOnClickListener(this);
        findViewById(R.id.location_search_btn).setOnClickListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        progressView = findViewById(R.id.progress_view);
        titleAddress = (TextView) findViewById(R.id.title_address);
        userHeadPhoto = (CircleImageView) findViewById(R.id.user_head_photo);
        userName = (TextView) findViewById(R.id.user_name);

        // Uses the cached head photo when its file exists. Otherwise the photo is queued with
        // ImageLoader under the same head key, and MainImageLoadListener receives the result.
        UserData profile = LoginPrefs.getUserData();
        File cacheFile = ImageCache.getCachedFile(profile.head);
        if (cacheFile.exists()) {
            userHeadPhoto.setImageURI(Uri.fromFile(cacheFile));
        } else {
            ImageLoader.submit(profile.head, new ImageRequest("http://app.example/profile_image/" + profile.head,
                    new MainImageLoadListener(this)));
        }
        userName.setText(profile.name);

        // The location search button shows and hides the soft keyboard through this manager.
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        destinationInput = (EditText) findViewById(R.id.destination_input);
        // Editor actions and focus changes on the destination box go to listeners that are given
        // this activity.
        destinationInput.setOnEditorActionListener(new MainEditorActionListener(this));
        destinationInput.setOnFocusChangeListener(new MainFocusChangeListener(this));
    }


    /**
     * Input that is empty or only whitespace does nothing, and so does a search before the first
     * location fix, while currentLocation is null and no map is shown yet.
     */
    final void search() {
        if (destinationInput.getText().toString().trim().length() == 0 || currentLocation == null) {
            return;
        }
        // The loading view is shown before either geocoding path starts.
        showLoading();
        // When getLocationWhere() is 1, the Baidu GeoCoder from onCreate handles the query and
        // MainGeoCoderListener gets its results; any other value uses GeocodingTask. Both paths
        // send the untrimmed text, so leading and trailing spaces reach the geocoder.
        if (currentLocation.getLocationWhere() == 1) {
            geoCoder.geocode(new GeoCodeOption().address(destinationInput.getText().toString()).city(""));
        } else {
            new GeocodingTask(this).execute(destinationInput.getText().toString());
        }

    }


    /**
     * onCreate calls this after creating locationClient and before start(), so the options cover
     * the first request; with a null locationClient it would throw.
     */
    private void configureLocationClient() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Results come back as bd09ll, the coordinate type the Baidu map works in. Its altitude
        // feeds NewMessageActivity.
        option.setCoorType("bd09ll");
        // A scan span of 0 requests a single fix, not periodic updates.
        option.setScanSpan(0);
        // Requesting the address makes hasAddr() and getAddrStr() usable; the add button passes
        // that string on to NewMessageActivity.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        this.locationClient.setLocOption(option);
    }

    /**
     * A move of 0.02 degrees or more in either longitude or latitude is accepted and stored in the
     * last* fields. Example: after 116.40, 39.90 is accepted, a call with 116.41, 39.91 differs by
     * 0.01 on both axes and is dropped. A call with 116.43, 39.91 passes on longitude alone.
     */
    public void updateLocation(double longitude, double latitude, double deltaLng, double deltaLat) {
        // Ignore positions that moved less than 0.02 degrees in both directions
        if (Math.abs(longitude - lastLongitude) < 0.02 && Math.abs(latitude - lastLatitude) < 0.02) {
            return;
        }
        lastLongitude = longitude;
        lastLatitude = latitude;
        lastDeltaLng = deltaLng;
        lastDeltaLat = deltaLat;
        // The progress view and its animation start only when the view is not already visible. A
        // call accepted while the animation runs only updates the stored viewport.
        if (progressView.getVisibility() != View.VISIBLE) {

            progressView.setVisibility(View.VISIBLE);
            // Grows the width from 0 to full over 5000 ms while the height stays unchanged;
            // MainAnimationListener receives the animation's events.
            ScaleAnimation animation =
                    new ScaleAnimation(0f, 1f, 1f, 1f);
            animation.setDuration(5000);
            animation.setAnimationListener(new MainAnimationListener(this));
            progressView.startAnimation(animation);
        }
    }

    public void onMapReady() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 1 re-requests the address for the current fix after a successful
            // result. currentLocation must be non-null here. NaN is passed for both deltas.
            case 1:
                if (resultCode == RESULT_OK) {
                    requestMessages(currentLocation.getLongitude(), currentLocation.getLatitude(), Double.NaN, Double.NaN);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zoom_in_btn: {
                if (mapFragment != null) {
                    mapFragment.zoomIn();
                }
                break;
            }
            case R.id.zoom_out_btn: {
                if (mapFragment != null) {
                    mapFragment.zoomOut();
                }
                break;
            }
            case R.id.go_to_my_location_btn: {
                if (mapFragment != null) {
                    mapFragment.moveToMyLocation();
                }
                break;
            }
            case R.id.history_btn: {
                // Without a map there are no bounds, so the button does nothing. Otherwise the
                // center and half spans of the visible area go to HistoryMessageActivity.
                if (mapFragment == null) {
                    break;
                }
                MapBounds bounds = mapFragment.getMapBounds();
                HistoryMessageActivity.start(this, bounds.centerLng, bounds.centerLat, bounds.lngHalfSpan, bounds.latHalfSpan);
                break;
            }
            case R.id.new_notice_btn: {
                // notices is passed as it stands and is null until something assigns it. The
                // button hides itself once pressed.
                UserNoticeActivity.start(this, notices);
                findViewById(R.id.new_notice_btn).setVisibility(View.GONE);
                break;
            }
            case R.id.my_msg_btn: {
                // Without a login, this button opens LoginActivity instead of the user's messages.
                if (LoginPrefs.isLoggedIn()) {
                    Intent intent = new Intent(this, MyMessageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.my_bookmark_btn: {
                Intent intent = new Intent(this, BookmarkActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.settings_btn: {
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.bm_user_msg_btn: {
                Intent intent = new Intent(this, BMUserMessageActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.location_search_btn: {
                // Toggles the destination box. Opening it clears the text, focuses the box and
                // forces the keyboard up; closing it hides both and searches only when the text is
                // not blank.
                if (destinationInput.getVisibility() == View.GONE) {
                    destinationInput.setText("");
                    destinationInput.setVisibility(View.VISIBLE);
                    destinationInput.requestFocus();
                    inputMethodManager.showSoftInput(destinationInput, InputMethodManager.SHOW_FORCED);
                } else {
                    destinationInput.setVisibility(View.GONE);
                    inputMethodManager.hideSoftInputFromWindow(destinationInput.getWindowToken(), 0);
                    if (destinationInput.getText().toString().trim().length() > 0) {
                        search();
                    }
                }
                break;
            }
            case R.id.menu_btn: {
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            }
            case R.id.add_new_btn: {
                // When the Google map is active and googleMapFragment has a fix, that fix is used.
                // Only the address string still comes from the Baidu result, or empty when there
                // is none.
                if (mapFragment instanceof GoogleMapFragment) {
                    Location location = googleMapFragment.getMyLocation();
                    if (location != null) {
                        NewMessageActivity.start(this, location.getLatitude(),
                                location.getLongitude(),
                                location.hasAltitude() ? location.getAltitude() : 0,
                                currentLocation == null ? "" : (currentLocation.hasAddr() ? currentLocation.getAddrStr() : ""));
                        break;
                    }
                }
                // Fallback when no Google fix was used. With no Baidu fix yet the button does
                // nothing, and a fix without altitude passes 0.
                if (currentLocation != null) {
                    NewMessageActivity.start(this, currentLocation.getLatitude(),
                            currentLocation.getLongitude(),
                            currentLocation.hasAltitude() ? currentLocation.getAltitude() : 0,
                            currentLocation.hasAddr() ? currentLocation.getAddrStr() : "");
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login, the activity opens LoginActivity, warns and finishes before any SDK,
        // view or location setup. The fields set below therefore stay null, and onDestroy guards
        // against that.
        if (!LoginPrefs.isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            MyApplication.showWarning(getString(R.string.please_login));
            finish();
            return;
        }
        // Initializes the Baidu SDK with the application context before setContentView inflates
        // the layout.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_main);
        // From Lollipop on, the window is laid out under a transparent status bar. On KitKat,
        // SystemBarTint tints the bar instead, and older versions keep the default bars. onResume
        // pads the title bar to make room for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTint tintManager = new SystemBarTint(this);
            tintManager.setTintVisible(true);
            tintManager.setTintResource(R.color.transparent);
        }

        // The listener is registered and the options are set before start(), so the first fix uses
        // these settings.
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        configureLocationClient();
        locationClient.start();

        // The loading view with a locating message appears as soon as the location request starts.
        showLoadingMessage(getString(R.string.locating));
        showLoading();

        initViews();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Open the drawer once on first launch to show it to the user
        if (!settings.getBoolean("HAS_ILLUSTRATE_DRAWER", false)) {
            drawerLayout.openDrawer(Gravity.RIGHT);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("HAS_ILLUSTRATE_DRAWER", true);
            editor.apply();
        }

        // search() uses this GeoCoder for fixes whose getLocationWhere() is 1; onDestroy releases
        // it.
        geoCoder = GeoCoder.newInstance();
        MainGeoCoderListener listener = new MainGeoCoderListener(this);
        geoCoder.setOnGetGeoCodeResultListener(listener);

        loadUserProfile();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is stopped before its listener is removed.
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens the right drawer and consumes the event only when the drawer is
        // closed. If the drawer is already open or drawerLayout is null, the case falls through to
        // the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (drawerLayout != null && !drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume until a nonzero height is stored. If the status_bar_height resource
        // is missing, the height stays 0, the title padding is 0 and the lookup repeats on the
        // next resume.
        if (statusBarHeight == 0) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            FrameLayout titleLayout = (FrameLayout) findViewById(R.id.title_layout);
            titleLayout.setPadding(0, statusBarHeight, 0, 0);
        }
    }
}
