/*
 * Holds one camera's fixed capabilities and its currently chosen settings, read through the legacy
 * android.hardware.Camera API. The constructor records the id, sensor orientation and facing from
 * Camera.CameraInfo. The first setParameters call fills the supported lists, the area, exposure
 * and zoom limits, and the support flags. Until then those lists are empty and the numbers are
 * zero. Facing must be set before that call because the focus and flash filters check it. The
 * current selections are plain fields that callers set, and reset() clears most of them.
 */
package com.renvozo.library.camera.device;

import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.compat.CameraCompat;
import com.renvozo.library.camera.compat.FocusCompat;
import com.renvozo.library.camera.compat.PictureSizeCompat;
import com.renvozo.library.camera.compat.PreviewSizeCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraInfoImpl implements MTCamera.CameraInfo {
    private MTCamera.AspectRatio aspectRatio;
    private String cameraId;
    private MTCamera.Facing facing;
    private MTCamera.FlashMode flashMode;
    private boolean flashSupported;
    private boolean focusSupported;
    private MTCamera.FocusMode focusMode;
    /**
     * Null until the first setParameters call, and that null is what limits capability reading to
     * a single pass.
     */
    private Camera.Parameters parameters;
    private int pictureRotation;
    private int displayOrientation;
    private boolean exposureSupported;
    private int maxExposure;
    private int maxFocusAreas;
    private int maxMeteringAreas;
    private int maxZoom;
    private boolean zoomSupported;
    private int minExposure;
    private boolean meteringSupported;
    private int orientation;
    private MTCamera.PictureSize pictureSize;
    private MTCamera.PreviewSize previewSize;
    private boolean videoStabilizationSupported;
    /**
     * The four supported lists start empty and are filled at most once, because each read method
     * skips a list that already has entries.
     */
    private List<MTCamera.PreviewSize> supportedPreviewSizes = new ArrayList();
    private List<MTCamera.PictureSize> supportedPictureSizes = new ArrayList();
    private List<MTCamera.FocusMode> supportedFocusModes = new ArrayList();
    private List<MTCamera.FlashMode> supportedFlashModes = new ArrayList();
    private int zoom;

    // Orders sizes by ascending pixel area.
    private static class SizeComparator implements Serializable, Comparator<MTCamera.Size> {
        @Override
        public int compare(MTCamera.Size left, MTCamera.Size right) {
            // Sorts smallest area first. For example, 1280x720 (921,600) against 1920x1080
            // (2,073,600) gives -1,152,000. Equal areas such as 1600x1200 and 1920x1000 (both
            // 1,920,000) give 0, and Collections.sort is stable, so they keep their original
            // order.
            return (left.width * left.height) - (right.width * right.height);
        }
    }

    public CameraInfoImpl(int cameraId, Camera.CameraInfo cameraInfo) {
        // The numeric id is stored as its decimal string, e.g. 0 becomes "0".
        this.cameraId = String.valueOf(cameraId);
        this.readOrientation(cameraInfo);
        this.readFacing(cameraInfo);
    }

    private void readOrientation(Camera.CameraInfo cameraInfo) {
        this.orientation = cameraInfo.orientation;
    }

    private void readFacing(Camera.CameraInfo cameraInfo) {
        // Raw values follow Camera.CameraInfo, where 1 is CAMERA_FACING_FRONT and 0 is
        // CAMERA_FACING_BACK, and any other value is treated as external.
        if (cameraInfo.facing == 1) {
            this.facing = MTCamera.Facing.FRONT;
        } else if (cameraInfo.facing == 0) {
            this.facing = MTCamera.Facing.BACK;
        } else {
            this.facing = MTCamera.Facing.EXTERNAL;
        }
    }

    private void readStabilization(Camera.Parameters cameraParameter) {
        this.videoStabilizationSupported = cameraParameter.isVideoStabilizationSupported();
    }

    private void updateFocusSupported() {
        // Needs at least one focus area and AUTO in the filtered mode list, so it must run after
        // readMaxFocusAreas and readFocusModes. For example, one focus area with only
        // CONTINUOUS_PICTURE gives false.
        this.focusSupported = this.maxFocusAreas > 0 && this.supportedFocusModes.contains(MTCamera.FocusMode.AUTO);
    }

    private void readFocusMode(Camera.Parameters cameraParameter) {
        String focusModeString = cameraParameter.getFocusMode();
        // An empty or null string leaves focusMode as it was. An unrecognised name makes
        // parseFocusMode return null, and that null is stored.
        if (!TextUtils.isEmpty(focusModeString)) {
            this.focusMode = FocusModes.parseFocusMode(focusModeString);
        }
    }

    private void updateFlashSupported() {
        // True when at least one flash mode survived filtering, so this must run after
        // readFlashModes.
        this.flashSupported = !this.supportedFlashModes.isEmpty();
    }

    private void readPreviewSizes(Camera.Parameters cameraParameter) {
        if (this.supportedPreviewSizes.isEmpty()) {
            for (Camera.Size size : cameraParameter.getSupportedPreviewSizes()) {
                MTCamera.PreviewSize candidateSize = new MTCamera.PreviewSize(size.width, size.height);
                // Sizes rejected by PreviewSizeCompat are dropped before sorting, so the list can
                // be shorter than what the hardware reports.
                if (PreviewSizeCompat.isPreviewSizeSupported(candidateSize)) {
                    this.supportedPreviewSizes.add(candidateSize);
                }
            }
            Collections.sort(this.supportedPreviewSizes, new SizeComparator());
        }
    }

    private void updateMeteringSupported() {
        // Depends on readMaxMeteringAreas having run first.
        this.meteringSupported = this.maxMeteringAreas > 0;
    }

    private void readPictureSizes(Camera.Parameters cameraParameter) {
        if (this.supportedPictureSizes.isEmpty()) {
            for (Camera.Size size : cameraParameter.getSupportedPictureSizes()) {
                MTCamera.PictureSize candidateSize = new MTCamera.PictureSize(size.width, size.height);
                if (PictureSizeCompat.isPictureSizeSupported(candidateSize)) {
                    this.supportedPictureSizes.add(candidateSize);
                }
            }
            Collections.sort(this.supportedPictureSizes, new SizeComparator());
        }
    }

    private void updateExposureSupported() {
        // Camera.Parameters reports 0 for both bounds when exposure compensation is unavailable,
        // so only that pair counts as unsupported. For example, min -4 and max 4 gives true.
        this.exposureSupported = !(this.maxExposure == 0 && this.minExposure == 0);
    }

    private void readMaxFocusAreas(Camera.Parameters cameraParameter) {
        this.maxFocusAreas = cameraParameter.getMaxNumFocusAreas();
    }

    private void readFocusModes(Camera.Parameters cameraParameter) {
        if (this.supportedFocusModes.isEmpty()) {
            List<String> focusModes = cameraParameter.getSupportedFocusModes();
            // A null list from Camera.Parameters leaves supportedFocusModes empty, which in turn
            // makes focusSupported false.
            if (focusModes != null) {
                for (String focusModeName : focusModes) {
                    MTCamera.FocusMode focusMode = FocusModes.parseFocusMode(focusModeName);
                    // A mode is kept when its name parses and it passes the check for this facing.
                    // Front cameras consult FocusCompat.isFocusSupported, and back cameras consult
                    // isFocusSupportedByModel. External cameras only need the name to parse.
                    if (focusMode != null && ((getFacing() != MTCamera.Facing.FRONT || FocusCompat.isFocusSupported(focusMode)) && (getFacing() != MTCamera.Facing.BACK || FocusCompat.isFocusSupportedByModel(focusMode)))) {
                        this.supportedFocusModes.add(focusMode);
                    }
                }
            }
        }
    }

    private void readFlashModes(Camera.Parameters cameraParameter) {
        if (this.supportedFlashModes.isEmpty()) {
            List<String> flashModes = cameraParameter.getSupportedFlashModes();
            // A null list leaves supportedFlashModes empty, so flashSupported ends false.
            if (flashModes != null) {
                for (String flashModeName : flashModes) {
                    MTCamera.FlashMode flashMode = FlashModes.parseFlashMode(flashModeName);
                    // Same per-facing rule as for focus modes, using CameraCompat.isFlashSupported
                    // for front and isFlashSupportedByModel for back.
                    if (flashMode != null && ((getFacing() != MTCamera.Facing.FRONT || CameraCompat.isFlashSupported(flashMode)) && (getFacing() != MTCamera.Facing.BACK || CameraCompat.isFlashSupportedByModel(flashMode)))) {
                        this.supportedFlashModes.add(flashMode);
                    }
                }
            }
        }
    }

    private void readMaxMeteringAreas(Camera.Parameters cameraParameter) {
        this.maxMeteringAreas = cameraParameter.getMaxNumMeteringAreas();
    }

    private void readExposure(Camera.Parameters cameraParameter) {
        this.maxExposure = cameraParameter.getMaxExposureCompensation();
        this.minExposure = cameraParameter.getMinExposureCompensation();
    }

    private void readZoom(Camera.Parameters cameraParameter) {
        this.zoomSupported = cameraParameter.isZoomSupported();
        // maxZoom stays 0 when zoom is unsupported.
        if (this.zoomSupported) {
            this.maxZoom = cameraParameter.getMaxZoom();
        }
    }

    /**
     * Clears only the current selections and sets pictureRotation back to 0. Capabilities,
     * parameters, zoom and display orientation are kept.
     */
    public void reset() {
        this.previewSize = null;
        this.pictureSize = null;
        this.aspectRatio = null;
        this.flashMode = null;
        this.focusMode = null;
        this.pictureRotation = 0;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    // Capabilities are read only from the first parameters received.
    void setParameters(Camera.Parameters cameraParameter) {
        // Order matters here. The three update methods read fields set by the calls just before
        // them, so each update must follow its reads.
        if (this.parameters == null) {
            readPreviewSizes(cameraParameter);
            readPictureSizes(cameraParameter);
            readFocusModes(cameraParameter);
            readMaxFocusAreas(cameraParameter);
            readMaxMeteringAreas(cameraParameter);
            updateFocusSupported();
            updateMeteringSupported();
            readFlashModes(cameraParameter);
            updateFlashSupported();
            readExposure(cameraParameter);
            updateExposureSupported();
            readZoom(cameraParameter);
            readFocusMode(cameraParameter);
            readStabilization(cameraParameter);
        }
        // Stored on every call, so getParameters returns the latest object while the capability
        // fields still come from the first one.
        this.parameters = cameraParameter;
    }

    public void setAspectRatio(@NonNull MTCamera.AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setFlashMode(@NonNull MTCamera.FlashMode flashMode) {
        this.flashMode = flashMode;
    }

    public void setFocusMode(@NonNull MTCamera.FocusMode focusMode) {
        this.focusMode = focusMode;
    }

    public void setPictureSize(@NonNull MTCamera.PictureSize pictureSize) {
        this.pictureSize = pictureSize;
    }

    public void setPreviewSize(@NonNull MTCamera.PreviewSize previewSize) {
        this.previewSize = previewSize;
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public Camera.Parameters getParameters() {
        return this.parameters;
    }

    public void setPictureRotation(int pictureRotation) {
        this.pictureRotation = pictureRotation;
    }

    public void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
    }

    @Override
    public String getCameraId() {
        return this.cameraId;
    }

    @Override
    public MTCamera.AspectRatio getCurrentAspectRatio() {
        return this.aspectRatio;
    }

    @Override
    @Nullable
    public MTCamera.FlashMode getCurrentFlashMode() {
        return this.flashMode;
    }

    @Override
    public MTCamera.FocusMode getCurrentFocusMode() {
        return this.focusMode;
    }

    @Override
    public int getCurrentPictureRotation() {
        return this.pictureRotation;
    }

    @Override
    public MTCamera.PictureSize getCurrentPictureSize() {
        return this.pictureSize;
    }

    @Override
    public MTCamera.PreviewSize getCurrentPreviewSize() {
        return this.previewSize;
    }

    @Override
    public int getCurrentZoom() {
        return this.zoom;
    }

    @Override
    public int getDisplayOrientation() {
        return this.displayOrientation;
    }

    @Override
    public MTCamera.Facing getFacing() {
        return this.facing;
    }

    @Override
    public int getMaxExposure() {
        return this.maxExposure;
    }

    @Override
    public int getMaxNumFocusAreas() {
        return this.maxFocusAreas;
    }

    @Override
    public int getMaxNumMeteringAreas() {
        return this.maxMeteringAreas;
    }

    @Override
    public int getMaxZoom() {
        return this.maxZoom;
    }

    @Override
    public int getMinExposure() {
        return this.minExposure;
    }

    @Override
    public int getOrientation() {
        return this.orientation;
    }

    @Override
    public List<MTCamera.FlashMode> getSupportedFlashModes() {
        // This getter and the three below return the internal lists themselves, so a caller that
        // modifies one changes this object's capabilities.
        return this.supportedFlashModes;
    }

    @Override
    public List<MTCamera.FocusMode> getSupportedFocusModes() {
        return this.supportedFocusModes;
    }

    @Override
    public List<MTCamera.PictureSize> getSupportedPictureSizes() {
        return this.supportedPictureSizes;
    }

    @Override
    public List<MTCamera.PreviewSize> getSupportedPreviewSizes() {
        return this.supportedPreviewSizes;
    }

    @Override
    public boolean isExposureSupported() {
        return this.exposureSupported;
    }

    @Override
    public boolean isFlashSupported() {
        return this.flashSupported;
    }

    @Override
    public boolean isFocusSupported() {
        return this.focusSupported;
    }

    @Override
    public boolean isMeteringSupported() {
        return this.meteringSupported;
    }

    @Override
    public boolean isVideoStabilizationSupported() {
        return this.videoStabilizationSupported;
    }

    @Override
    public boolean isZoomSupported() {
        return this.zoomSupported;
    }

    @Override
    public String toString() {
        // Exposure, zoom, metering, stabilization, rotation and aspect ratio are not included in
        // this text.
        return "\n{\n   Camera ID: " + this.cameraId + "\n   Orientation: " + this.orientation + "\n   Facing: " + this.facing + "\n   Is focus supported: " + this.focusSupported + "\n   Is flash supported: " + this.flashSupported + "\n   Supported flash modes: " + this.supportedFlashModes + "\n   Current flash mode: " + this.flashMode + "\n   Supported focus modes: " + this.supportedFocusModes + "\n   Current focus mode: " + this.focusMode + "\n   Supported picture sizes: " + this.supportedPictureSizes + "\n   Current picture size: " + this.pictureSize + "\n   Supported preview sizes: " + this.supportedPreviewSizes + "\n   Current preview size: " + this.previewSize + "\n}";
    }
}
