/*
 * Shows the running app's version name from AppMetaUtil and closes on the bar's back button; the
 * layout is set and its views are bound by BaseLayoutActivity before initViews runs.
 */
package com.gartelin.toqutech.ui;

import android.view.View;
import android.widget.TextView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.util.AppMetaUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * About screen: the app's version name and a close button. Settings shows the about dialog of
 * DialogUtils instead; nothing in the app starts this screen.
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
        findViewById(R.id.btn_bar_back).setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Click handler that closes the owning activity.
     */
    private static class CloseClickListener implements View.OnClickListener {
        /**
         * A static nested class reaches the activity only through this field, with no hidden
         * outer-instance reference; the listener lives as long as the button that holds it.
         */
        final AboutActivity activity;

        CloseClickListener(final AboutActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View v) {
            // finish() runs between the enter and exit trace calls, so the whole click is recorded.
            NBSEventTraceEngine.onClickEventEnter(v, this);
            this.activity.finish();
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
