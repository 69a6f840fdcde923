package com.renvozo.mobile.browser.lib.net;

public final class R {
	private R() {
	}

	public static final class string {
		public static final int app_name = 0x7f100090;

		private string() {
		}
	}
}
