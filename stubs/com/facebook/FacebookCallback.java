/*
 * Stand-in for Facebook sign-in (a sign-in service that cannot be had here). Only the members the
 * app calls; it signs in nobody unless a run or test has set the account. See README.md.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
