/*
 * Shows a searchable, letter-indexed list of country names with their dialling codes and returns
 * the one the user taps to the calling activity. onCreate builds the views, then parses the
 * bundled JSON into a flat list and into per-letter groups. Two expandable lists share one adapter
 * class: one shows every group, and the other shows groups rebuilt by filterData on each search
 * edit. The two lists swap visibility as the search box goes from empty to non-empty and back. A
 * child tap sets RESULT_OK with the chosen bean and closes the page after a short delay; keyboard
 * hiding is spread across touch, scroll and close paths.
 */
package com.renvozo.library.account.city.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.JsonReader;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.city.util.AccountSdkCharacterParser;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeData;
import com.renvozo.library.account.city.util.AccountSdkPinyinComparator;
import com.renvozo.library.account.city.widget.AccountSdkIndexableExpandListView;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkUiManager;
import com.renvozo.library.account.widget.AccountSdkMDTopBarView;
import com.renvozo.library.account.widget.AccountSdkTopBar;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.ResourcesUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

public class AccountSdkMobilePhoneCodeActivity extends BaseAccountSdkActivity implements AbsListView.OnScrollListener {

    /**
     * Intent extra key under which onResult stores the selected bean for the caller to read in
     * onActivityResult.
     */
    public static final String MOBILE_CODE_BEAN = "MOBILE_CODE_BEAN";
    private static final String TAG = AccountSdkMobilePhoneCodeActivity.class.getSimpleName();
    private EditText mEdtSearch;
    private AccountSdkIndexableExpandListView mIndexListView;
    private AccountSdkIndexableExpandListView mSearchIndexListView;
    private RelativeLayout mRlEmptyView;
    private ContentIndexAdapter mContentIndexAdapter;
    //sections
    private ArrayList<String> mSearchSections = new ArrayList<>();
    /**
     * Sorted section letters of the full list, one per distinct key of mInitGroupBeans, so its
     * size always equals that map's size.
     */
    private ArrayList<String> mInitSections = new ArrayList<>();

    //datas
    private LinkedHashMap<String, ArrayList<AccountSdkMobileCodeBean>> mSearchGroupBeans = new LinkedHashMap<>();
    /**
     * Full groups keyed by sort letter, filled once by loadMobileCodeData in parse order; display
     * order comes from mInitSections, not from this map's order.
     */
    private LinkedHashMap<String, ArrayList<AccountSdkMobileCodeBean>> mInitGroupBeans = new LinkedHashMap<>();
    /**
     * Every parsed bean in JSON order; filterData scans this flat list rather than the groups.
     */
    ArrayList<AccountSdkMobileCodeBean> mMobileCodeBeanArrayList = new ArrayList<>();
    private ContentIndexAdapter mSearchContentIndexAdapter;
    private AccountSdkCharacterParser mCharacterParser;
    private AccountSdkPinyinComparator mPinyinComparator;
    private Handler mHandler = new Handler();
    private TextView mTvSearchHint;
    private InputMethodManager mInputMethodManager;
    private ImageView mIvSearchClear;
    private AccountSdkTopBar accountSdkTopBar;
    /**
     * Makes onResume apply the title only on its first call.
     */
    private boolean mIsSetTitle = false;
    private String mTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_mobile_phone_code_activity);
        // initView must run first because initData binds adapters to the list views it looks up.
        initView();
        initData();
    }

    private void initView() {
        mRlEmptyView = (RelativeLayout) findViewById(R.id.rl_empty_search_result_view);

        mEdtSearch = (EditText) findViewById(R.id.edt_search_mobile_code);
        mTvSearchHint = (TextView) findViewById(R.id.tv_search_hint);
        mIvSearchClear = (ImageView) findViewById(R.id.iv_search_clear);
        // A positive resource id from AccountSdkUiManager means the host supplied a custom colour;
        // zero or less keeps the layout default, and the same test is used for every styling hook
        // below.
        if(AccountSdkUiManager.getMobileCodeSearchColorResId()>0){
            mTvSearchHint.setTextColor(ResourcesUtils.getColor(AccountSdkUiManager.getMobileCodeSearchColorResId()));
        }
        mIndexListView = (AccountSdkIndexableExpandListView) findViewById(R.id.mobile_code_expandlistview);
        //设置快速滚动条是否可用
        mIndexListView.setFastScrollEnabled(true);
        //取消分组图标
        mIndexListView.setGroupIndicator(null);
        //设置分组栏不可用(截获点击事件)
        mIndexListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        //设置子项点击相应
        mIndexListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // While isProcessing() reports busy, the tap is swallowed so no result is sent.
                if (isProcessing()) {
                    return true;
                }
                if (mContentIndexAdapter == null) {
                    return false;
                }
                // Group and child positions index the adapter's sorted sections, so getChild
                // resolves them to the bean shown in that row.
                AccountSdkMobileCodeBean obj = (AccountSdkMobileCodeBean) mContentIndexAdapter.getChild(groupPosition, childPosition);
                if (obj != null) {
                    onResult(obj);
                    return true;
                }
                return false;
            }
        });

        mSearchIndexListView = (AccountSdkIndexableExpandListView) findViewById(R.id.search_mobile_code_expandlistview);
        //设置快速滚动条是否可用
        mSearchIndexListView.setFastScrollEnabled(true);
        //取消分组图标
        mSearchIndexListView.setGroupIndicator(null);
        // The search list keeps fast scrolling on but hides its letter scroller.
        mSearchIndexListView.hideScroller();
        //设置分组栏不可用(截获点击事件)
        mSearchIndexListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        //设置子项点击相应
        mSearchIndexListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (isProcessing()) {
                    return true;
                }
                if (mContentIndexAdapter == null) {
                    return false;
                }
                // Reads from the search adapter, whose groups come from the latest filterData
                // call.
                AccountSdkMobileCodeBean obj = (AccountSdkMobileCodeBean) mSearchContentIndexAdapter.getChild(groupPosition, childPosition);
                if (obj != null) {
                    onResult(obj);
                    return true;
                }
                return false;
            }
        });

        RelativeLayout rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        if(AccountSdkUiManager.getMobileCodeSearchBgResId()>0){
            rl_search.setBackgroundResource(AccountSdkUiManager.getMobileCodeSearchBgResId());
        }

        accountSdkTopBar = (AccountSdkTopBar) findViewById(R.id.topBar);
        mTitle = getResources().getString(R.string.accountsdk_area);
        // Clicks on either top bar close the page through finishDelay, unless isProcessing()
        // reports busy.
        accountSdkTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProcessing()) {
                    finishDelay();
                }
            }
        });
        AccountSdkMDTopBarView mdTopBarView = (AccountSdkMDTopBarView) findViewById(R.id.accountsdk_topbar_md);
        mdTopBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProcessing()) {
                    finishDelay();
                }
            }
        });

        // With Material Design support, the MD bar replaces the plain top bar; the search row is
        // re-anchored below the MD bar so it does not sit under it, and the host's design listener
        // can then style that bar.
        if (AccountSdkUiManager.isSupportMaterialDesign()) {
            //        是否是MD主题
            accountSdkTopBar.setVisibility(View.GONE);
            mdTopBarView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_search.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, mdTopBarView.getId());
            rl_search.setLayoutParams(layoutParams);
            //                设置MD回调
            MTAccount.OnTopBarMaterialDesignListener onTopBarMaterialDesignListener = AccountSdk.getDesignListener();
            if (onTopBarMaterialDesignListener != null) {
                onTopBarMaterialDesignListener.onDesign(this, mdTopBarView);
            }
        } else {
            mdTopBarView.setVisibility(View.GONE);
            accountSdkTopBar.setVisibility(View.VISIBLE);
        }

        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text restores the full list and hides the clear icon and the empty-result
                // view; any other text shows the search list and refilters it on every keystroke.
                if (TextUtils.isEmpty(s)) {
                    mTvSearchHint.setVisibility(View.VISIBLE);
                    mIvSearchClear.setVisibility(View.GONE);
                    mIndexListView.setVisibility(View.VISIBLE);
                    mSearchIndexListView.setVisibility(View.GONE);
                    mRlEmptyView.setVisibility(View.GONE);
                } else {
                    mTvSearchHint.setVisibility(View.GONE);
                    mIndexListView.setVisibility(View.GONE);
                    mSearchIndexListView.setVisibility(View.VISIBLE);
                    mIvSearchClear.setVisibility(View.VISIBLE);
                    //Do search
                    filterData(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //按键监控
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            //点击软键盘
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action only dismisses the keyboard, since filtering already happened
                // as the text changed; other actions return false and take their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mInputMethodManager.hideSoftInputFromWindow(mEdtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });

        //清空搜索
        mIvSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting null text fires onTextChanged with empty text, which switches back to
                // the full list.
                mEdtSearch.setText(null);
            }
        });

        RelativeLayout account_mobile_root_rl = (RelativeLayout) findViewById(R.id.account_mobile_root_rl);
        if (AccountSdkUiManager.getMobileCodeLetterBackgroundResId() > 0) {
            account_mobile_root_rl.setBackgroundColor(ResourcesUtils.getColor(AccountSdkUiManager.getMobileCodeLetterBackgroundResId()));
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (!isClickEt(v, ev)) {
                mInputMethodManager.hideSoftInputFromWindow(mEdtSearch.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            flag = super.dispatchTouchEvent(ev);
        } else {
            flag = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return flag;
    }

    /**
     * True only when v is an EditText and the touch lies strictly inside its bounds in window
     * coordinates. For example, a field at window position (40, 200) sized 300 by 80 accepts x
     * between 40 and 340 and y between 200 and 280, both exclusive, so a touch exactly on an edge
     * counts as outside. Null or non-EditText focus gives false.
     */
    public boolean isClickEt(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int leftT = 0;
            int topT = 0;
            int[] et = {leftT, topT};
            v.getLocationInWindow(et);
            leftT = et[0];
            topT = et[1];
            int bottomT = topT + v.getHeight();
            int rightT = leftT + v.getWidth();
            if ((ev.getX() > leftT && ev.getX() < rightT) && (ev.getY() > topT && ev.getY() < bottomT)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    private void initData() {
        // The comparator and parser must exist before loadMobileCodeData, which uses both. The
        // input method manager is only read by listeners that fire after onCreate returns.
        mPinyinComparator = new AccountSdkPinyinComparator();
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mCharacterParser = AccountSdkCharacterParser.getInstance();
        loadMobileCodeData();
        mContentIndexAdapter = new ContentIndexAdapter(mIndexListView, mInitSections, mInitGroupBeans);
        mIndexListView.setAdapter(mContentIndexAdapter);
        mIndexListView.setOnScrollListener(this);
        // Expands every group once so all countries show under their letter headers; the group
        // click listener then keeps them open.
        for (int i = 0; i < mContentIndexAdapter.getGroupCount(); ++i) {
            mIndexListView.expandGroup(i);
        }
        // The search adapter is bound to the empty search collections here; filterData later fills
        // those same objects.
        mSearchContentIndexAdapter = new ContentIndexAdapter(mSearchIndexListView, mSearchSections, mSearchGroupBeans);
        mSearchIndexListView.setAdapter(mSearchContentIndexAdapter);
        mSearchIndexListView.setOnScrollListener(this);
    }

    /**
     * Hides the keyboard, then finishes after 100 ms. removeCallbacksAndMessages(null) first drops
     * any finish already queued, so repeated taps within the delay still schedule a single finish.
     */
    private void finishDelay() {
        mInputMethodManager.hideSoftInputFromWindow(mEdtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);
    }

    /**
     * Parses a JSON array of objects in which each name/value pair is one entry: the name becomes
     * the country name and the string value its code. A pair is added both to the flat list and to
     * the group for its sort letter.
     */
    private void loadMobileCodeData() {
        String countryNameArray = new AccountSdkMobileCodeData().getMobileCodeData();
        JsonReader reader = new JsonReader(new StringReader(countryNameArray));
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                reader.beginObject();
                while (reader.hasNext()) {
                    AccountSdkMobileCodeBean obj = new AccountSdkMobileCodeBean();
                    String country = reader.nextName();
                    obj.setName(country);
                    obj.setCode(reader.nextString());
                    // The section letter is the upper-cased first character of getSelling's result
                    // for the name. A result starting with "b" gives section "B", while one
                    // starting with a digit or other non-letter falls under "#".
                    String pinyin = mCharacterParser.getSelling(country);
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    // A to Z initials are their own sections. Anything else gets sort letter "#"
                    // and is stored in mInitGroupBeans under the "#" section.
                    if (sortString.matches("[A-Z]")) {
                        obj.setSortLetters(sortString.toUpperCase());
                        if (!mInitSections.contains(sortString.toUpperCase())) {
                            mInitSections.add(sortString.toUpperCase());
                        }
                    } else {
                        obj.setSortLetters("#");
                        if (!mInitSections.contains("#")) {
                            mInitSections.add("#");
                        }
                    }

                    // Creates the group list for a letter on its first bean and appends
                    // afterwards, so beans inside a group keep their JSON order and are not
                    // sorted.
                    ArrayList<AccountSdkMobileCodeBean> objectArrayList = mInitGroupBeans.get(obj.getSortLetters());
                    if (objectArrayList == null) {
                        objectArrayList = new ArrayList<>();
                        objectArrayList.add(obj);
                        mInitGroupBeans.put(obj.getSortLetters(), objectArrayList);
                    } else {
                        objectArrayList.add(obj);
                    }
                    mMobileCodeBeanArrayList.add(obj);
                }
                reader.endObject();
            }
            reader.endArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //对section进行排序
        Collections.sort(mInitSections, mPinyinComparator);
    }

    /**
     * Rebuilds the search groups from scratch for the given text. A bean matches if its name
     * contains the text, if getSelling of its name starts with the text, or if its code contains
     * it; each test is case-sensitive. For example, "86" matches every bean whose code contains
     * "86". Matches keep their original sort letter, so results are grouped under the same headers
     * as the full list.
     */
    private void filterData(String content) {
        mSearchGroupBeans.clear();
        mSearchSections.clear();
        for (AccountSdkMobileCodeBean obj : mMobileCodeBeanArrayList) {
            //筛选国家名称，国家编码，国家简拼
            String name = obj.getName();
            if (name.indexOf(content) != -1 || mCharacterParser.getSelling(name).startsWith(content) || obj.getCode().contains(content)) {
                ArrayList<AccountSdkMobileCodeBean> objectArrayList = mSearchGroupBeans.get(obj.getSortLetters());
                if (objectArrayList == null) {
                    objectArrayList = new ArrayList<>();
                    objectArrayList.add(obj);
                    mSearchGroupBeans.put(obj.getSortLetters(), objectArrayList);
                } else {
                    objectArrayList.add(obj);
                }
                // Each matched letter is added once, which keeps the search sections and the key
                // set of mSearchGroupBeans equal, as getGroupCount needs.
                if (!mSearchSections.contains(obj.getSortLetters())) {
                    mSearchSections.add(obj.getSortLetters());
                }
            }
        }
        //对section进行排序
        Collections.sort(mSearchSections, mPinyinComparator);
        // Group count comes from the map already rebuilt above, so every result group is expanded
        // before the list refreshes.
        for (int i = 0; i < mSearchContentIndexAdapter.getGroupCount(); ++i) {
            mSearchIndexListView.expandGroup(i);
        }
        //搜索后刷新一下列表
        mSearchContentIndexAdapter.notifyDataSetChanged();
        // An empty result shows the empty-search view in place of the list.
        if (mSearchGroupBeans.size() > 0) {
            mRlEmptyView.setVisibility(View.GONE);
        } else {
            mRlEmptyView.setVisibility(View.VISIBLE);
        }
        // A zero-distance smoothScrollBy stops any scroll still running, then setSelection(0)
        // moves the list back to the top for the new results.
        mSearchIndexListView.smoothScrollBy(0, 0);
        mSearchIndexListView.setSelection(0);
    }

    /**
     * 返回选中的区号并关闭页面
     */
    private void onResult(AccountSdkMobileCodeBean obj) {
        // putExtra accepts the bean object only because it is Serializable or Parcelable; the
        // result is set before the delayed finish, so the caller receives it.
        Intent intent = new Intent();
        intent.putExtra(MOBILE_CODE_BEAN, obj);
        setResult(Activity.RESULT_OK, intent);
        finishDelay();
    }

    /**
     * Adapter over a list of section keys and a map from key to beans. Group i is sections.get(i),
     * so groups appear in sorted section order while the map only supplies contents. It also
     * serves as a SectionIndexer for the fast-scroll letters of the list view it is given.
     */
    private class ContentIndexAdapter extends BaseExpandableListAdapter implements SectionIndexer {
        LinkedHashMap<String, ArrayList<AccountSdkMobileCodeBean>> groupBeans;
        ArrayList<String> sections;
        AccountSdkIndexableExpandListView indexListView;

        public ContentIndexAdapter(AccountSdkIndexableExpandListView indexListView, ArrayList<String> sections, LinkedHashMap<String, ArrayList<AccountSdkMobileCodeBean>> groupBeans) {
            this.indexListView = indexListView;
            this.sections = sections;
            this.groupBeans = groupBeans;
        }

        @Override
        public int getGroupCount() {
            // Counts map keys rather than sections; the two match because each key is added
            // together with its section.
            return groupBeans == null ? 0 : groupBeans.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int count = 0;
            if (groupBeans != null) {
                // A group position past the end of sections throws from ArrayList.get instead of
                // returning zero.
                String key = sections.get(groupPosition);
                if (key == null || !groupBeans.containsKey(key)) {
                    count = 0;
                } else {
                    final ArrayList<AccountSdkMobileCodeBean> data = groupBeans.get(key);
                    if (data == null) {
                        count = 0;
                    } else {
                        count = data.size();
                    }
                }
                Debug.d(TAG, "groupPosition " + groupPosition + " ->childCount = " + count);
            }
            return count;
        }

        @Override
        public Object getGroup(int groupPosition) {
            String key = sections.get(groupPosition);
            if (key == null) {
                return null;
            }
            // Returns the whole bean list for the group, or null when the section has no entry in
            // the map.
            if (!groupBeans.containsKey(key)) {
                return null;
            }
            return groupBeans.get(key);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            String key = sections.get(groupPosition);
            if (key == null) {
                return null;
            }
            if (!groupBeans.containsKey(key)) {
                return null;
            }
            final ArrayList<AccountSdkMobileCodeBean> data = groupBeans.get(key);
            // Out-of-range or missing children give null, which the click listeners treat as no
            // selection and getChildView only logs.
            if (data == null || childPosition >= data.size()) {
                return null;
            }
            return data.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds is false, so ids change whenever a search
            // changes the groups.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolderGroup holderGroup = null;
            if (convertView == null) {
                holderGroup = new ViewHolderGroup();
                // Rows are inflated once per recycled view and their children cached in a
                // ViewHolder stored as the view's tag, so recycled views skip findViewById.
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.accountsdk_mobile_code_group_item, parent, false);
                holderGroup.tv_group = (TextView) convertView.findViewById(R.id.tv_mobile_code_group_name);
                convertView.setTag(holderGroup);
            } else {
                holderGroup = (ViewHolderGroup) convertView.getTag();
            }
            // The header text is the section key itself, such as "A" or "#".
            String key = sections.get(groupPosition);
            if (key != null) {
                holderGroup.tv_group.setText(key);
            } else {
                Debug.w(TAG, "getGroupView->can't found the key");
            }
            if (AccountSdkUiManager.getMobileCodeLetterBgColorResId() > 0) {
                convertView.setBackgroundColor(ResourcesUtils.getColor(AccountSdkUiManager.getMobileCodeLetterBgColorResId()));
            }

            if (AccountSdkUiManager.getMobileCodeLetterColorResId() > 0) {
                holderGroup.tv_group.setTextColor(ResourcesUtils.getColor(AccountSdkUiManager.getMobileCodeLetterColorResId()));
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolderChild holderChild = null;
            if (convertView == null) {
                holderChild = new ViewHolderChild();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.accountsdk_mobile_code_child_item, parent, false);
                holderChild.tv_mobile_name = (TextView) convertView.findViewById(R.id.tv_mobile_name);
                holderChild.tv_mobile_code = (TextView) convertView.findViewById(R.id.tv_mobile_code);
                holderChild.view_divide = convertView.findViewById(R.id.view_divide);
                holderChild.mobileLayout = (RelativeLayout) convertView.findViewById(R.id.account_mobile_root);
                convertView.setTag(holderChild);
            } else {
                holderChild = (ViewHolderChild) convertView.getTag();
            }
            // Resolves the bean through getChild, so the same null rules apply; the code is shown
            // with a leading plus sign.
            final Object obj = getChild(groupPosition, childPosition);
            if (obj == null) {
                Debug.w(TAG, "getChildView->error obj is null");
            } else {
                if (obj instanceof AccountSdkMobileCodeBean) {
                    AccountSdkMobileCodeBean mData = (AccountSdkMobileCodeBean) obj;
                    if (mData != null && holderChild != null) {
                        holderChild.tv_mobile_name.setText(mData.getName());
                        holderChild.tv_mobile_code.setText("+" + mData.getCode());
                    } else {
                        Debug.w(TAG, "ContentIndexAdapter Data groupPosition in :" + groupPosition + "  childPosition : " + childPosition + " is null");
                    }
                }
                // Only the last child of each group hides its divider, so the group header that
                // follows draws no extra line.
                if (isLastChild) {
                    holderChild.view_divide.setVisibility(View.GONE);
                } else {
                    holderChild.view_divide.setVisibility(View.VISIBLE);
                }

                if (AccountSdkUiManager.getMobileCodeAreaCodeColorResId() > 0) {
                    holderChild.tv_mobile_code.setTextColor(ResourcesUtils.getColor(AccountSdkUiManager.getMobileCodeAreaCodeColorResId()));
                }

                if (AccountSdkUiManager.getMobileCodeDividerColorResId() > 0) {
                    holderChild.view_divide.setBackgroundColor(ResourcesUtils.getColor(AccountSdkUiManager.getMobileCodeDividerColorResId()));
                }

                if (AccountSdkUiManager.getMobileCodeLetterCountryNameResId() > 0) {
                    holderChild.tv_mobile_name.setTextColor(ResourcesUtils.getColor(AccountSdkUiManager.getMobileCodeLetterCountryNameResId()));
                }

                if(AccountSdkUiManager.getMobileItemBackDrawableResId()>0){
                    // setBackgroundDrawable is the older call, equivalent to setBackground on the
                    // API levels that have both.
                    holderChild.mobileLayout.setBackgroundDrawable(ResourcesUtils.getDrawable(AccountSdkUiManager.getMobileItemBackDrawableResId()));
                }
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public int getChildTypeCount() {
            return 1;
        }

        @Override
        public int getGroupTypeCount() {
            return 1;
        }

        @Override
        public Object[] getSections() {
            final int size = sections.size();
            String[] mObj = new String[size];
            for (int i = 0; i < size; ++i) {
                mObj[i] = sections.get(i);
            }
            return mObj;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Works because group index equals section index: the packed position for group
            // sectionIndex is turned into that header's flat row in the list.
            return indexListView == null ? 0 : (indexListView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(sectionIndex)));
        }

        @Override
        public int getSectionForPosition(int position) {
            // Maps a flat row back to its group index, which is also its section index.
            return ExpandableListView.getPackedPositionGroup(indexListView.getExpandableListPosition(position));
        }

        private class ViewHolderGroup {
            TextView tv_group;
        }

        private class ViewHolderChild {
            TextView tv_mobile_name;
            TextView tv_mobile_code;
            View view_divide;
            RelativeLayout mobileLayout;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the top bar title on the first resume only; later resumes leave it unchanged.
        if (!mIsSetTitle) {
            mIsSetTitle = true;
            if (accountSdkTopBar != null) {
                accountSdkTopBar.setTitle(mTitle);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mInputMethodManager.hideSoftInputFromWindow(mEdtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
