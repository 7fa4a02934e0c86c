/*
 * Holds the custom JPush message permission string for this app's package.
 */
package com.dravibex.pihu;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dravibex.pihu.permission.JPUSH_MESSAGE";
    }
}
