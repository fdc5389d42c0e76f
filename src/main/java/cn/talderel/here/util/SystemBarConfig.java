/*
 * Reads the status bar height, whether there is a navigation bar, its height and width, and
 * whether it sits at the bottom, once in the constructor, from the system "android" dimension and
 * bool resources. The values are fixed for the orientation the activity had at construction, so a
 * config built before a rotation reports the old navigation bar height and position. A missing
 * resource gives a size of 0.
 */
package cn.talderel.here.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

/**
 * Sizes and place of the system bars, read from the system's dimension resources.
 */
class SystemBarConfig {
    private final boolean translucentStatus;
    private final boolean translucentNavigation;
    private final int statusBarHeight;
    private final int navigationBarHeight;
    private final int navigationBarWidth;
    private final boolean hasNavigationBar;
    private final boolean navigationAtBottom;

    SystemBarConfig(Activity activity, boolean translucentStatus, boolean translucentNavigation) {
        Resources res = activity.getResources();
        boolean portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        DisplayMetrics metrics = res.getDisplayMetrics();
        this.translucentStatus = translucentStatus;
        this.translucentNavigation = translucentNavigation;
        statusBarHeight = getDimension(res, "status_bar_height");
        // "qemu.hw.mainkeys" 1 means hardware keys and no bar, 0 a bar; otherwise the device tells
        int showId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // The mainKeysProperty value overrides the device resource, so an emulator set to "1"
        // reports no bar even when config_showNavigationBar says otherwise.
        if ("1".equals(SystemBarTint.mainKeysProperty)) {
            hasNavigationBar = false;
        } else if ("0".equals(SystemBarTint.mainKeysProperty)) {
            hasNavigationBar = true;
        } else if (showId != 0) {
            hasNavigationBar = res.getBoolean(showId);
        } else {
            // This is the fallback when the resource lookup found nothing: a device without a
            // permanent menu key is taken to draw an on-screen bar.
            hasNavigationBar = !ViewConfiguration.get(activity).hasPermanentMenuKey();
        }
        // Portrait and landscape use different dimension names, so the orientation read above
        // chooses the height. There is no bar when the device has none.
        navigationBarHeight = hasNavigationBar
                ? getDimension(res, portrait ? "navigation_bar_height" : "navigation_bar_height_landscape") : 0;
        navigationBarWidth = hasNavigationBar ? getDimension(res, "navigation_bar_width") : 0;
        // On a phone (smallest width under 600dp) in landscape the bar moves to the side
        float smallestWidthDp = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
        // For example, a 1080x1920 screen at density 3 is 360dp at its smallest, so in landscape
        // the bar is not at the bottom. A 1600x2560 screen at density 2 is 800dp, so its bar stays
        // at the bottom.
        navigationAtBottom = portrait || smallestWidthDp >= 600;
    }

    private static int getDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, and that becomes a size of 0 rather than a
        // resource exception.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    boolean hasNavigationBar() {
        return hasNavigationBar;
    }

    boolean isNavigationAtBottom() {
        return navigationAtBottom;
    }

    int getStatusBarHeight() {
        return statusBarHeight;
    }

    int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    int getNavigationBarWidth() {
        return navigationBarWidth;
    }
}
