/*
 * Hosts the camera preview for the account screens and leaves subclasses to handle each captured
 * JPEG. onCreate builds an MTCamera wired to the listener fields below, and each fragment
 * lifecycle callback is forwarded to that camera after super. Camera events are relayed to the
 * hosting activity through OnFragmentInteractionListener, which the activity must implement.
 * mCameraOpenSuccess and mOpenedCameraInfo are filled by the open callback, and takePicture and
 * toggleTorch check them first. A finished capture ends in the subclass's afterSavePicture, and
 * subclasses must set mCameraFacing before calling super.onCreate because createCamera reads it
 * there.
 */
package com.renvozo.library.account.camera.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.util.AccountSdkCameraConfig;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCamera.OnCameraPermissionDeniedListener;
import com.renvozo.library.camera.MTCamera.OnCameraStateChangedListener;
import com.renvozo.library.camera.MTCamera.OnGestureDetectedListener;
import com.renvozo.library.camera.MTCamera.OnPreviewFrameListener;
import com.renvozo.library.camera.MTCamera.OnTakeJpegPictureListener;
import com.renvozo.library.camera.MTCamera.SecurityProgram;
import com.renvozo.library.camera.component.MTCameraZoomer;
import com.renvozo.library.camera.component.MTSurfaceViewAgent;
import com.renvozo.library.camera.component.focusmanager.MTCameraFocusManager;
import com.renvozo.library.camera.util.Logger;
import com.renvozo.library.util.device.DeviceUtils;

import java.util.List;

public abstract class AccountSdkBaseCameraFragment extends AccountSdkBaseFragment {

    public static final String TAG = AccountSdkBaseCameraFragment.class.getName();

    /**
     * Built in onCreate; the lifecycle forwards, takePicture and the torch methods all dereference
     * it, so they require onCreate to have run first.
     */
    private MTCamera mCamera;

    /**
     * Captured when the camera opens; it stays null until then, which toggleTorch checks before
     * reading flash support.
     */
    private MTCamera.CameraInfo mOpenedCameraInfo;

    /**
     * Only the open callback sets this to true; until then takePicture treats a capture request as
     * a permission problem.
     */
    private boolean mCameraOpenSuccess = false;

    /**
     * Assigned in onAttach and cleared in onDetach, so every relay to the host checks it for null
     * first.
     */
    private AccountSdkBaseCameraFragment.OnFragmentInteractionListener mListener;

    /**
     * Passed into AccountSdkCameraConfig by createCamera, so a change only takes effect if it is
     * made before onCreate builds the camera.
     */
    public int mCameraFacing =  Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * OnCameraStateChangedListener 接口回调监听
     */
    private OnCameraStateChangedListener mOnCameraStateChangedListener =
            new OnCameraStateChangedListener() {

                @Override
                public void onCameraOpenSuccess(
                        @NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info) {
                    // Stored before the host is told, so a host that calls getOpenedCameraInfo or
                    // toggleTorch from onCameraOpened already sees the open state.
                    mOpenedCameraInfo = info;
                    mCameraOpenSuccess = true;
                    if(mListener != null){
                        mListener.onCameraOpened(info);
                    }
                }

                @Override
                protected void beforeCameraStartPreview(@NonNull MTCamera camera,
                                                        @NonNull MTCamera.CameraInfo info) {
                    // The camera's pre-preview hook is relayed to the host as
                    // afterCameraStartPreview.
                    if(mListener != null){
                        mListener.afterCameraStartPreview();
                    }
                }
            };

    /**
     * 设置缩放监听
     */
    private MTCameraZoomer.OnPinchZoomListener mOnPinchZoomListener =
            new MTCameraZoomer.OnPinchZoomListener() {

                @Override
                public void onPinchZoom(int yLevel) {
                }

                @Override
                public void onPinchZoomBegin() {
                }

                @Override
                public void onPinchZoomEnd() {
                }
            };

    /**
     * 设置拍照图片监听
     */
    private OnTakeJpegPictureListener mOnTakeJpegPictureListener =
            new OnTakeJpegPictureListener() {

                @Override
                protected void beforeTakePicture(@NonNull MTCamera camera,
                                                 @NonNull MTCamera.CameraInfo info) {
                    if(mListener != null){
                        mListener.beforeCameraTakePicture();
                    }
                }

                @Override
                protected void afterTakePicture(@NonNull MTCamera camera,
                                                @NonNull MTCamera.CameraInfo info) {
                    if(mListener != null){
                        mListener.afterCameraTakePicture();
                    }
                }

                @Override
                protected void onJpegPictureTaken(@NonNull MTCamera camera,
                                                  @NonNull MTCamera.CameraInfo info,
                                                  @NonNull MTCamera.PictureInfo pinfo) {
                    // Passes the captured picture and camera info to the subclass, which decides
                    // how the JPEG is processed and saved.
                    afterSavePicture(info, pinfo);
                }
            };

    /**
     * 设置预览回调
     */
    private OnPreviewFrameListener mOnPreviewFrameListener = new OnPreviewFrameListener() {

        @Override
        protected void onPreviewFrame(@NonNull MTCamera camera,
                                      @NonNull MTCamera.CameraInfo info, byte[] data) {
        }
    };

    /**
     * 设置手势监听
     */
    private OnGestureDetectedListener mOnGestureDetectedListener =
            new MTCamera.OnGestureDetectedListener() {

                @Override
                public boolean onMajorFingerDown(MotionEvent e) {
                    Logger.d(TAG, "onMajorFingerDown");
                    return false;
                }

                @Override
                protected boolean onMajorFingerUp(MotionEvent event) {
                    Logger.d(TAG, "onMajorFingerUp");
                    return false;
                }

                @Override
                public boolean onTap(MotionEvent e1, MotionEvent e2) {
                    Logger.d(TAG, "onTap");
                    return false;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    Logger.d(TAG, "onDown");
                    return false;
                }

                @Override
                protected void onSingleTap(MotionEvent e1, MotionEvent e2,
                                           boolean mSingleFingerTapHit) {
                    Logger.d(TAG, "onSingleTap: inDisplayArea=" + mSingleFingerTapHit);
                }

                @Override
                protected boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2,
                                                         float velocityX,
                                                         float velocityY) {
                    Logger.d(TAG, "onFlingFromLeftToRight");
                    return false;
                }

                @Override
                protected boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2,
                                                         float velocityX,
                                                         float velocityY) {
                    Logger.d(TAG, "onFlingFromRightToLeft");
                    return false;
                }

            };

    /**
     * 设置权限监听
     */
    private OnCameraPermissionDeniedListener mOnCameraPermissionDeniedListener =
            new MTCamera.OnCameraPermissionDeniedListener() {

                @Override
                public void onCameraPermissionDeniedBySecurityPrograms(
                        @NonNull List<MTCamera.SecurityProgram> securityPrograms) {
                    // The list of blocking security programs is not passed on; the host always
                    // receives null here.
                    if(mListener != null){
                        mListener.onShowPermission(null);
                    }
                }

                @Override
                public void onCameraPermissionDeniedByUnknownSecurityPrograms() {
                    // Same host notification as the case above, with null because no programs are
                    // known.
                    if(mListener != null){
                        mListener.onShowPermission(null);
                    }
                }

            };

    /**
     * 创建MTCamera
     */
    private MTCamera createCamera() {
        // The builder is tied to this fragment, renders through a SurfaceHolder and places the
        // preview in account_camera_layout, which the inflated layout must contain.
        MTCamera.Builder builder = new MTCamera.Builder(this,
                SurfaceHolder.class, R.id.account_camera_layout);
        builder.setOnCameraStateChangedListener(mOnCameraStateChangedListener);
        builder.setOnTakeJpegPictureListener(mOnTakeJpegPictureListener);
        builder.setOnPreviewFrameListener(mOnPreviewFrameListener);
        builder.setOnGestureDetectedListener(mOnGestureDetectedListener);
        builder.setOnCameraPermissionDeniedListener(mOnCameraPermissionDeniedListener);
        builder.setCameraConfig(new AccountSdkCameraConfig(mCameraFacing));
        builder.setLogEnabled(true);

        // Registered as a camera component so the builder can attach a surface for the preview.
        MTSurfaceViewAgent surfaceViewAgent = new MTSurfaceViewAgent();
        builder.addCameraComponent(surfaceViewAgent);

        //设置MTCameraFocusManager测光部分的宽高
        int w = DeviceUtils.dip2px(80f);
        int h = DeviceUtils.dip2px(80f);

        // The focus manager draws in account_camera_focus_view, focuses only when the preview
        // becomes ready, and on touch both focuses and meters.
        MTCameraFocusManager cameraFocusManager = new MTCameraFocusManager.Builder(w, h)
                .setFocusView(R.id.account_camera_focus_view)
                .setOnPreviewReadyAction(MTCameraFocusManager.Action.FOCUS_ONLY, false)
                .setOnTouchAction(MTCameraFocusManager.Action.FOCUS_AND_METERING, true)
                .build();

        builder.addCameraComponent(cameraFocusManager);

        return builder.build();
    }

    /**
     * Does nothing while the camera is already processing. If the camera never opened, the host is
     * asked to show the permission prompt; otherwise the JPEG result comes back through
     * mOnTakeJpegPictureListener to afterSavePicture.
     */
    public void takePicture(boolean playShutterSound) {
        if (!mCamera.isCameraProcessing()) {
            if(!mCameraOpenSuccess){
                if(mListener != null){
                    mListener.onShowPermission(null);
                }
            } else{
                mCamera.takeJpegPicture(playShutterSound);
            }
        }
    }

    public MTCamera.CameraInfo getOpenedCameraInfo() {
        return mOpenedCameraInfo;
    }

    public void openTorch() {
        mCamera.setFlashMode(MTCamera.FlashMode.TORCH);
    }

    private void closeTorch() {
        mCamera.setFlashMode(MTCamera.FlashMode.OFF);
    }

    /**
     * Returns whether the torch was just switched on. It returns false without touching the flash
     * when there is no open camera info, the camera lacks flash or opening failed. If the current
     * mode is TORCH it calls closeTorch and returns false; any other mode, such as OFF, calls
     * openTorch and returns true.
     */
    public boolean toggleTorch() {
        boolean isOpen = false;

        if (mOpenedCameraInfo == null
                || !mOpenedCameraInfo.isFlashSupported() || !mCameraOpenSuccess) {
            return isOpen;
        }

        MTCamera.FlashMode mode = mOpenedCameraInfo.getCurrentFlashMode();
        if (MTCamera.FlashMode.TORCH.equals(mode)) {
            closeTorch();
        } else {
            openTorch();
            isOpen = true;
        }
        return isOpen;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera must exist before its own onCreate and before any later lifecycle callback
        // forwards to it.
        mCamera = createCamera();
        mCamera.onCreate(savedInstanceState);

        // A denied CAMERA permission is requested at runtime with request code 1, and only on API
        // 23 or later, where runtime requests exist.
        if (ContextCompat
                .checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager
                .PERMISSION_DENIED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout must provide account_camera_layout and account_camera_focus_view, which
        // createCamera refers to by id.
        return inflater.inflate(R.layout.accountsdk_camera_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //开始进入相机功能
        mCamera.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mCamera.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCamera.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCamera.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mCamera.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCamera.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mCamera.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a denial in the first result notifies the host; an empty result array skips it. The
        // camera still receives the result in either case.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

            if(mListener != null){
                mListener.onShowPermission(null);
            }
        }
        mCamera.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof AccountSdkBaseCameraFragment.OnFragmentInteractionListener) {
            mListener = (AccountSdkBaseCameraFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;

    }

    /**
     * Called from onJpegPictureTaken with the camera info and the captured picture; subclasses in
     * this package implement the decoding and saving.
     */
    abstract void afterSavePicture(@NonNull MTCamera.CameraInfo info,
                                    @NonNull MTCamera.PictureInfo pInfo);

    /**
     * Implemented by the host activity; this class always calls onShowPermission with null.
     */
    public interface OnFragmentInteractionListener {

        void onCameraOpened(@NonNull MTCamera.CameraInfo info);

        void onShowPermission(List<SecurityProgram> programs);

        void beforeCameraTakePicture();

        void afterCameraTakePicture();

        void afterCameraStartPreview();
    }
}
