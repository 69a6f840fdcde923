/*
 * Hosts the camera fragment, relays camera callbacks to it, and then waits for the confirm
 * screen's answer. Only a result with request code REQUEST_CONFIRM and RESULT_OK ends this screen
 * with RESULT_OK. Any other answer keeps the camera open to shoot again. A missing camera
 * permission ends the screen with a toast instead.
 */
package com.renvozo.library.account.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.camera.fragment.AccountSdkBaseCameraFragment;
import com.renvozo.library.account.camera.fragment.AccountSdkCameraFragment;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCamera.SecurityProgram;

import java.util.List;

/**
 * Takes an ID card (action 1 front, 2 back, 4 hand-held), passport (3) or face (5) photo with
 * AccountSdkCameraFragment. The picture is confirmed on AccountCameraConfirmActivity, which saves
 * it to AccountSdkBitmapCropUtil.getCameraCropPath(); then this screen ends with RESULT_OK.
 */
public class AccountSdkCameraActivity extends BaseAccountSdkActivity
        implements AccountSdkBaseCameraFragment.OnFragmentInteractionListener {

    private static final String EXTRA_ACTION = "ACCOUNT_CARD_ACTION";
    private static final int REQUEST_CONFIRM = 1;

    private AccountSdkCameraFragment mFragment;

    public static void start(Activity activity, int action, int requestCode) {
        Intent intent = new Intent(activity, AccountSdkCameraActivity.class);
        intent.putExtra(EXTRA_ACTION, action);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_camera_activity);
        // The fragment is looked up by tag first, so a recreated activity reuses the fragment the
        // fragment manager restored instead of adding a second one. A missing action extra
        // defaults to 1, the ID card front. commitNow runs the transaction at once rather than
        // queuing it.
        mFragment = (AccountSdkCameraFragment) getSupportFragmentManager().findFragmentByTag(AccountSdkBaseCameraFragment.TAG);
        if (mFragment == null) {
            mFragment = AccountSdkCameraFragment.newInstance(getIntent().getIntExtra(EXTRA_ACTION, 1));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, mFragment, AccountSdkBaseCameraFragment.TAG)
                    .commitNow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONFIRM && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCameraOpened(@NonNull MTCamera.CameraInfo info) {
        mFragment.onCameraOpened();
    }

    /**
     * finish without setResult returns RESULT_CANCELED, so the caller sees the same result as when
     * the user backs out.
     */
    @Override
    public void onShowPermission(List<SecurityProgram> programs) {
        Toast.makeText(getApplicationContext(), R.string.accountsdk_tip_permission_camera, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void beforeCameraTakePicture() {
    }

    @Override
    public void afterCameraTakePicture() {
    }

    /**
     * The preview start is forwarded so the fragment can react once frames are showing.
     */
    @Override
    public void afterCameraStartPreview() {
        mFragment.onCameraPreview();
    }
}
