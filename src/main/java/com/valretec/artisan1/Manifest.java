package com.valretec.artisan1;

/**
 * Holds the custom permission name strings, namespaced under the app package.
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.valretec.artisan1.permission.JPUSH_MESSAGE";
        /** Signature permission (AndroidManifest.xml) that the WeChat login and payment results are sent under, so no other app sends them. */
        public static final String WX_RESULT = "com.valretec.artisan1.permission.WX_RESULT";
    }
}
