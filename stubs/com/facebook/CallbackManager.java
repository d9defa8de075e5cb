/*
 * Stand-in for Facebook sign-in (a sign-in service that cannot be had here). Only the members the
 * app calls; it signs in nobody unless a run or test has set the account. See README.md.
 */
package com.facebook;

import android.content.Intent;

/**
 * The stand-in's sign-in opens no screen of its own, so no result ever comes back to this.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
