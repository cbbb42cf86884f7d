/*
 * Every screen fragment gets one indeterminate progress dialog and a BusSubscriber, both built in
 * onCreate. The dialog is reachable under three field names that all hold the same object, and the
 * subscriptions end in onDestroy. Subclasses call showLoading before a request and hideLoading in
 * its callback.
 */
package com.gartelin.toqutech.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gartelin.toqutech.bus.BusSubscriber;

/**
 * Base of the screens' fragments. One ProgressDialog serves every loading name the fragments use
 * (showLoading/hideLoading, loadingView, loadingDialog, progressDialog). rxBus lives as long as the
 * fragment, as eventBus does in BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    protected ProgressDialog progressDialog;
    protected ProgressDialog loadingDialog;
    /**
     * The fragment itself: loadingView.showLoading() is showLoading().
     */
    protected BaseFragment loadingView;

    protected BusSubscriber rxBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created at the start of onCreate and released only in onDestroy, so anything a subclass
        // subscribes lasts the whole fragment lifetime.
        rxBus = new BusSubscriber();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setIndeterminate(true);
        // Same object, not a copy: showing or dismissing through loadingDialog or progressDialog
        // toggles the one dialog that showLoading and hideLoading check.
        loadingDialog = progressDialog;
        loadingView = this;
    }

    /**
     * Both loading methods need onCreate to have run, and repeated calls do nothing.
     */
    public void showLoading() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideLoading() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscriptions made by subclasses, such as the award refresh listeners.
        rxBus.unsubscribeAll();
    }
}
