// Stand-in for the Facebook SDK's audiences (com.facebook).
package com.facebook;

public enum SessionDefaultAudience {
    EVERYONE, FRIENDS, ONLY_ME
}
