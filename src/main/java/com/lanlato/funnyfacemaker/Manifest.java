/*
 * Declares an app-specific permission name as a constant in a nested permission class.
 */
package com.lanlato.funnyfacemaker;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lanlato.funnyfacemaker.permission.C2D_MESSAGE";
    }
}
