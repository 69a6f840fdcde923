/*
 * Wraps the Tencent X5 SDK's icon database in one lazily created, app-wide instance so callers use
 * the IconListener interface instead of the SDK's own callback type. Each method forwards straight
 * to the SDK object. Unlike the cookie wrapper, no call is wrapped in try/catch, so SDK exceptions
 * reach the caller.
 */
package com.renvozo.webview.core;

import android.content.ContentResolver;
import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebIconDatabase;

public class CommonWebIconDatabase {

	public interface IconListener{
		
		void onReceivedIcon(String url,Bitmap icon);
	}
	// synchronized avoids multiple thread specially initialize the object multiple times
	
	public static synchronized CommonWebIconDatabase getInstance() {
		if (null == sWebIconDatabase) {
			sWebIconDatabase = new CommonWebIconDatabase();
		}
		return sWebIconDatabase;
	}

	private static CommonWebIconDatabase sWebIconDatabase = null;
	/**
	 * Fetched once, when the single wrapper is constructed; every method below delegates to this
	 * object.
	 */
	private  WebIconDatabase mTbsWebIconDatabase = WebIconDatabase.getInstance();

	private CommonWebIconDatabase() {
	}
	
	public void open(String path) {
		mTbsWebIconDatabase.open(path);
	}
	
	public void close() {
		mTbsWebIconDatabase.close();
	}

	public void removeAllIcons() {
		mTbsWebIconDatabase.removeAllIcons();
	}
	
	public void requestIconForPageUrl(String url, final IconListener iconListener) {
		// Adapts the SDK callback to IconListener; with a null listener the received icon is
		// dropped.
		mTbsWebIconDatabase.requestIconForPageUrl(url, new WebIconDatabase.a(){

			@Override
			public void a(String iconUrl, Bitmap icon) {
				if(iconListener != null){
					iconListener.onReceivedIcon( iconUrl, icon);
				}
			}
		});
	}
	
	public void bulkRequestIconForPageUrl(ContentResolver cr, 
                String where,final IconListener iconListener) {
		mTbsWebIconDatabase.bulkRequestIconForPageUrl(cr, where, new WebIconDatabase.a(){
                @Override
                	public void a(String iconUrl, Bitmap icon) {
                	if(iconListener != null){
                		iconListener.onReceivedIcon( iconUrl, icon);
                	}
                }});
	}
	
	public void retainIconForPageUrl(String url) {
		mTbsWebIconDatabase.retainIconForPageUrl(url);
	}

	public void releaseIconForPageUrl(String url) {
		mTbsWebIconDatabase.releaseIconForPageUrl(url);
	}
}
