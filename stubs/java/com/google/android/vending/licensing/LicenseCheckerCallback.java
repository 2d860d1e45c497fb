// Stand-in for the License Verification Library's LicenseCheckerCallback: the stand-in checker only ever refuses.
package com.google.android.vending.licensing;

/**
 * The library's callback also declares allow and applicationError.
 */
public interface LicenseCheckerCallback {

    void dontAllow(int reason);
}
