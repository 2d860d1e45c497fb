// Stand-in for the License Verification Library's LicenseChecker: there is no licence server, so every check is refused.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    /** Policy.NOT_LICENSED of the library. */
    public static final int NOT_LICENSED = 0x0231;

    /**
     * The library's constructor also takes a policy and a public key.
     */
    public LicenseChecker(Context context) {
    }

    /** Calls back at once, on the caller's thread. */
    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(NOT_LICENSED);
    }

    public void onDestroy() {
    }
}
