package com.renvozo.library.analytics;

public final class R {

    private R() {
    }
}
