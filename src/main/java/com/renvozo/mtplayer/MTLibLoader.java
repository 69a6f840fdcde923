/*
 * Loads a named native library; an implementation may throw UnsatisfiedLinkError or
 * SecurityException.
 */
package com.renvozo.mtplayer;

public interface MTLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
