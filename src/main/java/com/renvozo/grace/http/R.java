package com.renvozo.grace.http;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f100090;
        private string() {}
    }
}
