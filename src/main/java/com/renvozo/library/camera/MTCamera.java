/*
 * Defines the public camera API as an abstract class, together with the value types, enums,
 * listener callbacks, configuration hooks and builder around it. A caller creates a Builder from a
 * container object, a surface view class and a layout id, then registers listeners, a CameraConfig
 * and components. Calling build() wraps a new BaseCamera in a StateCamera and hands it, along with
 * the builder itself, to a CameraEventDispatcher, which is returned as the MTCamera. Each
 * registered component gets the shared component list and the container's context when added, and
 * the finished dispatcher at build time. The abstract methods take lifecycle and surface events
 * from the host and expose preview, focus, flash, zoom and capture control. The listener classes
 * carry results back, and several of them are marked for the main thread.
 */
package com.renvozo.library.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.AnyThread;
import android.support.annotation.IntRange;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.WorkerThread;
import android.support.annotation.XmlRes;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.renvozo.library.camera.compat.CameraCompat;
import com.renvozo.library.camera.device.BaseCamera;
import com.renvozo.library.camera.device.StateCamera;
import com.renvozo.library.camera.util.Logger;
import com.renvozo.library.camera.util.MTGestureDetector;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

/**
 * The constructor is package-private, so only classes in this package can extend this type;
 * Builder.build() returns a CameraEventDispatcher through it.
 */
public abstract class MTCamera {

    /**
     * Immutable width and height pair compared by value. Because equals tests instanceof Size, a
     * PreviewSize and a PictureSize with the same dimensions compare equal.
     */
    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Float division of width by height, so 640 x 480 gives about 1.333. A zero height does
         * not throw: it yields Infinity, or NaN when the width is also zero.
         */
        public float getRatio() {
            return (float) width / (float) height;
        }

        @Override
        public String toString() {
            return width + " x " + height;
        }

        @Override
        public boolean equals(Object other) {
            boolean ret = false;

            if (other instanceof Size) {
                final Size another = (Size) other;

                ret = width == another.width && height == another.height;
            }

            return ret;
        }

        @Override
        public int hashCode() {
            // Hashes only the two dimensions, which keeps it consistent with equals. For example,
            // 640 x 480 gives 640 * 32713 + 480 = 20936800. Very large widths overflow int
            // silently, which only changes the hash value.
            return width * 32713 + height;
        }
    }


    public static class PreviewSize extends Size {
        /**
         * Shared 640 x 480 instance. Its fields are final, so no holder can change it.
         */
        public static final PreviewSize SILVER_BULLET_SIZE = new PreviewSize(640, 480);

        public PreviewSize(int width, int height) {
            super(width, height);
        }
    }

    public static class PictureSize extends Size {
        public static final PictureSize SILVER_BULLET_SIZE = new PictureSize(640, 480);

        public PictureSize(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Each constant's toString returns text identical to its name, so log output and name() agree;
     * FlashMode below follows the same pattern.
     */
    public enum FocusMode {
        AUTO("AUTO"),
        EDOF("EDOF"),
        FIXED("FIXED"),
        INFINITY("INFINITY"),
        MACRO("MACRO"),
        CONTINUOUS_PICTURE("CONTINUOUS_PICTURE"),
        CONTINUOUS_VIDEO("CONTINUOUS_VIDEO"),
        OFF("OFF");

        private final String value;

        FocusMode(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum FlashMode {
        OFF("OFF"),
        AUTO("AUTO"),
        ON("ON"),
        RED_EYE("RED_EYE"),
        TORCH("TORCH");

        private final String value;

        FlashMode(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Unlike the other enums here, toString differs from name() for two constants: FRONT prints
     * FRONT_FACING and BACK prints BACK_FACING. Passing toString() output to valueOf therefore
     * throws for those two, while EXTERNAL round-trips.
     */
    public enum Facing {
        FRONT("FRONT_FACING"),
        BACK("BACK_FACING"),
        EXTERNAL("EXTERNAL");

        private final String value;

        Facing(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * value() divides the first numeric constructor argument by the second. RATIO_4_3 gives 4 / 3
     * ≈ 1.333, RATIO_1_1 gives 1, and FULL_SCREEN gives 0 / 1 = 0.
     */
    public enum AspectRatio {
        FULL_SCREEN("[Full Screen]", 0f, 1f),
        RATIO_4_3("[Ratio 4:3]", 4f, 3f),
        RATIO_1_1("[Ratio 1:1]", 1f, 1f);

        private final String mMsg;
        private float mHeight;
        private float mWidth;

        AspectRatio(String msg,float height,float width){
            mMsg = msg;
            mHeight = height;
            mWidth = width;
        }

        /**
         * Enum constants are single instances for the whole process. These setters therefore
         * change value() for every holder of the constant, not just one caller's copy.
         */
        protected void setHeight(float height) {
            mHeight = height;
        }

        protected void setWidth(float width) {
            mWidth = width;
        }

        @Override
        public String toString() {
            return mMsg;
        }

        public float value() {
            return mHeight / mWidth;
        }
    }

    /**
     * Mutable layout settings for the preview surface. copy() returns an independent instance, and
     * equals and hashCode cover all nine public fields.
     */
    public static class PreviewParams {
        /**
         * These three values are meant for surfaceAlign and previewAlign. Nothing in this class
         * rejects other ints assigned to those public fields.
         */
        public static final int ALIGN_CENTER = 0;
        public static final int ALIGN_TOP = 1;
        public static final int ALIGN_BOTTOM = 2;

        /**
         * Field initializers run before this constructor body, so these assignments repeat the
         * same defaults. aspectRatio is not set here and keeps FULL_SCREEN from its initializer.
         */
        @RestrictTo(RestrictTo.Scope.LIBRARY)
        PreviewParams() {
            surfaceAlign = ALIGN_CENTER;
            surfaceOffsetY = 0;

            previewMarginLeft = 0;
            previewMarginTop = 0;
            previewMarginRight = 0;
            previewMarginBottom = 0;
            previewOffsetY = 0;
            previewAlign = ALIGN_CENTER;
        }

        /**
         * Copies every field, so edits made to the result of copy() never touch the original.
         * aspectRatio is an enum constant, so sharing its reference needs no copy.
         */
        private PreviewParams(PreviewParams other) {
            previewMarginLeft = other.previewMarginLeft;
            previewMarginTop = other.previewMarginTop;
            previewMarginRight = other.previewMarginRight;
            previewMarginBottom = other.previewMarginBottom;

            surfaceAlign = other.surfaceAlign;
            surfaceOffsetY = other.surfaceOffsetY;

            aspectRatio = other.aspectRatio;
            previewOffsetY = other.previewOffsetY;
            previewAlign = other.previewAlign;
        }

        public int surfaceAlign = ALIGN_CENTER;
        public int surfaceOffsetY = 0;
        public int previewMarginLeft = 0;
        public int previewMarginTop = 0;
        public int previewMarginRight = 0;
        public int previewMarginBottom = 0;

        public int previewOffsetY = 0;
        public int previewAlign = ALIGN_CENTER;

        public AspectRatio aspectRatio = AspectRatio.FULL_SCREEN; // 默认为 全屏模式

        @RestrictTo(RestrictTo.Scope.LIBRARY)
        PreviewParams copy() {
            return new PreviewParams(this);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            // instanceof is false for null and true for subclasses, so subclass instances with
            // equal fields can compare equal.
            if (o == null || !(o instanceof PreviewParams)) {
                return false;
            }

            PreviewParams that = (PreviewParams) o;

            // aspectRatio is compared with ==, which is exact for enum constants.
            return previewOffsetY == that.previewOffsetY
                    && previewAlign == that.previewAlign
                    && surfaceAlign == that.surfaceAlign
                    && surfaceOffsetY == that.surfaceOffsetY
                    && previewMarginLeft == that.previewMarginLeft
                    && previewMarginTop == that.previewMarginTop
                    && previewMarginRight == that.previewMarginRight
                    && previewMarginBottom == that.previewMarginBottom
                    && aspectRatio == that.aspectRatio;
        }

        @Override
        public int hashCode() {
            // Standard 31-multiplier fold over the same fields equals uses. With every int at its
            // default of 0, the result reduces to aspectRatio.hashCode(). That enum hash is
            // identity-based, so the value can differ between process runs and should not be
            // stored.
            int result = surfaceAlign;
            result = 31 * result + surfaceOffsetY;
            result = 31 * result + previewMarginLeft;
            result = 31 * result + previewMarginTop;
            result = 31 * result + previewMarginRight;
            result = 31 * result + previewMarginBottom;
            result = 31 * result + previewOffsetY;
            result = 31 * result + previewAlign;
            result = 31 * result + (aspectRatio != null ? aspectRatio.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "PreviewParams{" +
                    "surfaceAlign=" + surfaceAlign +
                    ", surfaceOffsetY=" + surfaceOffsetY +
                    ", previewMarginLeft=" + previewMarginLeft +
                    ", previewMarginTop=" + previewMarginTop +
                    ", previewMarginRight=" + previewMarginRight +
                    ", previewMarginBottom=" + previewMarginBottom +
                    ", previewOffsetY=" + previewOffsetY +
                    ", previewAlign=" + previewAlign +
                    ", aspectRatio=" + aspectRatio +
                    '}';
        }
    }

    /**
     * Failure kinds. onCameraOpenFailed receives one of these values.
     */
    public enum CameraError {
        UNKNOWN,
        OPEN_CAMERA_ERROR,
        CAMERA_PERMISSION_DENIED,
        CAMERA_IN_USE,
        CAMERA_DISABLED,
        FAILED_TO_GET_CAMERA_INFO,
        OPEN_CAMERA_TIMEOUT,
        CLOSE_CAMERA_ERROR,
        START_PREVIEW_ERROR,
        STOP_PREVIEW_ERROR,
        SET_SURFACE_ERROR,
        SET_FLASH_MODE_ERROR,
        SET_FOCUS_MODE_ERROR,
        SET_PREVIEW_SIZE_ERROR,
        SET_PICTURE_SIZE_ERROR,
        TRIGGER_AUTO_FOCUS_ERROR,
        INIT_CAMERA_PARAMETERS_ERROR
    }

    /**
     * Plain mutable result handed to onJpegPictureTaken. toString leaves out data, so the image
     * bytes never reach the log string.
     */
    public static class PictureInfo {
        public byte[] data;

        public AspectRatio aspectRatio;
        public RectF cropRect;
        public int exif;
        public int exifRotation;
        public int rotation;
        public int deviceOrientation;
        public boolean needMirror;

        @Override
        public String toString() {
            return "PictureInfo{" + "aspectRatio=" + aspectRatio + ", " + "cropRect=" + cropRect + ", "
                    + "exif=" + exif + ", " + "exifRotation=" + exifRotation + ", " +
                    "rotation=" + rotation + ", " +
                    "deviceOrientation=" + deviceOrientation + ", " +
                    "needMirror=" + needMirror + '}';
        }
    }

    /**
     * Read-side view of a camera's capabilities and current settings. It is passed to the state,
     * picture and focus callbacks, and returned by getOpenedCameraInfo, which may return null.
     */
    public interface CameraInfo {
        String getCameraId();

        Facing getFacing();

        int getOrientation();

        int getDisplayOrientation();

        boolean isFocusSupported();

        int getMaxNumFocusAreas();

        boolean isMeteringSupported();

        int getMaxNumMeteringAreas();

        List<FlashMode> getSupportedFlashModes();

        List<FocusMode> getSupportedFocusModes();

        boolean isZoomSupported();

        int getMaxZoom();

        boolean isExposureSupported();

        int getMinExposure();

        int getMaxExposure();

        List<PreviewSize> getSupportedPreviewSizes();

        List<PictureSize> getSupportedPictureSizes();

        FlashMode getCurrentFlashMode();

        FocusMode getCurrentFocusMode();

        PreviewSize getCurrentPreviewSize();

        PictureSize getCurrentPictureSize();

        int getCurrentPictureRotation();

        int getCurrentZoom();

        boolean isFlashSupported();

        boolean isVideoStabilizationSupported();

        AspectRatio getCurrentAspectRatio();
    }

    /**
     * Every method has an empty body, so a subclass overrides only the events it needs. The
     * before/after pairs bracket preview start, preview stop, camera switch and aspect-ratio
     * change.
     */
    @MainThread
    public static abstract class OnCameraStateChangedListener { // 主线程回调
        protected void beforeCameraStartPreview(@NonNull MTCamera mtCamera,
                                                @NonNull CameraInfo cameraInfo) {
        }

        protected void afterCameraStartPreview(@NonNull MTCamera mtCamera,
                                               @NonNull CameraInfo cameraInfo) {
        }

        protected void beforeCameraStopPreview(@NonNull MTCamera mtCamera,
                                               @NonNull CameraInfo cameraInfo) {
        }

        protected void afterCameraStopPreview(@NonNull MTCamera mtCamera,
                                              @NonNull CameraInfo cameraInfo) {
        }

        protected void onFlashModeChanged(@NonNull FlashMode flashMode) {
        }

        protected void onFocusModeChanged(@NonNull FocusMode focusMode) {
        }

        protected void beforeSwitchCamera(@NonNull MTCamera mtCamera,
                                          @NonNull CameraInfo cameraInfo) {

        }

        protected void afterSwitchCamera(@NonNull MTCamera mtCamera,
                                         @NonNull CameraInfo cameraInfo) {

        }

        protected void onCameraOpenSuccess(@NonNull MTCamera mtCamera,
                                           @NonNull CameraInfo cameraInfo) {

        }

        protected void onCameraOpenFailed(@NonNull MTCamera mtCamera,
                                          @NonNull CameraError error) {

        }

        protected void onCameraClosed(@NonNull MTCamera camera,
                                      @NonNull CameraInfo cameraInfo) {
        }

        protected void beforeAspectRatioChanged(@NonNull AspectRatio aspect) {

        }

        protected void afterAspectRatioChanged(@NonNull AspectRatio aspect) {

        }
    }

    public static abstract class OnPreviewFrameListener {
        @WorkerThread
        protected void onPreviewFrame(@NonNull MTCamera mtCamera,
                                      @NonNull CameraInfo cameraInfo,
                                      byte[] data) {
        }

        @MainThread
        protected void onFirstFrameAvailable() {
        }
    }

    /**
     * The single abstract method means every shutter listener must supply onShutter.
     */
    public static abstract class OnShutterListener {
        protected abstract void onShutter();
    }

    /**
     * Only onJpegPictureTaken is abstract. The before, after and failure hooks default to doing
     * nothing.
     */
    @MainThread
    public static abstract class OnTakeJpegPictureListener { // 主线程回调
        protected void beforeTakePicture(@NonNull MTCamera mtCamera,
                                         @NonNull CameraInfo cameraInfo) {

        }

        protected abstract void onJpegPictureTaken(@NonNull MTCamera mtCamera,
                                                   @NonNull CameraInfo cameraInfo,
                                                   @NonNull PictureInfo pictureInfo
        );

        protected void afterTakePicture(@NonNull MTCamera mtCamera,
                                        @NonNull CameraInfo cameraInfo) {

        }

        protected void onTakePictureFailed(@NonNull MTCamera mtCamera, @NonNull CameraInfo cameraInfo) {

        }
    }

    /**
     * Both hooks default to doing nothing and receive a plain int orientation.
     */
    public static abstract class OnDeviceOrientationChangedListener {
        protected void onDeviceOrientationChanged(int orientation) {

        }

        protected void onDeviceFormatOrientationChanged(int orientation) {

        }
    }

    /**
     * Parcelable description of a program: name, package, version, a launch Intent and vendor
     * strings. It is built either directly through the public constructor or from a Parcel through
     * CREATOR.
     */
    public static class SecurityProgram implements Parcelable {

        @Nullable
        private String mName;
        @Nullable
        private String mPackageName;
        @Nullable
        private String mVersionName;
        private int mVersionCode;
        private Intent mIntent;
        @Nullable
        private String mType;
        @Nullable
        private String mBrand;
        @Nullable
        private String mManufacturer;
        @Nullable
        private String mValue;

        @Nullable
        public String getBrand() {
            return mBrand;
        }

        @Nullable
        public String getManufacturer() {
            return mManufacturer;
        }

        @Nullable
        public String getName() {
            return mName;
        }

        @Nullable
        public String getPackageName() {
            return mPackageName;
        }

        @Nullable
        public String getType() {
            return mType;
        }

        @Nullable
        public String getValue() {
            return mValue;
        }

        public int getVersionCode() {
            return mVersionCode;
        }

        @Nullable
        public String getVersionName() {
            return mVersionName;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Changing the order on
         * either side shifts every later field.
         */
        protected SecurityProgram(Parcel in) {
            mName = in.readString();
            mPackageName = in.readString();
            mVersionName = in.readString();
            mVersionCode = in.readInt();
            mIntent = in.readParcelable(Intent.class.getClassLoader());
            mType = in.readString();
            mBrand = in.readString();
            mManufacturer = in.readString();
        }

        /**
         * The argument order differs from both the field order and the parcel order; for example,
         * the intent comes second here.
         */
        public SecurityProgram(@Nullable String name, Intent intent, int versionCode, @Nullable
                String versionName, @Nullable String packageName, @Nullable String brand, @Nullable
                               String manufacturer, @Nullable String type, @Nullable String value) {
            mName = name;
            mIntent = intent;
            mVersionCode = versionCode;
            mVersionName = versionName;
            mPackageName = packageName;
            mBrand = brand;
            mType = type;
            mManufacturer = manufacturer;
            mValue = value;
        }

        /**
         * Produces a short lowercase key in two stages: a string switch picks an index, then an
         * index switch returns the key. A non-empty manufacturer always decides the result; if it
         * is unrecognized, the result is null even when the package name would match. Only when
         * the manufacturer is null or empty is the package name consulted.
         */
        @Nullable
        public String getShortPackageName() {
            int index = -1;
            if (!TextUtils.isEmpty(mManufacturer)) {
                // Matching is case-insensitive through toLowerCase(), which uses the default
                // locale.
                switch (mManufacturer.toLowerCase()) {
                    case "meitu":
                        index = 0;
                        break;
                    case "huawei":
                        index = 1;
                        break;
                    case "samsung":
                        index = 2;
                        break;
                    case "htc":
                        index = 3;
                        break;
                    case "xiaomi":
                        index = 4;
                        break;
                    case "meizu":
                        index = 5;
                        break;
                }
                // Each of the six recognized manufacturer strings maps back to itself. Any other
                // value leaves index at -1, which falls to null.
                switch (index) {
                    case 0:
                        return "meitu";
                    case 1:
                        return "huawei";
                    case 2:
                        return "samsung";
                    case 3:
                        return "htc";
                    case 4:
                        return "xiaomi";
                    case 5:
                        return "meizu";
                    default:
                        return null;
                }
            } else if (!TextUtils.isEmpty(mPackageName)) {
                // Package names are matched exactly and case-sensitively. The index values are
                // only an intermediate code: indexes 0 and 1 return the same key, and so do
                // indexes 6 and 7.
                switch (mPackageName) {
                    case "com.tencent.qqpimsecure":
                        index = 2;
                        break;
                    case "com.lbe.security":
                        index = 3;
                        break;
                    case "com.lenovo.safecenter":
                        index = 4;
                        break;
                    case "com.kingroot.master":
                        index = 5;
                        break;
                    case "com.yulong.android.security":
                        index = 6;
                        break;
                    case "com.yulong.android.seccenter":
                        index = 7;
                        break;
                    case "com.iqoo.secure":
                        index = 8;
                        break;
                    case "com.zte.heartyservice":
                        index = 9;
                        break;
                    case "com.coloros.safecenter":
                        index = 10;
                        break;
                    case "com.qihoo360.mobilesafe":
                        index = 0;
                        break;
                    case "com.qihoo.antivirus":
                        index = 1;
                        break;
                }
                switch (index) {
                    case 0:
                        return "qihoo";
                    case 1:
                        return "qihoo";
                    case 2:
                        return "sjgj";
                    case 3:
                        return "lbe";
                    case 4:
                        return "laq";
                    case 5:
                        return "jhds";
                    case 6:
                        return "kgj";
                    case 7:
                        return "kgj";
                    case 8:
                        return "igj";
                    case 9:
                        return "zxgj";
                    case 10:
                        return "oppo";
                    default:
                        return null;
                }
            }
            return null;
        }


        /**
         * Returns silently when the activity or the stored Intent is null. Otherwise startActivity
         * can still throw ActivityNotFoundException when nothing resolves the Intent.
         */
        public void launch(Activity activity) {
            if (activity == null || mIntent == null) {
                return;
            }
            activity.startActivity(mIntent);
        }

        /**
         * Creator required by Parcelable. It delegates to the Parcel constructor, so the read
         * order stays in one place.
         */
        public static final Creator<SecurityProgram> CREATOR = new Creator<SecurityProgram>() {
            @Override
            public SecurityProgram createFromParcel(Parcel in) {
                return new SecurityProgram(in);
            }

            @Override
            public SecurityProgram[] newArray(int size) {
                return new SecurityProgram[size];
            }
        };

        @Override
        public String toString() {
            return "SecurityProgram{" +
                    "mPackageName='" + mPackageName + '\'' +
                    ", mIntent=" + mIntent +
                    ", mName='" + mName + '\'' +
                    ", mVersionName='" + mVersionName + '\'' +
                    ", mVersionCode=" + mVersionCode +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The flags argument is ignored, and the Intent is written with flags 0. The write order
         * must stay in step with the Parcel constructor.
         */
        @Override
        public void writeToParcel(@NonNull Parcel parcel, int i) {
            parcel.writeString(mName);
            parcel.writeString(mPackageName);
            parcel.writeString(mVersionName);
            parcel.writeInt(mVersionCode);
            parcel.writeParcelable(mIntent, 0);
            parcel.writeString(mType);
            parcel.writeString(mBrand);
            parcel.writeString(mManufacturer);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            // getClass() comparison means subclasses never equal a plain SecurityProgram.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            SecurityProgram other = (SecurityProgram) o;

            // Two programs are equal when any one of package name, brand or manufacturer is
            // non-null on both sides and matches. A field that is null on either side never counts
            // as a match. For example, two programs with the same brand but different package
            // names compare equal.
            if (
                    ((mPackageName != null && other.mPackageName != null && mPackageName.equals
                            (other.mPackageName)) || (mBrand != null && other.mBrand != null &&
                            mBrand.equals(other.mBrand)) ||
                            (mManufacturer != null && other.mManufacturer != null && mManufacturer
                                    .equals(other.mManufacturer)))
                    ) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Both callbacks are abstract. One receives the list of matched programs, and the other is
     * used when no program in that list applies.
     */
    public static abstract class OnCameraPermissionDeniedListener {
        protected abstract void onCameraPermissionDeniedBySecurityPrograms(@NonNull
                                                                                   List<SecurityProgram> programs);

        protected abstract void onCameraPermissionDeniedByUnknownSecurityPrograms();
    }

    /**
     * Every gesture hook returns false or does nothing by default. The layout stored by
     * setCameraLayout is what the isInDisplayArea helpers query.
     */
    public static abstract class OnGestureDetectedListener {
        private MTCameraLayout mCameraLayout;

        /**
         * Must be called before either isInDisplayArea overload, because both dereference
         * mCameraLayout without a null check.
         */
        @RestrictTo(RestrictTo.Scope.LIBRARY)
        public void setCameraLayout(MTCameraLayout cameraLayout) {
            mCameraLayout = cameraLayout;
        }

        protected boolean onTap(MotionEvent ev, MotionEvent up) {
            return false;
        }

        protected boolean onDoubleTap(MotionEvent firstDown, MotionEvent secondDown, MotionEvent
                secondUp) {
            return false;
        }

        protected boolean onDown(MotionEvent ev) {
            return false;
        }

        protected boolean onScroll(MotionEvent down, MotionEvent currentMotion, float xDelta,
                                   float yDelta) {
            return false;
        }

        protected boolean onMajorScroll(MotionEvent down, MotionEvent currentMotion, float xDelta,
                                        float yDelta) {
            return false;
        }

        protected boolean onFling(MotionEvent down, MotionEvent currentMotion, float xVelocity,
                                  float yVelocity) {
            return false;
        }

        protected boolean onFlingFromTopToBottom(MotionEvent top, MotionEvent bottom, float
                xVelocity, float yVelocity) {
            return false;
        }

        protected boolean onFlingFromBottomToTop(MotionEvent top, MotionEvent bottom, float
                xVelocity, float yVelocity) {
            return false;
        }

        protected boolean onFlingFromLeftToRight(MotionEvent left, MotionEvent right, float
                xVelocity, float yVelocity) {
            return false;
        }

        protected boolean onFlingFromRightToLeft(MotionEvent left, MotionEvent right, float
                xVelocity, float yVelocity) {
            return false;
        }

        protected void onShowPress(MotionEvent ev) {
        }

        protected void onSingleTap(MotionEvent ev, MotionEvent up, boolean isMajor) {
        }

        protected boolean onLongPress(MotionEvent ev) {
            return false;
        }

        protected boolean onLongPressUp(MotionEvent ev) {
            return false;
        }

        protected boolean onMajorFingerDown(MotionEvent ev) {
            return false;
        }

        protected boolean onMajorFingerUp(MotionEvent ev) {
            return false;
        }

        protected boolean onMinorFingerDown(MotionEvent ev) {
            return false;
        }

        protected boolean onMinorFingerUp(MotionEvent ev) {
            return false;
        }

        protected boolean onPinchBegin(MTGestureDetector detector) {
            return false;
        }

        protected boolean onPinch(MTGestureDetector detector) {
            return false;
        }

        protected void onPinchEnd(MTGestureDetector detector) {

        }

        protected void onCancel(PointF pointF,MotionEvent event){
        }

        /**
         * Passes the event's getX() and getY() coordinates, which are relative to the view that
         * received the event, to the layout.
         */
        protected boolean isInDisplayArea(MotionEvent motionEvent) {
            return mCameraLayout.isInDisplayArea(motionEvent.getX(), motionEvent.getY());
        }

        protected boolean isInDisplayArea(float x, float y) {
            return mCameraLayout.isInDisplayArea(x, y);
        }
    }

    /**
     * All four methods are abstract, so an implementer must handle start, success, failure and
     * cancel.
     */
    @MainThread
    public static abstract class OnAutoFocusListener { // 主线程回调
        protected abstract void onAutoFocusStart(@NonNull MTCamera mtCamera,
                                                 @NonNull CameraInfo cameraInfo);

        protected abstract void onAutoFocusSuccess(@NonNull MTCamera mtCamera,
                                                   @NonNull CameraInfo cameraInfo);

        protected abstract void onAutoFocusFailed(@NonNull MTCamera mtCamera,
                                                  @NonNull CameraInfo cameraInfo);

        protected abstract void onAutoFocusCanceled(@NonNull MTCamera mtCamera,
                                                    @NonNull CameraInfo cameraInfo);
    }

    /**
     * Overridable hooks with fixed defaults. Beauty level and preview fps return -1, the boolean
     * hook returns true, flash is OFF and focus is CONTINUOUS_PICTURE. Preview size, picture size
     * and default facing return null, and previewParams is returned unchanged.
     */
    public static class CameraConfig {
        protected int configMeiosBeautyLevel() {
            return -1;
        }

        protected boolean configMeiosOis() {
            return true;
        }

        protected int configPreviewFps() {
            return -1;
        }

        /**
         * Receives a params object and returns it unchanged. An override may edit that object and
         * return it, or return a different one.
         */
        protected PreviewParams configPreviewParams(@NonNull PreviewParams previewParams) {
            return previewParams;
        }

        protected FlashMode configFlashMode(@NonNull CameraInfo cameraInfo) {
            return FlashMode.OFF;
        }

        protected FocusMode configFocusMode(@NonNull CameraInfo cameraInfo) {
            return FocusMode.CONTINUOUS_PICTURE;
        }

        protected PreviewSize configPreviewSize(@NonNull CameraInfo cameraInfo, @Nullable
                PictureSize pictureSize) {
            return null;
        }

        protected PictureSize configPictureSize(@NonNull CameraInfo cameraInfo) {
            return null;
        }

        protected Facing configDefaultCamera(boolean hasFrontFacingCamera, boolean hasBackFacingCamera) {
            return null;
        }
    }

    /**
     * The fields are package-private, and build() passes the whole builder to
     * CameraEventDispatcher in the same package.
     */
    public static class Builder {
        CameraConfig mCameraConfig;
        int mExtraSecurityPrograms;
        boolean mFpsEnabled;
        MTCameraContainer mContainer;
        Class mSurfaceClass;
        int mCameraLayoutId;
        MTGestureDetector mGestureDetector;
        OnAutoFocusListener mOnAutoFocusListener;
        OnCameraPermissionDeniedListener mOnCameraPermissionDeniedListener;
        OnCameraStateChangedListener mOnCameraStateChangedListener;
        OnDeviceOrientationChangedListener mOnDeviceOrientationChangedListener;
        OnGestureDetectedListener mOnGestureDetectedListener;
        OnPreviewFrameListener mOnPreviewFrameListener;
        OnShutterListener mOnShutterListener;
        OnTakeJpegPictureListener mOnTakeJpegPictureListener;
        List<MTCameraComponent> mCameraComponents;
        boolean mHighlightScreen;
        boolean mShowPreviewCoverOnSwitchCamera;

        /**
         * The container object is wrapped in an MTCameraContainer, whose context later feeds
         * BaseCamera and the components. Fps reporting starts disabled, while screen highlight and
         * the switch-camera preview cover both start enabled.
         */
        public Builder(Object container, Class surfaceViewClass, int cameraLayoutId) {
            mCameraConfig = new CameraConfig();
            mFpsEnabled = false;
            mCameraComponents = new ArrayList<>();
            mHighlightScreen = true;
            mShowPreviewCoverOnSwitchCamera = true;
            mContainer = new MTCameraContainer(container);
            mSurfaceClass = surfaceViewClass;
            mCameraLayoutId = cameraLayoutId;
        }

        /**
         * The dispatcher is created before the loop so each component receives the finished
         * object. Components added after this call are not attached by it, and each call builds a
         * new BaseCamera and dispatcher.
         */
        public MTCamera build() {
            StateCamera baseCamera = buildBaseCamera();

            CameraEventDispatcher eventDispatcher = new CameraEventDispatcher(baseCamera, this);

            for (MTCameraComponent component : mCameraComponents) {
                component.setCamera(eventDispatcher);
            }

            return eventDispatcher;
        }

        /**
         * The BaseCamera takes the container's context and is then wrapped in a StateCamera, which
         * is what the dispatcher receives.
         */
        private StateCamera buildBaseCamera() {
            BaseCamera camera = new BaseCamera(mContainer.getContext());

            return new StateCamera(camera);
        }

        /**
         * Null and duplicate components are ignored, with duplicates found through equals in
         * contains(). Each accepted component is handed mCameraComponents and the container
         * context before being appended to that same list.
         */
        public Builder addCameraComponent(MTCameraComponent comp) {
            if (comp != null && !mCameraComponents.contains(comp)) {
                comp.setCameraComponents(mCameraComponents);
                comp.setContext(mContainer.getContext());

                mCameraComponents.add(comp);
            }

            return this;
        }

        /**
         * Replaces the default CameraConfig created by the constructor. A null argument is stored
         * as is.
         */
        public Builder setCameraConfig(CameraConfig config) {
            mCameraConfig = config;

            return this;
        }

        /**
         * Stores an XML resource id. It stays 0 when this setter is never called.
         */
        public Builder setExtraSecurityPrograms(@XmlRes int extraXmlId) {
            mExtraSecurityPrograms = extraXmlId;
            return this;
        }

        public Builder setFpsEnabled(boolean enabled) {
            mFpsEnabled = enabled;
            return this;
        }

        /**
         * Unlike the other setters, this writes static Logger state at once. The setting applies
         * process-wide and is not tied to this builder or to build().
         */
        public Builder setLogEnabled(boolean enabled) {
            Logger.setEnabled(enabled);
            return this;
        }

        public Builder setOnAutoFocusListener(OnAutoFocusListener listener) {
            mOnAutoFocusListener = listener;
            return this;
        }

        public Builder setOnCameraStateChangedListener(@Nullable OnCameraStateChangedListener
                                                               listener) {
            mOnCameraStateChangedListener = listener;
            return this;
        }

        public Builder setOnPreviewFrameListener(@Nullable OnPreviewFrameListener listener) {
            mOnPreviewFrameListener = listener;

            return this;
        }

        public Builder setOnShutterListener(OnShutterListener listener) {
            mOnShutterListener = listener;
            return this;
        }

        public Builder setOnTakeJpegPictureListener(@Nullable OnTakeJpegPictureListener
                                                            listener) {
            mOnTakeJpegPictureListener = listener;
            return this;
        }

        public Builder setOnCameraPermissionDeniedListener(OnCameraPermissionDeniedListener
                                                                   listener) {
            mOnCameraPermissionDeniedListener = listener;
            return this;
        }

        public Builder setOnGestureDetectedListener(OnGestureDetectedListener listener) {
            mOnGestureDetectedListener = listener;
            return this;
        }

        public Builder setOnDeviceOrientationChangedListener(OnDeviceOrientationChangedListener
                                                                     listener) {
            mOnDeviceOrientationChangedListener = listener;
            return this;
        }

        /**
         * Writes the negated flag straight into a static CameraCompat setting. It takes effect
         * immediately for the whole process, not only for the camera this builder creates.
         */
        public Builder setOnlyMeituSupportFrontFlash(boolean enabled) {
            CameraCompat.setVendorDeviceCheck(!enabled);
            return this;
        }

        @Deprecated
        public Builder setGestureDetector(MTGestureDetector $GestureDetector) {
            mGestureDetector = $GestureDetector;
            return this;
        }

        /**
         * Defaults to true from the constructor, as does the switch-camera cover flag below.
         */
        public Builder setHighlightScreen(boolean enable) {
            mHighlightScreen = enable;
            return this;
        }

        public Builder setShowPreviewCoverOnSwitchCamera(boolean enable) {
            mShowPreviewCoverOnSwitchCamera = enable;
            return this;
        }

    }

    /* package */ abstract void dispatchFirstFrameCallback();

    /* package */ abstract void setInternalFirstFrameCallbackEnabled(boolean enable);

    /**
     * Nullable and callable from any thread, so callers must check for null before use.
     */
    @AnyThread
    @Nullable
    public abstract CameraInfo getOpenedCameraInfo();

    /**
     * These lifecycle entry points match the platform Activity and Fragment callbacks in name and
     * parameters.
     */
    public abstract void onCreate(@Nullable Bundle savedInstanceState);

    public abstract void onViewCreated(View view, @Nullable Bundle savedInstanceState);

    public abstract void onSaveInstanceState(@NonNull Bundle outState);

    public abstract void onStart();

    public abstract void onResume();

    /**
     * There are two surface overload sets: SurfaceHolder for a SurfaceView preview, and
     * SurfaceTexture for a TextureView preview.
     */
    public abstract void onSurfaceCreated(SurfaceHolder surfaceHolder);

    public abstract void onSurfaceChanged(SurfaceHolder surfaceHolder);

    public abstract void onSurfaceDestroyed(SurfaceHolder surfaceHolder);

    @MainThread//只有 textureview 带有主线程检查
    public abstract void onSurfaceCreated(SurfaceTexture surface);

    public abstract void onSurfaceChanged(SurfaceTexture surface);

    public abstract void onSurfaceDestroyed(SurfaceTexture surface);

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract boolean setZoom(int level);

    public abstract boolean isCameraProcessing();

    public abstract boolean setFlashMode(FlashMode flashMode);

    public abstract boolean setFocusMode(FocusMode focusMode);

    public abstract boolean isSupport(FlashMode flashMode);

    public abstract boolean isSupport(FocusMode focusMode);

    public abstract void setPreviewSize(PreviewSize previewSize);

    public abstract void setPreviewParams(PreviewParams previewParams);

    public abstract PreviewParams getPreviewParams();

    public abstract void takeJpegPicture(boolean playShutterSound);

    public abstract void takeJpegPicture(boolean playShutterSound, boolean restartPreview);

    public abstract void startPreview();

    public abstract void stopPreview();

    /**
     * Each Area pairs a rectangle with a weight. CameraInfo reports the maximum number of focus
     * and metering areas and whether each is supported.
     */
    public abstract void autoFocus(List<Area> focusAreas, List<Area> meteringAreas);

    public abstract boolean isFrontFacingCameraOpened();

    public abstract boolean isBackFacingCameraOpened();

    public abstract boolean isOpened();

    public abstract boolean isPreviewing();

    public abstract boolean isFirstFrameAvailable();
    public abstract boolean canTakeJpegPicture();

    public abstract boolean hasFrontFacingCamera();

    public abstract boolean hasBackFacingCamera();

    public abstract void switchCamera();

    public abstract void setPreviewFps(int fps);

    /**
     * IntRange is checked only by lint at build time and is not enforced at runtime. Nothing in
     * this declaration requires minFps to be at most maxFps.
     */
    public abstract void setMeiosPreviewFpsRange(@IntRange(from = 10, to = 24) int minFps, @IntRange(from = 10, to = 24)
            int maxFps);

    public abstract void setMeiosOisEnabled(boolean enable);

    /**
     * As with the fps range, 0 to 7 is a lint-time hint only.
     */
    public abstract void setMeiosBeautyLevel(@IntRange(from = 0, to = 7) int level);

    public abstract void setExposure(int level);

    public abstract void setVideoStabilization(boolean enable);

    /**
     * Takes the same three arguments as the platform permission-result callback.
     */
    public abstract void onRequestPermissionResult(int requestCode, @NonNull String[]
            permissions,
                                                   @NonNull int[] grantResults);

    /* package */ MTCamera() {
    }

    /**
     * SOURCE retention means the compiler discards this annotation, so it has no effect at runtime
     * and may only be placed on fields.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.FIELD)
    /* package */ @interface Align {
    }

    /**
     * Weighted rectangle. Both constructors fill the four int fields and a separate Rect with the
     * same values.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static class Area {
        public final Rect rect;
        public final int weight;
        public final int left;
        public final int top;
        public final int right;
        public final int bottom;

        public Area(int weight,
                    int left,
                    int top,
                    int right,
                    int bottom) {
            this.weight = weight;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;

            // A new Rect is built from the four ints, so rect and the int fields start out equal.
            this.rect = new Rect(left, top, right, bottom);
        }

        /**
         * Copies the passed Rect, so later changes to the caller's Rect do not reach this Area. A
         * null rect throws at rect.left.
         */
        public Area(int weight, Rect rect) {
            this.weight = weight;
            this.left = rect.left;
            this.top = rect.top;
            this.right = rect.right;
            this.bottom = rect.bottom;

            this.rect = new Rect(rect);
        }
    }
}
