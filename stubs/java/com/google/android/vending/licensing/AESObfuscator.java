// Stand-in for the Play licensing library's obfuscator (com.google.android.vending.licensing);
// the refusing checker stores nothing, so it keeps only what it was given.
package com.google.android.vending.licensing;

public class AESObfuscator {
    final byte[] salt;
    final String packageName;
    final String deviceId;

    public AESObfuscator(byte[] salt, String packageName, String deviceId) {
        this.salt = salt;
        this.packageName = packageName;
        this.deviceId = deviceId;
    }
}
