/*
 * Holds no members; the private constructor blocks instantiation.
 */
package com.renvozo.buildconfig;

public final class BuildConfigHelper {
    private BuildConfigHelper() {
    }
}
