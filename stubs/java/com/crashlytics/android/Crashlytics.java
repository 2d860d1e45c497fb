// Stand-in for the Crashlytics crash-reporting SDK, which no registry serves: it sends nothing and writes the breadcrumbs to standard error.
package com.crashlytics.android;

public class Crashlytics {

    /**
     * Does nothing; the real start initialises crash reporting.
     */
    public static void start(android.content.Context context) {
    }

    /** Custom keys only ride along with a crash report, which is never sent: dropped. */
    public static void setString(String key, String value) {
    }

    public static void log(String msg) {
        System.err.println("Crashlytics: " + msg);
    }

    public static void logException(Throwable throwable) {
        System.err.print("Crashlytics: ");
        throwable.printStackTrace();
    }
}
