/*
 * Lists the provinces of one country and hands the province the user taps to the host activity.
 * newInstance puts the country into the arguments, and onCreate copies a reference to its
 * provinceArrayList into provincesArrayList. The adapter built in onCreateView and the onItemClick
 * handler both read that list. Rows reuse the city item layout. When
 * AccountSdkUiManager.getSupportCountryArrow() is true, an arrow marks the provinces that have
 * cities. The host must implement OnItemClick, and onAttach enforces this.
 */
package com.renvozo.library.account.city.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.util.AccountSdkUiManager;

import java.util.ArrayList;

public class AccountSdkChooseProvinceFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static String TAG = AccountSdkChooseProvinceFragment.class.getName();

    /**
     * Argument key, written by newInstance and read back by onCreate.
     */
    private static String COUNTRY = "COUNTRY";

    /**
     * Set in onCreate from the country argument and shared by CountryAdapter and onItemClick. If
     * it is null, the adapter shows zero rows.
     */
    ArrayList<AccountSdkPlace.Province> provincesArrayList;

    /**
     * Saved as "curChoice" and restored in onCreateView. Nothing else in this class assigns it, so
     * it holds 0 or the restored value.
     */
    int mCurCheckPosition = 0;

    /**
     * Starts at -1 and is saved and restored under "shownChoice".
     */
    int mShownCheckPosition = -1;

    private OnItemClick mListener;

    /**
     * The country goes in as a Serializable argument so a recreated fragment still has it.
     * onCreate reads it back under the COUNTRY key.
     */
    public static AccountSdkChooseProvinceFragment newInstance(AccountSdkPlace.Country country) {
        AccountSdkChooseProvinceFragment f = new AccountSdkChooseProvinceFragment();
        Bundle args = new Bundle();
        args.putSerializable(COUNTRY, country);
        f.setArguments(args);
        return f;
    }

    public interface OnItemClick {
        void onProvinceSelected(AccountSdkPlace.Province province);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement OnItemClick fails here with a ClassCastException
            // naming the activity.
            mListener = (OnItemClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemClick");
        }
    }

    /**
     * Adapter over provincesArrayList. Each row shows a province name and, depending on the flag,
     * an arrow.
     */
    class CountryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return provincesArrayList != null ? provincesArrayList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // There is no range check here, so i must be below getCount().
            return provincesArrayList != null ? provincesArrayList.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            // Returns the province's id, or 0 when i is past the end or the entry is null. For
            // example, with 4 provinces, i = 7 gives 0.
            if (provincesArrayList != null && provincesArrayList.size() > i) {
                AccountSdkPlace.Province tempItem = provincesArrayList.get(i);
                if (tempItem != null) {
                    return tempItem.id;
                }
            }
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Inflates and caches the title and arrow views only for a new row. Recycled rows take
            // both views from the ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.accountsdk_city_select_city_item, null);

                holder.title = (TextView) convertView.findViewById(R.id.tvw_item_title);
                holder.imgArrow = (ImageView) convertView.findViewById(R.id.ivw_arrow);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AccountSdkPlace.Province tempItem = (AccountSdkPlace.Province) getItem(i);
            if (tempItem != null) {
                holder.title.setText(tempItem.name);
            } else {
                // Clears the text a recycled row may still show from an earlier province.
                holder.title.setText("");
            }

            // With the flag on, a province with cities shows the arrow, and one with an empty city
            // list keeps the arrow's space but hides it. A null province or a null city list
            // leaves the visibility unchanged from the recycled row.
            if (AccountSdkUiManager.getSupportCountryArrow()) {
                if (tempItem != null && tempItem.cityArrayList != null) {
                    holder.imgArrow.setVisibility((tempItem.cityArrayList.size() > 0) ? View.VISIBLE : View.INVISIBLE);
                }
            } else {
                // With the flag off, GONE removes the arrow and its space from every row.
                holder.imgArrow.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView imgArrow;
            TextView title;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.accountsdk_city_select, container, false);
        ListView list = (ListView) root.findViewById(R.id.city_select_lv);
        list.setAdapter(new CountryAdapter());
        list.setOnItemClickListener(this);

        // Non-null only on recreation. The values come from onSaveInstanceState.
        if (savedInstanceState != null) {
            // Restore last state for checked position.
            mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
            mShownCheckPosition = savedInstanceState.getInt("shownChoice", -1);
        }
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        AccountSdkPlace.Country country = (AccountSdkPlace.Country) args.getSerializable(COUNTRY);
        // Relies on the arguments set by newInstance. The field refers to the country's own
        // province list.
        provincesArrayList = country.provinceArrayList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // Only positions inside the list reach the listener, and out-of-range taps are ignored.
        if (i < provincesArrayList.size()) {
            AccountSdkPlace.Province temp = provincesArrayList.get(i);
            if (mListener != null) {
                mListener.onProvinceSelected(temp);
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the reads in onCreateView.
        outState.putInt("curChoice", mCurCheckPosition);
        outState.putInt("shownChoice", mShownCheckPosition);
    }


    @Override
    public void onPause() {
        super.onPause();
    }
}
