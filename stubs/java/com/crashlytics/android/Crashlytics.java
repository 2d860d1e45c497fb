package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash-reporting SDK, which no registry serves: it sends nothing
 * anywhere and writes the breadcrumbs to the standard error stream.
 */
public class Crashlytics {

    public static void log(String msg) {
        System.err.println("Crashlytics: " + msg);
    }
}
