/*
 * Shows an IMediaPlayer's video in a TextureView, sizing its own layout params to the video and
 * counter-scaling and rotating itself for 90 or 270 degree video. The view listens to its own
 * texture: when a texture is available and a player is set, bindToMediaPlayer wraps the texture in
 * a Surface and hands it to the player. TextureHolder keeps that texture across detaching so a
 * later bind can reattach it instead of making a new one. The window size starts at -1 until
 * setWindowSize is called, and relayout passes it to VideoLayoutHelper as it stands.
 */
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.renvozo.mtplayer.IMediaPlayer;
import com.renvozo.mtplayer.utils.TextureHolder;
import com.renvozo.mtplayer.utils.VideoLayoutHelper;

public class MediaTextureView extends TextureView implements TextureView.SurfaceTextureListener, IRenderView {
	private static final String TAG = MediaTextureView.class.getSimpleName();
	private int mLayoutMode = VideoLayoutHelper.VIDEO_LAYOUT_SCALE;
	private IMediaPlayer mPlayer;
	private TextureHolder mTextureHolder = new TextureHolder();// TextureView影响本身SurfaceTexture绑定,防止切换不必要的回收
	/**
	 * Last positive video size, set only by relayout; while it is 0, setVideoRotation stores the
	 * degree but applies nothing.
	 */
	private int mVideoWidth;
	private int mVideoHeight;
	private SurfaceTexture mSurfaceTexture;
	/**
	 * Non-null means hasSurface() is true; it is cleared only by releaseDisplay when a player is
	 * attached.
	 */
	private Surface mSurface;

	private int mWindowWidth = -1;
	private int mWindowHeight = -1;
	/**
	 * Width over height of the last computed layout size, read by setRotation to counter-scale a
	 * rotated view.
	 */
	private float mRatio = 1.0f;
	private int mRotationDegree = 0;

	public MediaTextureView(Context context) {
		super(context);
		init();
	}

	public MediaTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSurfaceTextureListener(this);
	}

	@Override
	public void setPlayer(IMediaPlayer player) {
		if (mPlayer != player) {
			mPlayer = player;
			// Without a texture yet, binding waits for onSurfaceTextureAvailable.
			if (mPlayer != null && mSurfaceTexture != null) {
				bindToMediaPlayer();
			}
			invalidate();
			requestLayout();
		}
	}

	@Override
	public void onVideoSizeChanged(int videoWidth, int videoHeight) {
		relayout(videoWidth, videoHeight);
		// Reapplies scale and rotation using the mRatio just computed.
		setVideoRotation(mRotationDegree);
	}

	@Override
	public void setLayoutMode(int layoutMode) {
		mLayoutMode = layoutMode;
		relayout(mVideoWidth, mVideoHeight);
		setVideoRotation(mRotationDegree);
	}

	@Override
	public void setVideoRotation(int degree) {
		// The degree is kept even without a video size, so the next relayout swaps axes correctly.
		mRotationDegree = degree;

		if (mVideoWidth <= 0 || mVideoHeight <= 0) {
			return;
		}
		relayout(mVideoWidth, mVideoHeight);
		setRotation();
	}

	@Override
	public void releaseDisplay() {
		// Dropping the held texture means the next bind stores the current texture instead of
		// reattaching an old one.
		mTextureHolder.setSurfaceTexture(null);
		if (mPlayer != null) {
			mSurface = null;
			mPlayer.setSurface(null);
		}
		mPlayer = null;
	}

	@Override
	public void setWindowSize(int width, int height) {
		mWindowWidth = width;
		mWindowHeight = height;
	}

	@Override
	public boolean hasSurface() {
		return mSurface != null;
	}

	private void setRotation() {

		// Example: a layout size of 540x960 gives ratio 0.5625, so scaleX is about 1.78 and scaleY
		// 0.5625, which fits the box once rotated; 0 or 180 degrees keep scale 1.
		if ((Math.abs(mRotationDegree) == 90) || (Math.abs(mRotationDegree) == 270)) {
			setScaleX(1.0f / mRatio);
			setScaleY(mRatio);
		} else {
			setScaleX(1.0f);
			setScaleY(1.0f);
		}
		setRotation(-mRotationDegree);
	}

	private void relayout(int videoWidth, int videoHeight) {
		// Non-positive sizes are ignored, keeping the previous size and layout.
		if (videoWidth <= 0 || videoHeight <= 0) {
			return;
		}
		mVideoWidth = videoWidth;
		mVideoHeight = videoHeight;
		int videoWidth2 = mVideoWidth, videoHeight2 = mVideoHeight;

		// Swapping lets the helper fit the frame as it looks after rotation.
		if ((Math.abs(mRotationDegree) == 90) || (Math.abs(mRotationDegree) == 270)) {
			videoWidth2 = mVideoHeight;
			videoHeight2 = mVideoWidth;
		}

		int layoutSize[] = VideoLayoutHelper.getVideoLayoutSize(getContext(), mLayoutMode, mWindowWidth, mWindowHeight, videoWidth2, videoHeight2, -1, -1);
		mRatio = (float) layoutSize[0] / (float) layoutSize[1];

		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// Params are only rewritten when the size differs; with no params yet, nothing is resized.
		if (layoutParams != null && (layoutSize[0] != layoutParams.width || layoutSize[1] != layoutParams.height)) {
			layoutParams.width = layoutSize[0];
			layoutParams.height = layoutSize[1];
			setLayoutParams(layoutParams);
		}
	}

	// ---------------------------------------------------------------------
	// TextureView.SurfaceTextureListener

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		Log.d(TAG, "----------onSurfaceTextureAvailable " + surface);
		mSurfaceTexture = surface;
		// Has no effect until a player is set.
		bindToMediaPlayer();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		Log.d(TAG, "----------onSurfaceTextureDestroyed");
		mSurfaceTexture = surface;
		// Returning false makes TextureView keep the texture so it can be reattached;
		// bindToMediaPlayer sets the flag false on API 16 and up.
		return mTextureHolder.isOwnSurfaceTexture();// TextureView控制SurfaceTexure的销毁
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	@Override
	protected void onDetachedFromWindow() {
		// The holder's hooks bracket the superclass detach, one before and one after.
		mTextureHolder.willDetachFromWindow();
		super.onDetachedFromWindow();
		mTextureHolder.didDetachFromWindow();
	}

	private void bindToMediaPlayer() {
		if (mPlayer != null) {
			// setSurfaceTexture needs API 16; below that, every bind makes a new Surface.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// TextureView控制SurfaceTexure的销毁
				mTextureHolder.setOwnSurfaceTexture(false);
				SurfaceTexture surfaceTexture = mTextureHolder.getSurfaceTexture();
				// A texture held from earlier is reattached and the player is given the Surface
				// already made over it, so no new Surface is made.
				if (surfaceTexture != null) {
					setSurfaceTexture(surfaceTexture);
					mPlayer.setSurface(mSurface);
					return;
				}
				// On a first bind the current texture is remembered for later reuse.
				mTextureHolder.setSurfaceTexture(mSurfaceTexture);
			}
			if (mSurfaceTexture != null) {
				mSurface = new Surface(mSurfaceTexture);
				mPlayer.setSurface(mSurface);
			} else {
				// With no texture, the player is told to drop any surface.
				mPlayer.setSurface(null);
			}
		}
	}
}
