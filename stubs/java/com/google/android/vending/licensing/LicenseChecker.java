// Stand-in for the Play licensing library and its licence server (com.google.android.vending.licensing).
// No server can be had here, so every check is refused: dontAllow(NOT_LICENSED).
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    final Context context;
    final Policy policy;

    public LicenseChecker(Context context, Policy policy, String base64PublicKey) {
        this.context = context;
        this.policy = policy;
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }

    public void onDestroy() {
    }
}
