/*
 * Stand-in for Facebook sign-in (a sign-in service that cannot be had here). Only the members the
 * app calls; it signs in nobody unless a run or test has set the account. See README.md.
 */
package com.facebook;

/**
 * The signed-in account: its user id, and the name and email that a "me" request reads.
 */
public final class AccessToken {
    final String userId, name, email;

    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }
}
