/*
 * Runs the capture screen for cards, passports and faces on top of the base camera fragment. The
 * action code from the arguments chooses the camera facing before the camera is built, and in
 * onViewCreated it chooses the title and whether the torch controls are shown. After a capture,
 * SaveImageTask decodes, rotates and crops the JPEG to the on-screen card frame and stores it in
 * AccountPictureEntity. It then opens the confirm activity, or finishes the host activity if no
 * usable bitmap came out. mViewInit and mPreviewPending remember camera events that arrive before
 * the views are bound, so onViewCreated can apply them.
 */
package com.renvozo.library.account.camera.fragment;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.activity.AccountCameraConfirmActivity;
import com.renvozo.library.account.camera.util.AccountPictureEntity;
import com.renvozo.library.account.camera.widget.AccountSdkCardView;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraUtils;
import com.renvozo.library.util.bitmap.BitmapUtils;

public class AccountSdkCameraFragment extends AccountSdkBaseCameraFragment implements OnClickListener {

    /**
     * Read from "ACCOUNT_CARD_ACTION", defaulting to 1 when the key is absent but staying 0 when
     * there are no arguments. Value 3 sets the passport title, 4 hides the torch, and 5 selects
     * the back camera, the face title and a 270 degree rotation base.
     */
    protected int mAction;

    private TextView mTitle;

    private ImageView mTakeTv, mBackIv;

    private View mTorchBtn;

    private AccountSdkCardView mCardView;

    private View mCoverView;

    private RelativeLayout mTorchRl;

    /**
     * Starts true and is cleared when onCameraOpened or onCameraPreview runs before the card view
     * exists, so onViewCreated shows the card view itself.
     */
    private boolean mViewInit = true;

    /**
     * Set to true when onCameraPreview arrives before the views are bound, so that onViewCreated
     * hides the cover view itself.
     */
    private boolean mPreviewPending = false;

    /**
     * The action travels in the arguments bundle so it survives fragment re-creation.
     */
    public static AccountSdkCameraFragment newInstance(int action) {
        AccountSdkCameraFragment fragment = new AccountSdkCameraFragment();
        Bundle args = new Bundle();
        args.putInt("ACCOUNT_CARD_ACTION", action);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            mAction = getArguments().getInt("ACCOUNT_CARD_ACTION", 1);
        }
        // The facing must be changed before super.onCreate, because the base class builds the
        // camera config from it there.
        if (mAction == 5) {
            mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Called first so the base camera gets the view before the controls are looked up.
        super.onViewCreated(view, savedInstanceState);

        mTakeTv = view.findViewById(R.id.account_camera_take_iv);
        mTakeTv.setOnClickListener(this);

        mTorchBtn = view.findViewById(R.id.account_camera_torch_btn);
        mTorchBtn.setSelected(false);
        // The torch button and its label both toggle the torch through clickTorchBtn.
        mTorchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTorchBtn();
            }
        });

        View torchTv = view.findViewById(R.id.account_camera_torch_tv);
        torchTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTorchBtn();
            }
        });

        mBackIv = view.findViewById(R.id.account_camera_back_iv);
        mBackIv.setOnClickListener(this);

        mTitle = view.findViewById(R.id.account_camera_title);

        if (mAction == 3) {
            mTitle.setText(R.string.accountsdk_camera_passport);
        }

        mCardView = view.findViewById(R.id.account_camera_card_v);
        mCardView.setAction(mAction);

        if (!mViewInit) {
            mCardView.setVisibility(View.VISIBLE);
        }

        mCoverView = view.findViewById(R.id.account_camera_cover_v);
        if (mPreviewPending) {
            mCoverView.setVisibility(View.GONE);
        }

        mTorchRl = view.findViewById(R.id.account_camera_torch_rl);

        // For the face action this title replaces any earlier one, and the torch row is hidden.
        if (mAction == 5) {
            mTorchRl.setVisibility(View.GONE);
            mTitle.setText(R.string.accountsdk_camera_face);
        }

        if ((mAction == 4)) {
            mTorchRl.setVisibility(View.GONE);
        }
    }

    /**
     * The button's selected state mirrors toggleTorch's result, so it drops to unselected whenever
     * the torch cannot be used.
     */
    private void clickTorchBtn() {
        boolean isOpen = toggleTorch();
        if (isOpen) {
            mTorchBtn.setSelected(true);
        } else {
            mTorchBtn.setSelected(false);
        }
    }

    public void onCameraOpened() {
        if (mCardView != null) {
            mCardView.setVisibility(View.VISIBLE);
        } else {
            mViewInit = false;
        }
    }

    /**
     * When the cover view does not exist yet, both flags are set, so onViewCreated hides the cover
     * and shows the card view.
     */
    public void onCameraPreview() {
        if (mCoverView != null) {
            mCoverView.setVisibility(View.GONE);
        } else {
            mViewInit = false;
            mPreviewPending = true;
        }
    }

    @Override
    void afterSavePicture(@NonNull MTCamera.CameraInfo info, @NonNull MTCamera.PictureInfo pInfo) {
        // The task reference is kept so onDestroy can cancel a save that is still running.
        saveImageTask = new SaveImageTask(pInfo, info);
        saveImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.account_camera_take_iv) {
            cameraCapture();
        } else if (v.getId() == R.id.account_camera_back_iv) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    private SaveImageTask saveImageTask;

    /**
     * AsyncTask to save image
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Boolean> {

        private MTCamera.PictureInfo pictureInfo;

        private MTCamera.CameraInfo cameraInfo;

        private RectF mCutRectF;

        private SaveImageTask(MTCamera.PictureInfo pictureInfo, MTCamera.CameraInfo cameraInfo) {
            this.pictureInfo = pictureInfo;
            this.cameraInfo = cameraInfo;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread and records the card view's bounds in fragment-view pixels
            // before the background work needs them.
            mCutRectF = new RectF();
            mCutRectF.set(mCardView.getLeft(), mCardView.getTop(),
                    mCardView.getRight(), mCardView.getBottom());
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            Bitmap bitmap = null;
            //名片 护照 按照4：3预览>720:1280
            int limitWidth = 720;
            int limitHeight = 1280;

            try {
                Bitmap originalBitmap = BitmapUtils
                        .loadBitmapFromByte(pictureInfo.data, limitWidth, limitHeight);

                float dstDegree;
                // The extra rotation is the base angle minus the current picture rotation. For
                // example, a rotation of 90 gives 0 for cards and 180 for the face action.
                if (mAction == 5) {
                    //根据当前拍照旋转角度来决定
                    dstDegree = (270 - (float) getOpenedCameraInfo().getCurrentPictureRotation());
                } else {
                    //根据当前拍照旋转角度来决定
                    dstDegree = (90 - (float) getOpenedCameraInfo().getCurrentPictureRotation());
                }

                // Applies the picture's EXIF rotation, mirroring and crop rectangle first, before
                // the extra rotation computed above.
                Bitmap rotatedBmp = MTCameraUtils.processBitmap(originalBitmap,
                        pictureInfo.exifRotation, pictureInfo.needMirror, pictureInfo.cropRect, true);

                rotatedBmp = MTCameraUtils.rotateBitmap(rotatedBmp, dstDegree, true);

                int bmpOriWidth = rotatedBmp.getWidth();
                int bmpOriHeight = rotatedBmp.getHeight();

                // The crop is expressed as fractions of the bitmap: full width, top from half the
                // bottom margin over the bitmap height, and bottom from the card height scaled to
                // the bitmap width. For example, a 720 px bitmap width over a 600 by 400 card
                // gives ratio 1.2 and heightRatio 1.2*400/1280 = 0.375 for a 1280 px tall bitmap.
                if (mCutRectF.width() != 0 && mCutRectF.height() != 0) {

                    float offsetXRatio = 0.0f;
                    float offsetYRatio = (mCardView.getCropMarginBottom() / bmpOriHeight) / 2.0f;

                    float ratio = ((float) bmpOriWidth * 1.0f) / (float) mCutRectF.width();
                    float widthRatio = 1.0f;
                    float heightRatio = (ratio * mCutRectF.height()) / bmpOriHeight;

                    mCutRectF.set(offsetXRatio, offsetYRatio,
                            widthRatio, heightRatio);

                } else {
                    // A zero-sized card view falls back to keeping the whole bitmap.
                    mCutRectF.set(0.0f, 0.0f, 1.0f, 1.0f);
                }

                bitmap = MTCameraUtils.cropBitmap(rotatedBmp, mCutRectF, true);
                // Stored in the shared singleton, where the confirm screen can pick it up.
                AccountPictureEntity.getInstance().setmPreviewBmp(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            return BitmapUtils.isAvailableBitmap(bitmap);
        }

        @Override
        protected void onPostExecute(Boolean isAvailable) {
            if (isAvailable) {
                startPictureConfirmActivity();
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    public void cameraCapture() {
        takePicture(true);
    }

    /**
     * 跳转到照片预览页面
     */
    private void startPictureConfirmActivity() {
        // Card geometry is passed along so the confirm screen can lay out the preview; all values
        // stay 0 when the card view is missing.
        if (getActivity() != null) {
            //图片宽，名片预览框宽
            //图片高，名片预览框高
            //图片底边距，名片预览框底边距
            float bmpWidth = 0;
            float bmpHeight = 0;
            float bottomMargin = 0;
            float previewPadding = 0;
            if (mCardView != null) {

                bmpWidth = mCardView.getScaledBmpWidth();
                bmpHeight = mCardView.getScaleBmpHeight();

                previewPadding = mCardView.getCropPadding();
                bottomMargin = mCardView.getCropMarginBottom();
            }

            AccountCameraConfirmActivity.start(getActivity(),
                    0, mAction, bmpWidth, bmpHeight, previewPadding, bottomMargin, 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onPostExecute from running, so a save that finishes after destruction
        // does not start the confirm activity or finish the activity.
        if (saveImageTask != null) {
            saveImageTask.cancel(true);
            saveImageTask = null;
        }
    }
}
