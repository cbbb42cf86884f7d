/*
 * Reads the finished mode's PassModelInfo from the intent, writes its top pass and score into the
 * summary text, and finishes when the button is pressed.
 */
package com.gartelin.toqutech.ui;

import android.view.View;
import android.widget.TextView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.model.PassModelInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * The "every level cleared" screen, opened by the level modes with the "modelInfo" extra once the
 * last pass is done. Its button goes back to the level menu below.
 */
public class AllPassView extends BaseLayoutActivity {
    private PassModelInfo modelInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_pass;
    }

    @Override
    protected void initViews() {
        // The opener must put a PassModelInfo under modelInfo; getParcelableExtra returns null
        // when the extra is absent.
        modelInfo = getIntent().getParcelableExtra("modelInfo");
        TextView content = (TextView) findViewById(R.id.all_pass_content);
        // all_pass_content takes two format arguments in this order: the highest pass number, then
        // the score.
        content.setText(getString(R.string.all_pass_content, modelInfo.getMaxPass(), modelInfo.getScore()));
        findViewById(R.id.btn_ok).setOnClickListener(new OkClickListener(this));
    }

    void handleClick() {
        finish();
    }

    /**
     * Click handler that forwards every click to the view's handleClick().
     */
    private static class OkClickListener implements View.OnClickListener {
        /**
         * A static listener that reaches the screen only through this field, so handleClick can
         * stay package-private and outside the listener.
         */
        final AllPassView allPassView;

        OkClickListener(final AllPassView allPassView) {
            this.allPassView = allPassView;
        }

        @Override
        public void onClick(final View v) {
            // handleClick() runs between the enter and exit trace calls.
            NBSEventTraceEngine.onClickEventEnter(v, this);
            this.allPassView.handleClick();
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
