package com.gartelin.toqutech.ui;

import android.widget.TextView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.util.AppMetaUtil;

/**
 * About screen: the app's version name and a close button. AboutActivity$1 is the close
 * listener, so this class declares no anonymous class of its own. Settings shows the about
 * dialog of DialogUtils instead; nothing in the app starts this screen.
 */
public class AboutActivity extends BaseLayoutActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {
        TextView versionName = (TextView) findViewById(R.id.version_name);
        versionName.setText(AppMetaUtil.getVersionName(this));
        findViewById(R.id.btn_bar_back).setOnClickListener(new AboutActivity$1(this));
    }
}
