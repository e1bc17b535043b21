/*
 * Declares the app's custom push-message permission name as a constant string.
 */
package com.torrito.wsapp.fourfive;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.torrito.wsapp.fourfive.permission.JPUSH_MESSAGE";
    }
}
