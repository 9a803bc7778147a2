/*
 * Exposes one permission name as a string constant under Manifest.permission.
 */
package com.brarotix.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.brarotix.android.permission.C2D_MESSAGE";
    }
}
