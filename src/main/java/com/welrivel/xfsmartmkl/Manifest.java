/*
 * Holds the JPUSH_MESSAGE permission name as a string constant.
 */
package com.welrivel.xfsmartmkl;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.welrivel.xfsmartmkl.permission.JPUSH_MESSAGE";
    }
}
