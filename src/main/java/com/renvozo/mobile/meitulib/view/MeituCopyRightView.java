/*
 * Shows the host app's icon, label and version name inside a fixed inflated layout, with an update
 * button and a coop text line that callers reach through getters. The constructor inflates the
 * layout, looks up the child views, reads two bottom-padding sizes and then fills the app info
 * from PackageManager. onMeasure picks the bottom padding on every pass, depending on whether the
 * coop text is GONE, so changing its visibility changes the padding at the next layout.
 */
package com.renvozo.mobile.meitulib.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.mobile.meitulib.R;

public class MeituCopyRightView extends FrameLayout {
    private Context mContext;

    // padding-bottom when there is no coop
    private int mPaddingBottom;

    // padding-bottom when there is coop
    private int mPaddingBottomCoop;

    private ViewGroup mCopyRightInfo;

    private ImageView mCopyRightIconImg;

    private TextView mCopyRightAppNameTxt;

    private TextView mCopyRightAppVerTxt;

    private Button mCopyRightUpdateBtn;

    private TextView mCopyRightCoopTxt;

    public MeituCopyRightView(Context context) {
        this(context, null);
    }

    public MeituCopyRightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeituCopyRightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a root, so the XML root's layout params are ignored; addView then gives
        // it FrameLayout's default MATCH_PARENT in both directions.
        View copyRightInternalView = inflater.inflate(R.layout.mts_copyright_internal_view, null);
        addView(copyRightInternalView);

        // These lookups search the subtree added above, so each id must exist in that layout for
        // the casts and init() to work.
        mCopyRightIconImg = (ImageView) findViewById(R.id.mts_copyright_icon);
        mCopyRightAppNameTxt = (TextView) findViewById(R.id.mts_copyright_packagename);
        mCopyRightAppVerTxt = (TextView) findViewById(R.id.mts_copyright_version);
        mCopyRightUpdateBtn = (Button) findViewById(R.id.mts_copyright_update);
        mCopyRightCoopTxt = (TextView) findViewById(R.id.mts_copyright_coop);
        mCopyRightInfo = (ViewGroup) findViewById(R.id.mts_copyright_info);

        Resources resources = mContext.getResources();
        // Read once and applied in onMeasure, never at construction time.
        mPaddingBottom = resources.getDimensionPixelOffset(R.dimen.mts_copyright_padding_bottom);
        mPaddingBottomCoop = resources.getDimensionPixelOffset(R.dimen.mts_copyright_padding_bottom_coop);

        init();
    }

    private void init() {
        PackageManager manager = mContext.getPackageManager();
        PackageInfo packageInfo;

        try {
            // Flags 0 asks for the basic package info of this app's own package.
            packageInfo = manager.getPackageInfo(mContext.getPackageName(), 0);
            if (packageInfo != null) {
                String lable = (String) manager.getApplicationLabel(packageInfo.applicationInfo);
                mCopyRightAppNameTxt.setText(lable);
                mCopyRightAppVerTxt.setText(packageInfo.versionName);
                mCopyRightIconImg.setImageDrawable(manager.getApplicationIcon(packageInfo.applicationInfo));
            }
        } catch (NameNotFoundException e) {
            // On failure the name, version and icon keep whatever the inflated layout defined.
            e.printStackTrace();
        }
    }

    public ImageView getCopyRightIcon() {
        return mCopyRightIconImg;
    }

    public TextView getCopyRightAppName() {
        return mCopyRightAppNameTxt;
    }

    public TextView getCopyRightAppVersion() {
        return mCopyRightAppVerTxt;
    }

    public Button getCopyRightUpdate() {
        return mCopyRightUpdateBtn;
    }

    public TextView getCopyRightCoop() {
        return mCopyRightCoopTxt;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingBottom = mPaddingBottom;

        // Only GONE selects the plain padding; an INVISIBLE coop line still gets the coop padding.
        if (mCopyRightCoopTxt.getVisibility() != View.GONE) {
            paddingBottom = mPaddingBottomCoop;
        }

        // Overwrites any bottom padding set in XML on each measure pass, while keeping the other
        // three sides.
        setPadding(getPaddingLeft(), getPaddingTop(),
            getPaddingRight(), paddingBottom);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
