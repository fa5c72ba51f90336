/*
 * Stand-in for the player library's assertions (obfuscated as g.a, served by no registry).
 */
package com.google.android.exoplayer2.g;

public final class a {
    /**
     * Hands back reference, or throws NullPointerException when it is null.
     */
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
