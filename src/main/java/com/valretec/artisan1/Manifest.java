package com.valretec.artisan1;

/**
 * Holds the custom permission name string, namespaced under the app package.
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.valretec.artisan1.permission.JPUSH_MESSAGE";
    }
}
