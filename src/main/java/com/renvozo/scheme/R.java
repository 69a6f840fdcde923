package com.renvozo.scheme;

public final class R {

    private R() {

    }

    public static final class string {

        private string() {

        }

        public static final int meitu_scheme_choose_file = 0x7f1001fc;
        public static final int meitu_scheme_download_failed = 0x7f1001fd;
        public static final int meitu_scheme_pic_save_at = 0x7f1001fe;
        public static final int meitu_scheme_pic_save_pop = 0x7f1001ff;
        public static final int meitu_scheme_saving = 0x7f100200;
        public static final int meitu_scheme_start_download = 0x7f100201;

    }

}
