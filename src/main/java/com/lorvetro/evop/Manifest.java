/*
 * Holds the custom permission name for JPush messages.
 */
package com.lorvetro.evop;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.lorvetro.evop.permission.JPUSH_MESSAGE";
    }
}
