/*
 * Stand-in for Facebook sign-in (a sign-in service that cannot be had here). Only the members the
 * app calls; it signs in nobody unless a run or test has set the account. See README.md.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Signs in with the account set by setAccount, or cancels when none is set.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static AccessToken account;
    private AccessToken signedIn;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /** Stand-in only: the account that the next sign-in signs in with; null for none. */
    public static void setAccount(AccessToken accessToken) {
        account = accessToken;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                signedIn = account;
                if (callback == null) {
                    return;
                }
                if (signedIn == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new LoginResult(signedIn));
                }
            }
        });
    }

    public void logOut() {
        signedIn = null;
    }
}
