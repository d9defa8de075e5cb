/*
 * Stand-in for Facebook sign-in (a sign-in service that cannot be had here). Only the members the
 * app calls; it signs in nobody unless a run or test has set the account. See README.md.
 */
package com.facebook;

/**
 * The reply that comes with a request's result; the app reads only the result.
 */
public final class GraphResponse {
}
