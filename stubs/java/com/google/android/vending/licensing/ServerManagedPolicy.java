// Stand-in for the Play licensing library's policy (com.google.android.vending.licensing).
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
    final Context context;
    final AESObfuscator obfuscator;

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
        this.context = context;
        this.obfuscator = obfuscator;
    }
}
