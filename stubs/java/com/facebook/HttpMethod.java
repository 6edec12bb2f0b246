// Stand-in for the Facebook SDK's request methods (com.facebook).
package com.facebook;

public enum HttpMethod {
    GET, POST
}
