/*
 * Download failure carrying an int code and its own copy of the message; the code stays 0 when a
 * constructor does not take one.
 */
package com.renvozo.multithreaddownload;

/**
 * 下载过程中的异常
 */
public class DownloadException extends Exception {
	private String message;
	private int code;

	public DownloadException() {
	}

	public DownloadException(String message) {
		super(message);
		this.message = message;
	}

	public DownloadException(int code, String message) {
		super(message);
		this.code = code;
		this.message = message;
	}

	public DownloadException(int code, Throwable tr) {
		super(tr);
		this.code = code;
	}

	public DownloadException(String message, Throwable tr) {
		super(message, tr);
		this.message = message;
	}

	public DownloadException(int code, String message, Throwable tr) {
		super(message, tr);
		this.code = code;
		this.message = message;
	}

	public DownloadException(Throwable tr) {
		super(tr);
	}

	/**
	 * Null for constructors given only a Throwable or nothing, while Throwable's getMessage then
	 * gives the cause's string; setMessage changes only this field.
	 */
	public String getErrorMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
