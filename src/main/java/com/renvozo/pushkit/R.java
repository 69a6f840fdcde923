package com.renvozo.pushkit;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755152;
        public static final int pushkit_channel = 2131755878;

        private string() {
        }
    }
}
