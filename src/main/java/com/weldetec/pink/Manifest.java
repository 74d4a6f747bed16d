/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.weldetec.pink;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.weldetec.pink.permission.C2D_MESSAGE";
    }
}
