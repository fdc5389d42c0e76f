/*
 * Shows a screen whose back button closes it and whose version label is filled with this app's own
 * version name, read from the package manager.
 */
package cn.talderel.here.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.talderel.here.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.prev_btn).setOnClickListener(this);
        // If the lookup throws, the trace is printed and the label keeps whatever text the layout
        // gave it.
        try {
            ((TextView) findViewById(R.id.version_text))
                    .setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
