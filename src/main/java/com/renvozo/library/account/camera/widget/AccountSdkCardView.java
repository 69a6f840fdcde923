/*
 * Draws a card-shaped capture frame over a camera preview: a translucent mask outside a rounded
 * rectangle, a white outline, an optional guide icon and centred tip text below the frame.
 * setAction picks the card proportions, tip text and icon. onSizeChanged then fits those
 * proportions into the view and rebuilds the clip path, so an action set after sizing only changes
 * the frame after the next size change. When the card attribute is off, a still image passed to
 * setPreBitmap is drawn scaled to the view width under the mask. getCropBitmap cuts the framed
 * region out of that image.
 */
package com.renvozo.library.account.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.account.R;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.DeviceUtils;

public class AccountSdkCardView extends View {
    /**
     * Card proportions in abstract units: only their ratios matter, because onSizeChanged scales
     * them to fit the view.
     */
    public static final float IDCARD_CARDHEIGHT = 425f;
    public static final float IDCARD_CARDWIDTH = 674f;
    public static final float IDCARD_HAND_HELD_HEIGHT = 668f;
    public static final float IDCARD_HAND_HELD_WIDTH = 559f;
    public static final float PASSPORT_CARDHEIGHT = 474f;
    private Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private RectF mCardRectF = new RectF();
    private Path mCardPath = new Path();
    private float mRadius, mPadding, mCropPadding, mCropMarginBottom;
    private float mTextPaddingTop;
    private float mScaledBmpWidth;
    private float mScaledBmpHeight;
    private int mBackColor;
    private int mViewWidth;
    private int mViewHeight;
    private TextPaint mTextPaint;
    private StaticLayout mStaticFaceLayout;
    private StaticLayout mStaticBackLayout;
    private int mTextSize;
    private int mPathWidth;
    private String mActionTips;
    /**
     * Current card proportions chosen by setAction and read by onSizeChanged to lay out the frame.
     */
    public float cardWidth = IDCARD_CARDWIDTH;
    public float cardHeight = IDCARD_CARDHEIGHT;
    private Bitmap mCardAttachBitmap;
    private boolean mIsShowCard = true;
    private float mBackPaddingLeft, mBackPaddingTop, mBackPaddingRight;
    private int mCardOffset = 0;
    private Bitmap mPreBitmap;
    private Matrix mPreMatrix;
    // 1: card face, 2: card back, 3: passport, 4: hand held card, 5: no tips
    private int mAction = 0;


    public AccountSdkCardView(Context context) {
        super(context);
        init(context, null);
    }

    public AccountSdkCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AccountSdkCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        // Runs after the new width and height are stored, because initPreBitmap returns early
        // while either is zero.
        initPreBitmap();
        // Space kept below the card for the tip: the top text padding plus three text-size lines.
        mCropMarginBottom = mTextPaddingTop + mTextSize * 3;
        float cropWidth = w - mPadding * 2;
        float cropHeight = h - mCropMarginBottom - mPathWidth * 2;
        float widthRatio = cropWidth / cardWidth;
        float heightRatio = cropHeight / cardHeight;
        // The smaller ratio keeps the whole card inside the area. Example: a 1000x1800 area with a
        // 674x425 card gives 1.484 and 4.235, so the card becomes about 1000x631.
        float ratio = Math.min(widthRatio, heightRatio);
        mScaledBmpWidth = cardWidth * ratio;
        mScaledBmpHeight = cardHeight * ratio;
        // Centres the card horizontally in the padded width. Vertically it is centred in the
        // height left after the bottom tip margin, so the card sits above the text.
        float left = (cropWidth / 2 - mScaledBmpWidth / 2);
        float top = (cropHeight / 2 - mScaledBmpHeight / 2);
        mCropPadding = left + mPadding;
        // The rect is shifted up by the card_offset attribute and down by the stroke width, so the
        // outline is not cut at the top.
        mCardRectF.set(mCropPadding, top - mCardOffset + mPathWidth, mCropPadding + mScaledBmpWidth, top + mScaledBmpHeight - mCardOffset + mPathWidth);
        mCardPath.reset();
        // The hand-held frame gets square corners. mRadius stays 0 afterwards, so onDraw's outline
        // matches the path.
        if (mAction == 4) {
            mRadius = 0;
        }
        // The same rect and radius feed both the clip path and the outline in onDraw, keeping the
        // mask hole and the border aligned.
        mCardPath.addRoundRect(mCardRectF, mRadius, mRadius, Path.Direction.CCW);

    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkCardView);
            mIsShowCard = typedArray.getBoolean(R.styleable.AccountSdkCardView_account_card_show, true);
            mCardOffset = typedArray.getDimensionPixelOffset(R.styleable.AccountSdkCardView_account_card_offset, 0);
            typedArray.recycle();
        }
        // Alpha 0x75 over black, so the preview stays visible outside the card.
        mBackColor = Color.parseColor("#75000000");
        final int borderColor = Color.parseColor("#FFFFFF");
        mPathWidth = DeviceUtils.dip2px(getContext(), 1.5f);
        mPaintFill.setColor(borderColor);
        // Stroke style makes drawRoundRect produce only an outline. This same paint also draws the
        // bitmaps.
        mPaintFill.setStrokeWidth(mPathWidth);
        mPaintFill.setStyle(Paint.Style.STROKE);

        mPadding = DeviceUtils.dip2fpx(getContext(), 15);
        mRadius = DeviceUtils.dip2fpx(getContext(), 18);
        mBackPaddingLeft = DeviceUtils.dip2fpx(getContext(), 18);
        mBackPaddingTop = DeviceUtils.dip2fpx(getContext(), 21);
        mBackPaddingRight = DeviceUtils.dip2fpx(getContext(), 23);
        mTextPaddingTop = DeviceUtils.dip2fpx(getContext(), 10);
        mTextSize = DeviceUtils.dip2px(getContext(), 13);
        mTextPaint = new TextPaint();
        mTextPaint.setColor(borderColor);
        mTextPaint.setTextSize(mTextSize);
        try {
            // Renders this view in software so that clipPath in onDraw works regardless of
            // hardware acceleration support.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Still-image mode: the mask and outline are drawn over the scaled image, with no icon and
        // no text.
        if (!mIsShowCard) {
            if (BitmapUtils.isAvailableBitmap(mPreBitmap) && mPreMatrix != null) {
                canvas.drawBitmap(mPreBitmap, mPreMatrix, mPaintFill);
            }
            canvas.save();
            // DIFFERENCE clips to everything outside the card path, so drawColor darkens only the
            // area around the frame.
            canvas.clipPath(mCardPath, Region.Op.DIFFERENCE);
            canvas.drawColor(mBackColor);
            canvas.restore();
            canvas.drawRoundRect(mCardRectF, mRadius, mRadius, mPaintFill);
            return;
        }
        canvas.save();
        canvas.clipPath(mCardPath, Region.Op.DIFFERENCE);
        canvas.drawColor(mBackColor);
        canvas.restore();
        canvas.drawRoundRect(mCardRectF, mRadius, mRadius, mPaintFill);

        if (mAction == 1) {
            if (BitmapUtils.isAvailableBitmap(mCardAttachBitmap)) {
                // The face icon is centred vertically on the frame. Its x is measured back from
                // the frame width by the right padding and the icon width.
                canvas.drawBitmap(mCardAttachBitmap, mCardRectF.width() - mBackPaddingRight - mCardAttachBitmap.getWidth(), mCardRectF.centerY() - mCardAttachBitmap.getHeight() / 2f, mPaintFill);
            }
            canvas.save();
            // Built lazily once from the current tips. A later setAction changes mActionTips but
            // not an existing layout.
            if (mStaticFaceLayout == null) {
                mStaticFaceLayout = new StaticLayout(mActionTips, mTextPaint, (int) (canvas.getWidth() - mPadding * 2), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            }
            // Text is wrapped to the canvas width minus both paddings and starts mTextPaddingTop
            // below the card.
            canvas.translate(mPadding, mCardRectF.bottom + mTextPaddingTop);
            mStaticFaceLayout.draw(canvas);
            canvas.restore();
        } else {
            // Every action other than 1 takes this branch, placing the icon at the card's top-left
            // corner offset by the back paddings.
            if (BitmapUtils.isAvailableBitmap(mCardAttachBitmap)) {
                canvas.drawBitmap(mCardAttachBitmap, mCardRectF.left + mBackPaddingLeft, mCardRectF.top + mBackPaddingTop, mPaintFill);
            }
            canvas.save();
            if (mStaticBackLayout == null) {
                mStaticBackLayout = new StaticLayout(mActionTips, mTextPaint, (int) (canvas.getWidth() - mPadding * 2), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            }
            canvas.translate(mPadding, mCardRectF.bottom + mTextPaddingTop);
            mStaticBackLayout.draw(canvas);
            canvas.restore();
        }
    }

    public void setPreBitmap(Bitmap preBitmap) {
        // An unavailable bitmap is ignored and the previous image is kept.
        if (BitmapUtils.isAvailableBitmap(preBitmap)) {
            mPreBitmap = preBitmap;
            initPreBitmap();
        }
    }

    private void initPreBitmap() {
        // Before the first layout both sizes are zero. onSizeChanged calls this again once they
        // are known.
        if (mViewHeight == 0 || mViewWidth == 0) {
            return;
        }
        if (BitmapUtils.isAvailableBitmap(mPreBitmap)) {
            if (mPreMatrix == null) {
                mPreMatrix = new Matrix();
            }
            mPreMatrix.reset();
            // Scales the image to fill the view width. For example, a 720 px wide image in a 1080
            // px view gives 1.5.
            float ratio = mViewWidth * 1f / mPreBitmap.getWidth() * 1f;
            mPreMatrix.postScale(ratio, ratio);
        }
    }

    public void onDestroy() {
        BitmapUtils.release(mPreBitmap);
    }

    public Bitmap getCropBitmap() {
        Bitmap bitmap = null;
        if (BitmapUtils.isAvailableBitmap(mPreBitmap)) {
            // Returns null without an image. Otherwise the result has the card's size in view
            // pixels.
            bitmap = Bitmap.createBitmap((int) mCardRectF.width(), (int) mCardRectF.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Matrix matrix = new Matrix();
            float ratio = mViewWidth * 1f / mPreBitmap.getWidth() * 1f;
            matrix.postScale(ratio, ratio);
            // Scales first, then translates so the card's top-left lands at 0,0. With the card at
            // (40, 300), that view point becomes the crop's origin.
            matrix.postTranslate(-mCardRectF.left, -mCardRectF.top);
            canvas.drawBitmap(mPreBitmap, matrix, null);
        }
        return bitmap;
    }

    public float getScaleBmpHeight() {
        return mScaledBmpHeight;
    }

    public float getScaledBmpWidth() {
        return mScaledBmpWidth;
    }

    public float getCropPadding() {
        return mCropPadding;
    }

    public float getCropMarginBottom() {
        return mCropMarginBottom;
    }

    public void setAction(int action) {
        // Repeating the current action does nothing, so texts and icons are decoded only on a
        // change.
        if (mAction != action) {
            mAction = action;
            // A passport uses the ID card width with its own height, 674x474.
            if (mAction == 3) {
                cardHeight = PASSPORT_CARDHEIGHT;
            } else {
                cardHeight = IDCARD_CARDHEIGHT;
            }
            if (mAction == 1) {
                mActionTips = getResources().getString(R.string.accountsdk_camera_face_tips);
                mCardAttachBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.accountsdk_card_face_ic);
                cardWidth = IDCARD_CARDWIDTH;
            } else if (mAction == 2) {
                mActionTips = getResources().getString(R.string.accountsdk_camera_back_tips);
                cardWidth = IDCARD_CARDWIDTH;
                mCardAttachBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.accountsdk_card_back_ic);
            } else if (mAction == 4) {
                mActionTips = getResources().getString(R.string.accountsdk_camera_hand_held_tips);
                cardWidth = IDCARD_HAND_HELD_WIDTH;
                cardHeight = IDCARD_HAND_HELD_HEIGHT;
            } else if (mAction == 3) {
                mActionTips = getResources().getString(R.string.accountsdk_camera_passport_tips);
                cardWidth = IDCARD_CARDWIDTH;
            } else if (mAction == 5) {
                mActionTips = "";
                cardWidth = IDCARD_HAND_HELD_WIDTH;
                cardHeight = IDCARD_HAND_HELD_HEIGHT;
            }
        }
    }
}
