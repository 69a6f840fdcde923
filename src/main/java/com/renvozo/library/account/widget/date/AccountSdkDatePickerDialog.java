/*
 * Builds and shows a modal date picker made of three numeric wheels for year, month and day, then
 * reports the chosen date through a callback when the submit button is pressed. The showDialog
 * method creates the wheels and sets their starting positions from the caller's date. It hooks
 * arrow buttons and a shared scroll listener to the wheels, sizes the dialog relative to screen
 * width and shows it. After every scroll ends, updateWidget rewrites the title and rebuilds the
 * day wheel so it only holds the days of the selected month. The static year fields are shared
 * between showDialog, updateWidget and the submit handler, so they must be set before either of
 * the other two runs.
 */
package com.renvozo.library.account.widget.date;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.date.wheel.AccountSdkNumericWheelAdapter;
import com.renvozo.library.account.widget.date.wheel.AccountSdkWheelView;
import com.renvozo.library.account.widget.date.wheel.OnAccountSdkWheelScrollListener;
import com.renvozo.library.util.device.DeviceUtils;

import java.util.Calendar;

/**
 * 时间选择对话框
 */
public class AccountSdkDatePickerDialog {

    /**
     * Earliest selectable year; the year wheel's first item always maps to this value.
     */
    private static final int MIN_YEAR = 1900;

    /**
     * Static state, reset on every showDialog call and read by updateWidget and the submit handler
     * to turn a wheel index into a year.
     */
    private static int currentYear;

    /**
     * Overwritten in showDialog with currentYear minus MIN_YEAR, so currentYear - TOTAL_YEAR_ITEM
     * always equals 1900 and year index i means year 1900 + i.
     */
    private static int TOTAL_YEAR_ITEM = 100;

    /**
     * Fraction of the screen width given to the dialog; a 1000px wide screen yields an 829px
     * dialog.
     */
    public static final float WIDTH_RATIO = 0.829F;

    public interface OnSelectDateSubmitListener {
        void onSubmit(int year, int month, int dayOfMonth);
    }

    /**
     * 显示选择日期对话框
     *
     * @param context            上下文
     * @param currentYearSetted  选择的年份
     * @param currentMonthSetted 选中的月份
     * @param currentDaySetted   选中的day
     * @param submitListener     选择的时候
     */
    public static void showDialog(Context context, int currentYearSetted, int currentMonthSetted, int currentDaySetted,
                                  final OnSelectDateSubmitListener submitListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final Dialog selectDialog = new Dialog(context, R.style.accountsdk_dialog);
        View view = inflater.inflate(R.layout.accountsdk_dialog_select_date, null);
        // 获取标题
        final TextView tVTitle = view.findViewById(R.id.tV_Select_Date_Title);

        Calendar now = Calendar.getInstance();
        //获取当前的年份
        currentYear = now.get(Calendar.YEAR);
        // Makes the year wheel span exactly MIN_YEAR through the current year.
        TOTAL_YEAR_ITEM = currentYear - MIN_YEAR;
        //year区域
        final AccountSdkWheelView year = view.findViewById(R.id.year);
        AccountSdkNumericWheelAdapter numericWheelAdapter1 =
                new AccountSdkNumericWheelAdapter(currentYear - TOTAL_YEAR_ITEM, currentYear);
        year.setAdapter(numericWheelAdapter1);

        // month
        final AccountSdkWheelView month = view.findViewById(R.id.month);
        AccountSdkNumericWheelAdapter numericWheelAdapter2 = new AccountSdkNumericWheelAdapter(1, 12, "%02d");
        month.setAdapter(numericWheelAdapter2);
        month.setCyclic(true);

        // day
        final AccountSdkWheelView day = view.findViewById(R.id.day);
        AccountSdkNumericWheelAdapter numericWheelAdapter3 = new AccountSdkNumericWheelAdapter(1, 31, "%02d");
        day.setAdapter(numericWheelAdapter3);
        day.setCyclic(true);

        // One listener is shared by all three wheels, so scrolling any of them refreshes the title
        // and the day range.
        OnAccountSdkWheelScrollListener scrollListener = new OnAccountSdkWheelScrollListener() {
            public void onScrollingStarted(AccountSdkWheelView wheel) {
            }

            public void onScrollingFinished(AccountSdkWheelView wheel) {
                updateWidget(year, month, day, tVTitle);
            }
        };

        // Reduces to currentYearSetted - 1900, so passing 1900 selects index 0.
        year.setCurrentItem(TOTAL_YEAR_ITEM - (currentYear - currentYearSetted));
        year.addScrollingListener(scrollListener);

        // The month is used directly as a zero-based index, so 0 selects "01"; the submit handler
        // adds 1 back.
        month.setCurrentItem(currentMonthSetted);
        month.addScrollingListener(scrollListener);

        // The day arrives one-based and is shifted to a zero-based wheel index.
        day.setCurrentItem(currentDaySetted - 1);
        day.addScrollingListener(scrollListener);

        // Runs once before the dialog is shown so the title and day count match the starting date,
        // not just later scrolls.
        updateWidget(year, month, day, tVTitle);

        // 点击箭头递减
        ImageButton imgBtnYearTop = view.findViewById(R.id.imgBtn_year_top);
        imgBtnYearTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arrow buttons move the wheel one item with animation; the scroll listener then
                // recalculates the day range.
                year.setCurrentItem(year.getCurrentItem() - 1, true);
            }
        });

        // 点击箭头递增
        ImageButton imgBtnYearBottom = view.findViewById(R.id.imgBtn_year_bottom);
        imgBtnYearBottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                year.setCurrentItem(year.getCurrentItem() + 1, true);
            }
        });
        // 点击箭头递减
        ImageButton imgBtnMonthTop = view.findViewById(R.id.imgBtn_month_top);
        imgBtnMonthTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.setCurrentItem(month.getCurrentItem() - 1, true);
            }
        });
        // 点击箭头递增
        ImageButton imgBtnMonthBottom = view.findViewById(R.id.imgBtn_month_bottom);
        imgBtnMonthBottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.setCurrentItem(month.getCurrentItem() + 1, true);
            }
        });
        // 点击箭头递减
        ImageButton imgBtnDayTop = view.findViewById(R.id.imgBtn_day_top);
        imgBtnDayTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                day.setCurrentItem(day.getCurrentItem() - 1, true);
            }
        });
        // 点击箭头递增
        ImageButton imgBtnDayBottom = view.findViewById(R.id.imgBtn_day_bottom);
        imgBtnDayBottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                day.setCurrentItem(day.getCurrentItem() + 1, true);
            }
        });

        // 设置选择框出现的位置
        Window window = selectDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        /* 点击“提交”按钮 */
        Button btnSubmit = view.findViewById(R.id.btn_Select_Date_Submit);
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns indices back into calendar values: year 1900 + index, month index + 1 and
                // day index + 1.
                submitListener.onSubmit(currentYear - TOTAL_YEAR_ITEM + year.getCurrentItem(),
                        month.getCurrentItem() + 1, day.getCurrentItem() + 1);
                selectDialog.dismiss();
            }
        });
        /* 点击“取消”按钮 */
        Button btnCancel = view.findViewById(R.id.btn_Select_Date_Cancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDialog.dismiss();
            }
        });

        // 调整dialog的大小
        int width = (int) (WIDTH_RATIO * DeviceUtils.getScreenWidth(context));
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The layout params fix the width from WIDTH_RATIO while the height follows the content.
        selectDialog.setContentView(view, layoutParams);
        // 点击其他地方可关闭
        selectDialog.setCanceledOnTouchOutside(true);
        selectDialog.show();
    }

    /**
     * Called after any wheel stops and once at startup; it keeps the day wheel valid for the
     * chosen year and month.
     */
    private static void updateWidget(AccountSdkWheelView year, AccountSdkWheelView month,
                                     AccountSdkWheelView day, TextView tVTitle) {

        // 设置标题
        String tVTitleText = currentYear - TOTAL_YEAR_ITEM + year.getCurrentItem() + "-"
                + String.format("%02d", month.getCurrentItem() + 1) + "-" + String.format("%02d", day.getCurrentItem() + 1);
        tVTitle.setText(tVTitleText);

        Calendar calendar = Calendar.getInstance();
        // 先置为1号，避免当天日期超出所选月份天数时进位到下个月
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, currentYear - TOTAL_YEAR_ITEM + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        // Gives the length of the selected month, leap years included; February 1900 yields 28.
        int days = calendar.getActualMaximum(Calendar.DATE);
        // The day adapter is replaced every time, here with a null format instead of the initial
        // "%02d".
        AccountSdkNumericWheelAdapter numericWheelAdapter3 = new AccountSdkNumericWheelAdapter(1, days, null);
        day.setAdapter(numericWheelAdapter3);
        // Clamps the old day to the new month length: the 31st (index 30) in a 28-day February
        // becomes the 28th, index 27.
        int currentDay = Math.min(days, day.getCurrentItem() + 1);
        day.setCurrentItem(currentDay - 1, true);
    }


    /**
     * Reads the screen size in pixels from the context's display metrics and returns it as a Point
     * of (width, height).
     */
    public static Point getDisplayMetrics(Context mContext) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = mContext.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new Point(screenWidth, screenHeight);
    }


    /**
     * Scales by screen density and adds 0.5 before truncating, rounding positive results to the
     * nearest pixel: 3dip at density 1.5 gives 4.5 + 0.5, so 5.
     */
    public static int dip2px(Context context, int dip) {
        final float SCALE = context.getResources().getDisplayMetrics().density;
        return (int) (dip * SCALE + 0.5f);
    }

    /**
     * Joins two numbers with patten and left-pads each one below 10 with a zero, so (5, 3, "-")
     * gives "05-03".
     */
    public static String fillZero(int year, int month, String patten) {
        CharSequence yearString = year + "";
        CharSequence monthString = month + "";
        // Any value below 10 gets the zero, negatives included, so -3 becomes "0-3".
        if (year < 10) {
            yearString = "0" + year;
        }
        if (month < 10) {
            monthString = "0" + month;
        }
        return yearString + patten + monthString;
    }

}
