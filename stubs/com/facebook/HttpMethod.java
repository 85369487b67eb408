/* Stand-in for the Facebook Android SDK's HttpMethod: the method of a Graph API request. */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
