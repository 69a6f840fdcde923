/*
 * Bridges the web view's chrome callbacks to Android. It launches a chooser for file uploads that
 * offers the file picker plus any camera apps. It routes activity results back to the page's
 * pending upload callback or to the camera and album script handlers, swaps a full-screen custom
 * view in place of the web view, and intercepts JS prompts that carry MTJs messages.
 * setCommonWebView must be called before the chooser or custom-view paths run, since both
 * dereference mCommonWebView. mCameraFilePath is shared state written by startFileChooser and
 * read, then cleared, by onActivityResult.
 */
package com.renvozo.webview.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.os.Process;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.webview.R;
import com.renvozo.webview.mtscript.MTCommandImageBase64SaveScript;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.Utils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommonWebChromeClient extends WebChromeClient {

	private static final String TAG = "CommonWebChromeClient";

	private CommonWebView mCommonWebView;

	/**
	 * Pending callback for the single-Uri openFileChooser overloads; answered and cleared in
	 * onActivityResult under request code 693.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Pending callback from onShowFileChooser; it is always answered with an array, empty rather
	 * than null when nothing was picked.
	 */
	private ValueCallback<Uri[]> mUploadMessageL;

	/**
	 * Non-null while a custom view is attached to the web view's parent; onShowCustomView uses it
	 * to refuse a second view.
	 */
	private View mCustomView;
	private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

	private static final int FILE_CHOOSER_RESULT_CODE = 693;
	private static final int FILE_CHOOSER_RESULT_CODE_L = 694;
    /**
     * File handed to camera apps through EXTRA_OUTPUT, so onActivityResult can fall back to it
     * when the result carries no data Uri.
     */
    private String mCameraFilePath;

    public void setCommonWebView(CommonWebView commonWebView) {
        this.mCommonWebView = commonWebView;
    }

    public CommonWebView getCommonWebView() {
        return mCommonWebView;
    }

    /**
     * The host activity must forward its results here. Codes 693 and 694 finish an upload: the
     * callback receives one value and is then nulled, so a later result with the same code is
     * ignored. Other codes go to the camera and album scripts.
     */
    public void onActivityResult(int requestCode,int resultCode,Intent intent){
		if (requestCode == FILE_CHOOSER_RESULT_CODE) {
			if (mUploadMessage != null) {
				if (resultCode == Activity.RESULT_OK) {
					Uri uri = null;
					if (intent == null) {
						uri = null;
					} else {
						uri = intent.getData();
					}
					// Camera case: with no data Uri, the saved file is used if it exists, and it
					// is scanned so media indexes pick it up.
					if(uri == null && mCameraFilePath != null){
				       File file = new File(mCameraFilePath);
				       if(file.exists()){
				    	   uri = Uri.fromFile(file);
				    	   Utils.scanFile(mCameraFilePath);
			           }	
				    }
					try {
						// Exceptions from the page's callback are logged and swallowed so the
						// fields below are still reset.
						mUploadMessage.onReceiveValue(uri);
					} catch (Exception e) {
						Utils.e(TAG,"mUploadMessage.onReceiveValue failure");
						e.printStackTrace();
					}
				} else {
					try {
						// A cancelled pick still answers with null so the page's file input is not
						// left waiting.
						mUploadMessage.onReceiveValue(null);
					} catch (Exception e) {
						Utils.e(TAG,"mUploadMessage.onReceiveValue failure");
						e.printStackTrace();
					}
					
				}
				// Clearing both fields ends this upload; the next chooser request sets them again.
				mUploadMessage = null;
				mCameraFilePath = null;
			}
		} else if (requestCode == FILE_CHOOSER_RESULT_CODE_L) {
			if (mUploadMessageL != null) {
				if (resultCode == Activity.RESULT_OK) {
					Uri uri = null;
					if (intent == null) {
						uri = null;
					} else {
						uri = intent.getData();
					}
				    if(uri == null && mCameraFilePath != null){
									 File file = new File(mCameraFilePath);
									 if(file.exists()){
										 uri = Uri.fromFile(file);
										 Utils.scanFile(mCameraFilePath);
									 }	
				     }
					
					try{
						// A picked Uri becomes a one-element array; a missing one becomes an empty
						// array.
						if(uri != null) {
							mUploadMessageL.onReceiveValue(new Uri[]{uri});
						}else{
							mUploadMessageL.onReceiveValue(new Uri[]{});
						}
					}catch(Exception e){
						Utils.e(TAG,"mUploadMessage.onReceiveValue failure");
						e.printStackTrace();
					}
				} else {
					try{
						mUploadMessageL.onReceiveValue(new Uri[]{});
					}catch(Exception e){
						Utils.e(TAG,"mUploadMessage.onReceiveValue failure");
						e.printStackTrace();
					} 
				}
				mUploadMessageL = null;
				mCameraFilePath = null;
			}
		}else if(requestCode  == MTCommandOpenCameraScript.REQUEST_CODE){
			// camera result
			if(resultCode  == Activity.RESULT_OK){
				// No Uri is passed for camera results, unlike the album branch, which forwards
				// intent.getData().
				MTCommandOpenCameraScript.postImageInfoToH5(getCommonWebView(),null);
			}

		}else if(requestCode  == MTCommandOpenAlbumScript.REQUEST_CODE){
			// album pick result
			if(resultCode  == Activity.RESULT_OK){
				// A RESULT_OK without an intent is dropped, and the page gets no album callback.
				if(intent!=null) {
					MTCommandOpenAlbumScript.postImageInfoToH5(getCommonWebView(),intent.getData());
				}
			}
		}
	}

	/**
	 * The legacy one-argument form defaults to images; every overload replaces any earlier pending
	 * callback.
	 */
	public void openFileChooser(ValueCallback<Uri> valueCallback) {
		mUploadMessage = valueCallback;
		startFileChooser(FILE_CHOOSER_RESULT_CODE,"image/*");
	}

	public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
		mUploadMessage = valueCallback;
		startFileChooser(FILE_CHOOSER_RESULT_CODE,acceptType);
	}

	/**
	 * The capture hint is not used; camera apps are offered whenever hasCameraPermissions allows.
	 */
	@Override
	public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
		mUploadMessage = valueCallback;
		startFileChooser(FILE_CHOOSER_RESULT_CODE,acceptType);
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		String type = null;
		if(fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length>0) {
			type = fileChooserParams.getAcceptTypes()[0];
		}else {
			type = "image/*";
		}

		mUploadMessageL = filePathCallback;
		startFileChooser(FILE_CHOOSER_RESULT_CODE_L,type);
		return true;
	}

	/**
	 * Opens a chooser offering the file system and, when allowed, the camera.
	 *
	 * @param type MIME type such as image/*, video/* or audio/*; may be empty
	 */
	@SuppressWarnings("deprecation")
	protected void startFileChooser(int request_code,String type) {
		// An empty type falls back to images, so the action and the gallery type are never empty.
		if(TextUtils.isEmpty(type)){
			type = "image/*";
		}
		String action = MediaStore.ACTION_IMAGE_CAPTURE;
		if (type.startsWith("video")) {
			action = MediaStore.ACTION_VIDEO_CAPTURE;
		}
		Context context = mCommonWebView.getContext(); 
		// Only an Activity can receive the result, so with any other context nothing is launched.
		if(context instanceof Activity){
			List<Intent> cameraIntents = null;
			if(hasCameraPermissions(context)){
				// Camera Supported 
				cameraIntents = new ArrayList<Intent>();
				Intent captureIntent = new Intent(action);
				PackageManager packageManager = context.getPackageManager();
				List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
				// The save path is created only when at least one camera app resolves, and that
				// one path is shared by all camera intents.
				if(listCam!=null && listCam.size()>0){
					if(type.startsWith("video")){
						mCameraFilePath = FileNameGenerator.generateVideoSavePath();
					}else {
						mCameraFilePath = FileNameGenerator.generateImageSavePath();
					}
					Iterator<ResolveInfo> camIt = listCam.iterator();
					while (camIt.hasNext()) {
	                    ResolveInfo res = camIt.next();
	                    String packageName = res.activityInfo.packageName;
	                    Intent intent = new Intent(captureIntent);
	                    // Each intent targets one resolved camera activity and gets a Uri for the
	                    // same file, with read and write grants so that app can write to it.
	                    intent.putExtra(MediaStore.EXTRA_OUTPUT,FileNameGenerator.getUriForShareOthers(context,new File(mCameraFilePath)));
						intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	                    intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
	                    intent.setPackage(packageName);
	                    cameraIntents.add(intent);
	                }
				}
			}
			// Filesystem.
			Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
			galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
			galleryIntent.setType(type);
			// Chooser of filesystem options.
			Intent chooserIntent = Intent.createChooser(galleryIntent, context.getString(R.string.meitu_webview_choose_file));
			// Add the camera options.
			if(cameraIntents!=null && cameraIntents.size()>0){
				// Camera intents appear as extra entries beside the file picker in the chooser.
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
						cameraIntents.toArray(new Parcelable[] {}));
			}
			((Activity)context).startActivityForResult(chooserIntent, request_code);
		}
	}

	/**
	 * Returns true below API 23, when CAMERA is not declared in the manifest, or when it is
	 * declared and granted at runtime. Android refuses capture intents from an app that declares
	 * CAMERA without holding it, which is why only that case returns false. A lookup failure also
	 * returns false, hiding the camera options.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private boolean hasCameraPermissions(Context context){ 
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // permission was granted at install time on < API-23
			return true; 
		}else{ 
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS); 
				String[] requestedPermissions = packageInfo.requestedPermissions; 
				boolean hasCameraPermission = false; 
				if(requestedPermissions!=null){ 
					for (String p : requestedPermissions) { 
						if (android.Manifest.permission.CAMERA.equals(p)) { 
							hasCameraPermission = true; 
							break; 
						} 
					} 
				} 
				if (hasCameraPermission && context.checkPermission(android.Manifest.permission.CAMERA, 
						Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) { 
					return false; 
				} 
				return true; 
			} catch (Throwable e) { 
				e.printStackTrace(); 
				return false; 
			} 
		} 
	} 

	@Override
	public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
		// A second request while one view is showing is refused at once by telling the caller its
		// view was hidden.
		if (mCustomView != null) {
			callback.onCustomViewHidden();
		} else {
			mCommonWebView.setVisibility(View.GONE);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			}

			onWebViewRequestFullScreen(true);

			// The custom view is added to the web view's parent, so the web view must sit directly
			// in a ViewGroup; the hidden web view keeps its slot.
			ViewGroup parent = (ViewGroup) mCommonWebView.getParent();
			parent.addView(view);

			mCustomView = view;
			mCustomViewCallback = callback;
			parent.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHideCustomView() {
		if (mCustomView != null) {
			mCustomView.setVisibility(View.GONE);

			onWebViewRequestFullScreen(false);

			// Undoes onShowCustomView: remove the view, notify the callback once, then show the
			// web view again.
			ViewGroup parent = (ViewGroup) mCommonWebView.getParent();
			parent.removeView(mCustomView);

			mCustomView = null;

			if (mCustomViewCallback != null) {
				mCustomViewCallback.onCustomViewHidden();
				mCustomViewCallback = null;
			}
			mCommonWebView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hook for subclasses to toggle full screen; the base implementation only logs.
	 */
	protected void onWebViewRequestFullScreen(boolean bRequest) {
		Utils.d(TAG,"onWebViewRequestFullScreen " + bRequest);
	}
	
    /**
     * Prompts act as a channel from page scripts. MTJs messages go to the executor with
     * defaultValue as the payload, and two fixed messages trigger save actions. cancel() closes
     * each of these without a dialog, while anything else gets the default prompt handling.
     */
    @Override  
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
    	if(JavascriptExecutor.isMTJs(message) ){
    		if(mCommonWebView != null && mCommonWebView.mJavascriptExecutor!=null) {
				mCommonWebView.mJavascriptExecutor.onResultForScript(message, defaultValue);
			}
    		result.cancel();
    	}
		else if ("MTJs:saveToClient".equals(message)){
			MTCommandImageBase64SaveScript.saveToClient(defaultValue);
			result.cancel();
		}
		else if ("MTJs:saveShareImage".equals(message)) {
			MTCommandSharePhotoScript.saveShareImage(defaultValue);
			result.cancel();
		}
    	else {
    		return super.onJsPrompt(view, url, message, defaultValue, result);  
    	}
        
        // Returning true marks the prompt as handled for the three intercepted branches.
        return true;
    }  

}
