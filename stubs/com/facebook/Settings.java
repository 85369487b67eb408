/* Stand-in for the Facebook Android SDK's Settings: it keeps the logging behaviors asked for. */
package com.facebook;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class Settings {
    private static final Set<LoggingBehavior> behaviors = Collections.synchronizedSet(EnumSet.noneOf(LoggingBehavior.class));

    /**
     * Only kept here; unlike the SDK, no extra logging follows.
     */
    public static void addLoggingBehavior(LoggingBehavior behavior) {
        behaviors.add(behavior);
    }
}
