/* Stand-in for the Facebook Android SDK's LoggingBehavior: what the SDK may print. */
package com.facebook;

/**
 * Holds one constant; the SDK's enum has more, such as REQUESTS.
 */
public enum LoggingBehavior {
    INCLUDE_ACCESS_TOKENS
}
