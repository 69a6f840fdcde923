/*
 * Walks the user through picking a country, then a province, then a city, swapping one fragment at
 * a time in a shared content frame and returning the chosen place to the caller as a serializable
 * result. When the launching intent carries a country, the country list is skipped and the flow
 * opens on that country's provinces. Otherwise the country list is shown first. Any level with no
 * entries below it ends the flow early with a partial place. The selected country and province are
 * held in fields so that the final city callback can build the full place.
 */
package com.renvozo.library.account.city.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.city.fragment.AccountSdkChooseCityFragment;
import com.renvozo.library.account.city.fragment.AccountSdkChooseCountryFragment;
import com.renvozo.library.account.city.fragment.AccountSdkChooseProvinceFragment;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkUiManager;
import com.renvozo.library.account.widget.AccountSdkMDTopBarView;
import com.renvozo.library.account.widget.AccountSdkTopBar;

/**
 * 选择地址的activity
 */
public class AccountSdkChooseCityActivity extends BaseAccountSdkActivity implements AccountSdkChooseCityFragment.OnItemClick,
        AccountSdkChooseCountryFragment.OnItemClick, AccountSdkChooseProvinceFragment.OnItemClick {

    /**
     * Key under which result() stores the chosen place in the returned intent's extras, so the
     * caller reads it from the data intent it gets back.
     */
    public static String EXTRA_PLACE = "place";

    /**
     * Extra key written by start(Activity, Country, int) and read in onCreate to detect a
     * preselected country.
     */
    private static final String ACCOUNT_COUNTRY = "ACCOUNT_COUNTRY";

    private AccountSdkPlace.Country mSelectedCountry;
    private AccountSdkPlace.Province mSelectedProvince;

    //standard title
    private AccountSdkTopBar accountSdkTopBar;
    private String mTitle;

    /**
     * Tag of the fragment most recently placed in the content frame.
     */
    String tag = null;

    /**
     * Makes onResume set the standard title only on the first resume.
     */
    private boolean mIsSetTitle = false;

    /**
     * True when the flow opened on the country list. onBackClick uses it to decide which fragment
     * counts as the first screen.
     */
    private boolean mHasCountry = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_choose_city);

        this.accountSdkTopBar = (AccountSdkTopBar)this.findViewById(R.id.topbar);
        this.mTitle = this.getResources().getString(R.string.accountsdk_area);
        // A tap anywhere on the standard top bar is handled as a back action.
        this.accountSdkTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick();
            }
        });

        //MD标题栏
        AccountSdkMDTopBarView mdTopBar = (AccountSdkMDTopBarView) findViewById(R.id.accountsdk_topbar_md);
        mdTopBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        FrameLayout contentFrame = (FrameLayout) AccountSdkChooseCityActivity.this.findViewById(R.id.content_frame);

        // Only one of the two top bars is visible. The material-design one also becomes the anchor
        // for the content frame.
        if (AccountSdkUiManager.isSupportMaterialDesign()) {
            //处理标题的按钮
            accountSdkTopBar.setVisibility(View.GONE);
            mdTopBar.setVisibility(View.VISIBLE);

            //更改对齐方式
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentFrame.getLayoutParams();
            // Places the content frame below the material-design bar, so the fragments start under
            // it rather than behind it.
            layoutParams.addRule(RelativeLayout.BELOW, mdTopBar.getId());
            contentFrame.setLayoutParams(layoutParams);

            // An optional hook that lets the host customise the material-design bar. Nothing is
            // called when no listener is set.
            MTAccount.OnTopBarMaterialDesignListener listener = AccountSdk.getDesignListener();
            if (listener != null) {
                listener.onDesign(this, mdTopBar);
            }

        } else {
            mdTopBar.setVisibility(View.GONE);
            accountSdkTopBar.setVisibility(View.VISIBLE);
        }

        this.mSelectedCountry = (AccountSdkPlace.Country)this.getIntent().getSerializableExtra(ACCOUNT_COUNTRY);
        if (mSelectedCountry != null) {
            // With a preselected country, the province fragment is the first screen, but
            // selectCountry still adds it to the back stack. That is why onBackClick finishes
            // instead of popping while it is resumed.
            this.mHasCountry = false;
            this.selectCountry(mSelectedCountry);
        } else {
            this.mHasCountry = true;
            //choose country first
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            // The country fragment is not added to the back stack, so popping the stack never
            // removes it.
            transaction.replace(R.id.content_frame, AccountSdkChooseCountryFragment.newInstance(),AccountSdkChooseCountryFragment.TAG);
            transaction.commit();

            this.tag = AccountSdkChooseCountryFragment.TAG;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsSetTitle) {
            mIsSetTitle = true;
            if (accountSdkTopBar != null) {
                accountSdkTopBar.setTitle(mTitle);
            }
        }
    }

    @Override
    public void onCountrySelected(AccountSdkPlace.Country country) {
        selectCountry(country);
    }


    private void selectCountry(AccountSdkPlace.Country country) {
        if (country != null) {
            this.mSelectedCountry = country;
            // Example: a country with zero provinces skips the province screen and returns a place
            // of (country, null, null) at once.
            if (country.provinceArrayList.size() > 0) {
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, AccountSdkChooseProvinceFragment.newInstance(country),AccountSdkChooseProvinceFragment.TAG);
                transaction.addToBackStack(AccountSdkChooseProvinceFragment.TAG);
                transaction.commit();
                this.tag = AccountSdkChooseProvinceFragment.TAG;
            } else {
                //没有选项了直接返回结果
                this.result(new AccountSdkPlace(this.mSelectedCountry,null,null));
            }
        }
    }

    @Override
    public void onProvinceSelected(AccountSdkPlace.Province province) {
        if (province != null) {
            this.mSelectedProvince = province;
            // A province with no cities ends the flow with (country, province, null). Otherwise
            // the city list is pushed onto the back stack.
            if (province.cityArrayList.size() > 0) {
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, AccountSdkChooseCityFragment.newInstance(province), AccountSdkChooseCityFragment.TAG);
                transaction.addToBackStack(AccountSdkChooseCityFragment.TAG);
                transaction.commit();
                this.tag = AccountSdkChooseCityFragment.TAG;
            } else {
                this.result(new AccountSdkPlace(this.mSelectedCountry,this.mSelectedProvince,null));
            }
        }
    }

    @Override
    public void onCitySelected(AccountSdkPlace.City city) {
        if (city != null) {
            // Joins the stored country and province with the chosen city. A null city is ignored
            // and the screen stays open.
            this.result(new AccountSdkPlace(this.mSelectedCountry,this.mSelectedProvince,city));
        }
    }

    private void onBackClick() {
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(AccountSdkChooseCountryFragment.TAG);
        Fragment fragment2 = this.getSupportFragmentManager().findFragmentByTag(AccountSdkChooseProvinceFragment.TAG);
        // Example: the flow opened on countries and the province list is showing. The country
        // fragment is not resumed, so the stack is popped and the user goes back to the country
        // list.
        if ((mHasCountry && fragment!=null && fragment.isResumed())
                || (!mHasCountry && fragment2!=null && fragment2.isResumed())) {
            this.finish();
        } else {
            // On any deeper screen, back pops one level instead of closing the activity.
            this.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * 结束选择
     * @param result
     */
    public void result(AccountSdkPlace result) {
        // A null place reports RESULT_CANCELED. In both branches the activity finishes.
        if (result != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_PLACE, result);
            intent.putExtras(bundle);
            this.setResult(RESULT_OK, intent);
        } else {
            this.setResult(RESULT_CANCELED);
        }
        this.finish();
    }

    /**
     * Opens the picker directly on this country's provinces. The result arrives in the caller's
     * onActivityResult under reqCode.
     */
    public static void start(Activity context, AccountSdkPlace.Country country, int reqCode) {
        Intent intent = new Intent(context, AccountSdkChooseCityActivity.class);
        intent.putExtra(ACCOUNT_COUNTRY, country);
        context.startActivityForResult(intent,reqCode);
    }

    /**
     * Opens the picker on the full country list.
     */
    public static void start(Activity context, int reqCode) {
        Intent intent = new Intent(context, AccountSdkChooseCityActivity.class);
        context.startActivityForResult(intent, reqCode);
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same first-screen-or-pop rule as the top-bar buttons.
        this.onBackClick();
    }

}
