// Stand-in for the Play licensing library's callback interface (com.google.android.vending.licensing).
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
