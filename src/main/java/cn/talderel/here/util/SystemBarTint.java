/*
 * Adds semi-transparent views behind the status bar and navigation bar when the window draws under
 * them, and lets the activity tint or show those views. The constructor reads the theme attributes
 * and window flags to decide which bars are translucent. It then asks SystemBarConfig for bar
 * sizes and placement and attaches one plain View per translucent bar to the decor view. The views
 * start hidden: setTintVisible shows or hides them together, and setTintResource changes only the
 * status bar background.
 */
package cn.talderel.here.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

public class SystemBarTint
{
    /**
     * Filled once when the class loads; stays null below KitKat or when the reflective lookup
     * fails.
     */
    static String mainKeysProperty = null;
    private View statusBarView;
    private View navBarView;
    private boolean translucentStatus;
    private boolean translucentNavigation;
    private boolean visible;
    private final SystemBarConfig config;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // read the "qemu.hw.mainkeys" system property through reflection
            try {
                Class<?> properties = Class.forName("android.os.SystemProperties");
                Method getMethod = properties.getDeclaredMethod("get", String.class);
                getMethod.setAccessible(true);
                // SystemProperties is not part of the public SDK, hence the reflection; any error,
                // including a missing class or method, ends in the catch.
                mainKeysProperty = (String)getMethod.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                mainKeysProperty = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public SystemBarTint(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorViewGrp = (ViewGroup) win.getDecorView();

        // obtain theme attrs...
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TypedArray attrs = activity.obtainStyledAttributes(new int[] {
                    android.R.attr.windowTranslucentStatus,
                    android.R.attr.windowTranslucentNavigation
            });
            try {
                // Indexes 0 and 1 follow the order of the attribute array above.
                translucentStatus = attrs.getBoolean(0, false);
                translucentNavigation = attrs.getBoolean(1, false);
            } finally {
                attrs.recycle();
            }

            // ...and apply any flags already set on the window
            WindowManager.LayoutParams winParams = win.getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // A translucent flag set on the window counts even when the theme does not set it; the
            // flags can only turn translucency on here.
            if ((winParams.flags & bits) != 0) {
                translucentStatus = true;
            }
            bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            if ((winParams.flags & bits) != 0) {
                translucentNavigation = true;
            }
        }

        // Below KitKat both flags are still false at this point, so SystemBarConfig gets false for
        // both and no view is added.
        config = new SystemBarConfig(activity, translucentStatus, translucentNavigation);

        // without a navigation bar there is nothing to tint below the content
        if (!config.hasNavigationBar()) {
            translucentNavigation = false;
        }

        if (translucentStatus) {
            addStatusBarView(activity, decorViewGrp);
        }

        if (translucentNavigation) {
            addNavBarView(activity, decorViewGrp);
        }
    }

    private void addStatusBarView(Context context, ViewGroup decorViewGrp) {
        statusBarView = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        // When the navigation bar sits on the right and gets its own view, the status view stops
        // short of it by the bar's width.
        if (translucentNavigation && !config.isNavigationAtBottom()) {
            params.rightMargin = config.getNavigationBarWidth();
        }
        statusBarView.setLayoutParams(params);
        // 0x99000000 is ARGB black with alpha 0x99, about 60 percent opaque.
        statusBarView.setBackgroundColor(0x99000000);
        statusBarView.setVisibility(View.GONE);
        decorViewGrp.addView(statusBarView);
    }

    private void addNavBarView(Context context, ViewGroup decorViewGrp) {
        navBarView = new View(context);
        FrameLayout.LayoutParams params;
        // Bottom placement gives a full-width strip of bar height; otherwise the view is a
        // full-height strip of bar width on the right.
        if (config.isNavigationAtBottom()) {
            params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, config.getNavigationBarHeight());
            params.gravity = Gravity.BOTTOM;
        } else {
            params = new FrameLayout.LayoutParams(
                    config.getNavigationBarWidth(), FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.RIGHT;
        }
        navBarView.setLayoutParams(params);
        navBarView.setBackgroundColor(0x99000000);
        navBarView.setVisibility(View.GONE);
        decorViewGrp.addView(navBarView);
    }

    public void setTintResource(int resId) {
        // Only the status view is tinted, and only when it was created, since statusBarView is
        // null otherwise.
        if (translucentStatus) {
            statusBarView.setBackgroundResource(resId);
        }
    }

    public void setTintVisible(boolean visible) {
        this.visible = visible;

        // Each bar without a view is skipped, so no null view is touched.
        if (translucentStatus) {
            statusBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (translucentNavigation) {
            navBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
