/*
 * Passes each JSON response that LoginActivity's JsonCallback delivers on to the activity's
 * registerProfile.
 */
package com.gartelin.toqutech.ui;

import org.json.JSONObject;

class LoginCallback extends LoginActivity.JsonCallback {
    final LoginActivity loginActivity;

    LoginCallback(LoginActivity loginActivity) {
        // JsonCallback is an inner class of LoginActivity, so its constructor needs the enclosing
        // instance, supplied by this qualified super call.
        loginActivity.super();
        this.loginActivity = loginActivity;
    }

    @Override
    protected void onResponse(JSONObject o) {
        loginActivity.registerProfile(o);
    }
}
