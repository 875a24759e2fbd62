/*
 * Exposes two custom permission names, each prefixed with the app's package, as compile-time
 * string constants.
 */
package com.example.newjizhenshihosptital;

public final class Manifest {
    public static final class permission {
        public static  final String MIPUSH_RECEIVE = "com.example.newjizhenshihosptital.permission.MIPUSH_RECEIVE";
        public static  final String JPUSH_MESSAGE = "com.example.newjizhenshihosptital.permission.JPUSH_MESSAGE";
    }
}
