/*
 * A dialog asking the user to complete their profile. Its Builder inflates the card, makes the
 * close icon and close text dismiss it, and makes the set-data text dismiss it and then fire a
 * callback. It fills in gender, nickname, age plus location, and an avatar for the user returned
 * by AccountSdkRefreshUserUtil.getUserInfo(). getAge converts a yyyy-MM-dd birthday into whole
 * years, and createRoundImageWithBorder turns the loaded avatar into a circular drawable with a
 * white ring. show and dismiss check isShowing first and print any Throwable instead of
 * propagating it.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkUserExBean;
import com.renvozo.library.account.util.AccountSdkImageLoadUtils;
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AccountSdkUpgradeDataDialog extends AccountSdkBaseDialog {

    public AccountSdkUpgradeDataDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Calling this while the dialog is already showing does nothing.
     */
    @Override
    public void show() {
        try {
            if (!isShowing()) {
                super.show();
            }
        } catch (Throwable e) {//Throwable防止BadTokenException
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Throwable e) {//Throwable防止BadTokenException
            e.printStackTrace();
        }
    }

    /**
     * Fired by the set-data text, after the dialog has already been dismissed.
     */
    public interface OnDialogItemClick {
        void onClick();
    }

    public static class Builder {
        private OnDialogItemClick itemClick;
        private Context context;
        /**
         * Applied to the dialog at the end of create(), so setCancelableOnTouch must be called
         * before create to take effect.
         */
        private boolean cancelOnTouch = false;//默认点击外部区域dialog不可消失

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItemClick(OnDialogItemClick itemClick) {
            this.itemClick = itemClick;
            return this;
        }

        public Builder setCancelableOnTouch(boolean cancelableOnTouch) {
            this.cancelOnTouch = cancelableOnTouch;
            return this;
        }

        /**
         * Each call builds and wires a new dialog from the current builder fields; nothing is
         * cached between calls.
         */
        public AccountSdkUpgradeDataDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AccountSdkUpgradeDataDialog dialog = new AccountSdkUpgradeDataDialog(context, R.style.AccountMDDialog_Compat_Alert);
            // A transparent window background lets only the inflated card's own background show.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            View layout = inflater.inflate(R.layout.accountsdk_dialog_upgrade_data_item, null);
            dialog.setContentView(layout);
            //左上角图标，点击之后将页面关闭
            ((ImageView) layout.findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            //文字提示，点击之后将页面关闭
            ((TextView) layout.findViewById(R.id.tv_close))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            //要求用户补全资料
            TextView setDataView = (TextView) layout.findViewById(R.id.tv_set_data);
            // Without a callback, the set-data text gets no listener, so tapping it does not even
            // dismiss the dialog.
            if (itemClick != null) {
                setDataView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        itemClick.onClick();
                    }
                });
            }

            final ImageView ivHead = (ImageView) layout.findViewById(R.id.iv_head);
            ImageView ivGender = (ImageView) layout.findViewById(R.id.iv_gender);
            TextView tvName = (TextView) layout.findViewById(R.id.tv_name);
            TextView tvAgeAddress = (TextView) layout.findViewById(R.id.tv_age_address);
            // With no current user, the name, age, gender and avatar views keep their layout
            // defaults.
            AccountSdkUserExBean currentUser = AccountSdkRefreshUserUtil.getUserInfo();
            if (currentUser != null) {
                try {
                    String gender = currentUser.getGender();
                    // Only "m" and "f" show an icon; any other value, including null, makes it
                    // INVISIBLE, which keeps its space in the layout.
                    if ("m".equals(gender)) {
                        ivGender.setVisibility(View.VISIBLE);
                        ivGender.setImageResource(R.drawable.accountsdk_upgrade_data_gender_m);
                    } else if ("f".equals(gender)) {
                        ivGender.setVisibility(View.VISIBLE);
                        ivGender.setImageResource(R.drawable.accountsdk_upgrade_data_gender_w);
                    } else {
                        //隐藏
                        ivGender.setVisibility(View.INVISIBLE);
                    }

                    String nickName = currentUser.getScreen_name();
                    tvName.setText(TextUtils.isEmpty(nickName) ? "" : nickName);

                    String ageAndAddress = "";
                    int age = getAge(currentUser.getBirthday());
                    // Age 0 covers both an unreadable birthday and a user under one year old; in
                    // either case the age part is left out.
                    if (age != 0) {
                        // The formatted age is followed by a space so that the location reads
                        // after it; with no location the text ends in that space.
                        ageAndAddress = String.format(context.getResources().getString(R.string.accountsdk_upgrade_data_dialog_age), age + "") + " ";
                    }
                    String address = currentUser.getLocation();
                    ageAndAddress = TextUtils.isEmpty(address) ? ageAndAddress : ageAndAddress + address;
                    tvAgeAddress.setText(ageAndAddress);

                    String photo = currentUser.getAvatar();
                    if (!TextUtils.isEmpty(photo)) {
                        // A malformed avatar URL throws from new URL, and the empty catch below
                        // swallows it; the fields filled above stay set. Only a non-null bitmap
                        // replaces the placeholder.
                        AccountSdkImageLoadUtils.onLoadImage(new URL(photo), new AccountSdkImageLoadUtils.OnLoadImageListener() {
                            @Override
                            public void OnLoadImage(Bitmap bitmap, String result) {
                                if (bitmap != null) {
                                    ivHead.setImageDrawable(createRoundImageWithBorder(context, bitmap));
                                }
                            }
                        });
                    }
                } catch (Exception e) {

                }
            }
            //根据传入参数是否允许外部点击，true，点击外部区域dialog消失，false，点击外部区域dialog不消失
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            return dialog;

        }
    }

    /**
     * 计算年龄
     */
    public static int getAge(String birthDay) {
        // Returns 0 when the birthday is null, unparsable, or later than now, because every
        // exception is caught below.
        int age = 0;
        try {
            // 定义日期格式转换器,该格式为年-月-日
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // 解析出生日期
            Date date = df.parse(birthDay);
            Calendar now = Calendar.getInstance();
            // 判断当前的日期是否处于出生日期之前，若早于，则抛出异常，否则进行计算
            if (now.before(date)) {
                // Thrown only to reach the catch below, which turns a future birthday into age 0.
                throw new IllegalArgumentException(
                        "The birthDay is before Now.It's unbelievable!");
            }
            // 将当前的日期（年，月，日）保存到对应的变量中
            int nowYear = now.get(Calendar.YEAR);
            int nowMonth = now.get(Calendar.MONTH);
            int nowDay = now.get(Calendar.DAY_OF_MONTH);
            // 解析传入的出生日期（年，月，日）,设置到对应的Calendar实例中，并赋值到对应的变量中
            now.setTime(date);
            int year = now.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH);
            int day = now.get(Calendar.DAY_OF_MONTH);
            // 用当前的年份-出生年份得到的就是实际的年龄
            age = nowYear - year;
            // 处理当前月份不大于出生月份的情况
            if (nowMonth <= month) {
                if (nowMonth == month) {
                    // 处理当前日期小于出生时的日期的情况
                    if (nowDay < day) {
                        age -= 1;
                    }
                } else {
                    age -= 1;
                }
            }
        } catch (Exception e) {

        }
        return age;
    }

    /**
     * 创建圆形并带边框图片
     *
     * @param context
     * @param bitmap
     * @return Drawable
     */
    public static Drawable createRoundImageWithBorder(Context context,
                                                      Bitmap bitmap) {
        // STEP1---创建边框
        // 取图片宽高中较小的一边作为正方形边长
        int length = bitmap.getWidth() < bitmap.getHeight() ? bitmap.getWidth()
                : bitmap.getHeight();
        // 边框的尺寸为图片的宽度或者高度加两边padding
        int INTERVAL = 10;
        // Example: a 100x80 bitmap gives length 80 + 20 = 100, and it is drawn at (0, 10) on the
        // 100x100 canvas, so it is centred and cropped on its longer side.
        length = length + INTERVAL * 2;
        // 创建边框容器
        final Bitmap bitmapBorder = Bitmap.createBitmap(length, length,
                Bitmap.Config.ARGB_8888);
        // 创建画布，主要用来绘制边框
        final Canvas canvas1 = new Canvas(bitmapBorder);
        // 将原图绘制进画布
        canvas1.drawBitmap(bitmap, (length - bitmap.getWidth()) / 2,
                (length - bitmap.getHeight()) / 2, null);
        // 创建画笔
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);// 空心
        // A stroke 20 wide centred on radius length/2 covers an inner band of 10 pixels inside the
        // circle's edge; the outer half falls outside the canvas.
        paint.setStrokeWidth(INTERVAL * 2);// 边框粗细（画笔粗细）
        paint.setColor(Color.WHITE);// 颜色
        // 在画布中绘制边框
        // 因为边框在原图上一圈，所以半径要在原来基础上 +INTERVAL
        canvas1.drawCircle(canvas1.getWidth() / 2, canvas1.getWidth() / 2,
                (length) / 2, paint);
        // STEP2---进行效果（圆形）处理
        RoundedBitmapDrawable mDrawable;
        // RoundedBitmapDrawable with setCircular crops the square bitmap to a centred circle, so
        // the corners outside the white ring are dropped.
        mDrawable = RoundedBitmapDrawableFactory.create(context.getResources(),
                bitmapBorder);
        // 按照中心位置进行裁剪
        mDrawable.setGravity(Gravity.CENTER);
        // 设置显示成圆形
        mDrawable.setCircular(true);
        return mDrawable;
    }

}
