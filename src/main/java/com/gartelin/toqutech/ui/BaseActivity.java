/*
 * Gives each activity an event bus subscriber and a shared indeterminate progress dialog, both
 * created in onCreate. Subclasses may call showProgress and hideProgress only after that point.
 */
package com.gartelin.toqutech.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gartelin.toqutech.bus.BusSubscriber;

public abstract class BaseActivity extends AppCompatActivity {

    protected ProgressDialog progressDialog;

    protected BusSubscriber eventBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = new BusSubscriber();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setIndeterminate(true);
    }

    /**
     * Both methods check isShowing first, so repeated or unmatched calls do nothing.
     */
    protected void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every subscription made through eventBus, such as the arena update listener, when
        // the activity is destroyed.
        eventBus.unsubscribeAll();
    }
}
