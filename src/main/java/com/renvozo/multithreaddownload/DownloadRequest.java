/*
 * Describes one download: address, target file, title, description, resumable flag, tag and
 * priority. The constructors are private and there are no setters, so requests are made only
 * through Builder and do not change afterwards. build passes the builder's fields on as they
 * stand, with no checks, so anything left unset comes through as null, false or 0.
 */
package com.renvozo.multithreaddownload;

import java.io.File;

/**
 * 下载请求
 */
public class DownloadRequest {
	
	/** 下载地址 **/
	private String url;
	/** 下载后的文件保存的本地路径 **/
	private File file;
	/** 下载任务的标题 **/
	private CharSequence title;
	/** 下载任务的描述信息 **/
	private CharSequence description;
	/** 是否支持断点下载，默认不支持 **/
	private boolean resumable;
	/** 下载的tag **/
	private String tag;
	/** 下载的优先级 **/
	private int priority;

	private DownloadRequest() {
	}

	private DownloadRequest(String url, File file, CharSequence title, CharSequence description, boolean resumable, String tag, int priority) {
		this.url = url;
		this.file = file;
		this.title = title;
		this.description = description;
		this.resumable = resumable;
		this.tag = tag;
		this.priority = priority;
	}

	public String getUrl() {
		return url;
	}

	public File getFile() {
		return file;
	}

	public CharSequence getTitle() {
		return title;
	}

	public CharSequence getDescription() {
		return description;
	}
	
	public boolean isResumable() {
		return resumable;
	}

	/**
	 * 获取下载的tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * 获取下载的优先级
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * Each setter returns this so calls chain; one builder can be reused, each build making a new
	 * request from its current values.
	 */
	public static class Builder {

		private String url;
		private File file;
		private CharSequence title;
		private CharSequence description;
		private boolean resumable;
		private String tag;
		private int priority;

		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		public Builder setFile(File file) {
			this.file = file;
			return this;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setDescription(CharSequence description) {
			this.description = description;
			return this;
		}

		public Builder setResumable(boolean resumable) {
			this.resumable = resumable;
			return this;
		}

		/**
		 * 设置下载的tag
		 */
		public Builder setTag(String tag) {
			this.tag = tag;
			return this;
		}

		/**
		 * 设置下载的优先级
		 */
		public Builder setPriority(int priority) {
			this.priority = priority;
			return this;
		}

		/**
		 * Nothing is validated here, so a null url or file is accepted.
		 */
		public DownloadRequest build() {
			return new DownloadRequest(url, file, title, description, resumable, tag, priority);
		}

	}
}
