/*
 * Declares the app's custom permission name as a string constant.
 */
package com.obvilor.RadBoarding;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.obvilor.RadBoarding.permission.C2D_MESSAGE";
    }
}
