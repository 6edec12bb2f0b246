// Stand-in for the Facebook SDK's session states (com.facebook).
package com.facebook;

public enum SessionState {
    OPENED, OPENED_TOKEN_UPDATED, CLOSED
}
