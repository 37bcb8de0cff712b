/*
 * Shows the installed app's version name and handles taps on the update row and the official-site
 * row. The update row acts on the visibility of the update flag. That flag stays hidden until the
 * inherited showVersion override receives a VersionUpDate, stores it in versionInfo and reveals
 * the flag and the new version text. After that, a tap opens showUpdateDialog; before it, a toast
 * says the version is current. The site row starts OfficialSiteActivity.
 */
package com.hc.flzx_v02.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.VersionUpDate;
import com.hc.library.binding.EventBinding;
import com.hc.library.binding.ViewId;

public class AboutActivity extends CheckVersionUpdateActivity {
    @ViewId(viewId = R.id.current_version)
    private TextView currentVersion;
    private String versionName;
    @ViewId(viewId = R.id.version_update_flag)
    private TextView versionUpdateFlag;
    @ViewId(viewId = R.id.version_value)
    private TextView versionValue;
    @ViewId(viewId = R.id.layout_official_site)
    private LinearLayout officialSiteLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerActivity(this);

        setContentView(R.layout.activity_about);

        // If the package lookup fails, versionName stays null and the empty-text branch below
        // runs.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(versionName)) {
            currentVersion.setText(versionName);
        } else {
            currentVersion.setText("");
        }
    }

    @EventBinding(viewIds = {R.id.layout_official_site, R.id.layout_version_update})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_version_update:
                // The flag's visibility is the only sign here that an update is known, and
                // showVersion is what turns it on.
                if (versionUpdateFlag.getVisibility() == View.VISIBLE) {
                    showUpdateDialog();
                } else {
                    Toast.makeText(this, "当前版本是最新版本！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_official_site:
                startActivity(new Intent(this, OfficialSiteActivity.class));
                break;
        }
    }

    @Override
    public void showVersion(VersionUpDate versionUpDate) {
        // Stored before the flag is made visible, so by the time a tap can reach showUpdateDialog
        // the bean is already set.
        versionInfo = versionUpDate;
        versionUpdateFlag.setVisibility(View.VISIBLE);
        versionValue.setVisibility(View.VISIBLE);
        versionValue.setText(versionUpDate.getTagObject().getVersion());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("wen","assasda");
    }
}
