/* Stand-in for the Facebook Android SDK's FacebookOperationCanceledException: the user cancelled. */
package com.facebook;

/**
 * Takes only a message, unlike the SDK's class.
 */
public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
