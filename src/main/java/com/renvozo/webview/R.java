package com.renvozo.webview;

public final class R {
	private R() {
	}

	public static final class string {

		public static final int meitu_webview_choose_file = 0x7f100218;
		public static final int meitu_webview_download_failed = 0x7f100219;
		public static final int meitu_webview_pic_save_at = 0x7f10021a;
		public static final int meitu_webview_pic_save_pop = 0x7f10021b;
		public static final int meitu_webview_saving = 0x7f10021c;
		public static final int meitu_webview_start_download = 0x7f10021d;

		private string() {
		}

	}

	public static final class raw {

		public static final int lang_639_1 = 0x7f0f001f;

		private raw() {
		}
	}

}
