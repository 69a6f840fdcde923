/*
 * Fixed download settings: HTTP connect and read timeouts of 4000 each, the GET method name, and a
 * debug switch that is off.
 */
package com.renvozo.multithreaddownload;

/**
 * 下载任务的常量
 */
public class DownloadConstants {

	/**
	 * http相关的常量
	 */
	public static final class HttpConstants {
		/** 连接超时时间 */
		public static final int CONNECT_TIMEOUT = 4000;
		/** 读取超时时间 */
		public static final int READ_TIMEOUT = 4000;

		public static final String METHOD_GET = "GET";

	}

	/**
	 * 调试开关
	 */
	public static final class DebugFlags {
		public static final boolean ENABLED = false;
	}
}
