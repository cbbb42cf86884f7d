package com.gartelin.toqutech.ui;

import android.widget.TextView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.model.PassModelInfo;

/**
 * The "every level cleared" screen, opened by the level modes with the "modelInfo" extra once the
 * last pass is done. Its button (AllPassView$1) goes back to the level menu below; this class
 * declares no anonymous class of its own.
 */
public class AllPassView extends BaseLayoutActivity {
    private PassModelInfo modelInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_pass;
    }

    @Override
    protected void initViews() {
        modelInfo = getIntent().getParcelableExtra("modelInfo");
        TextView content = (TextView) findViewById(R.id.all_pass_content);
        content.setText(getString(R.string.all_pass_content, modelInfo.getMaxPass(), modelInfo.getScore()));
        findViewById(R.id.btn_ok).setOnClickListener(new AllPassView$1(this));
    }

    void handleClick() {
        finish();
    }
}
