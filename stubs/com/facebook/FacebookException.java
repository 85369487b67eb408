/* Stand-in for the Facebook Android SDK's FacebookException: a failed request or dialog. */
package com.facebook;

/**
 * Takes only a message; the SDK's class also takes a cause.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
