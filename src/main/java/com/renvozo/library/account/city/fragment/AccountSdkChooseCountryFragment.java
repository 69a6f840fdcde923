/*
 * Shows the list of countries and reports the tapped one to the host activity through OnItemClick.
 * The list is loaded by AccountSdkCityUtil.loadPlace in onAttach, so it is in place before
 * onCreateView attaches CountryAdapter to the ListView. CountryAdapter draws each country name.
 * When AccountSdkUiManager.getSupportCountryArrow() is true, it also shows an arrow on countries
 * that have provinces. The tapped position is kept in mCurCheckPosition and carried across
 * recreation through onSaveInstanceState and onCreateView.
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
import com.renvozo.library.account.city.util.AccountSdkCityUtil;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.util.AccountSdkUiManager;

import java.util.List;

public class AccountSdkChooseCountryFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static String TAG = AccountSdkChooseCountryFragment.class.getName();

    /**
     * Filled in onAttach and read by CountryAdapter and onItemClick. If it is null, the adapter
     * shows zero rows.
     */
    List<AccountSdkPlace.Country> countryArrayList;

    /**
     * Position of the last tapped row. It is saved as "curChoice" and restored in onCreateView,
     * with 0 as the default.
     */
    int mCurCheckPosition = 0;

    /**
     * Starts at -1 and is saved and restored under "shownChoice".
     */
    int mShownCheckPosition = -1;

    private OnItemClick mListener;

    /**
     * Needs no arguments, because the country list is loaded at attach time instead of being
     * passed in.
     */
    public static AccountSdkChooseCountryFragment newInstance() {
        return new AccountSdkChooseCountryFragment();
    }

    public interface OnItemClick {
        void onCountrySelected(AccountSdkPlace.Country temp);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs on every attach and before the listener cast, so each attach replaces the list with
        // a fresh result from loadPlace.
        countryArrayList = AccountSdkCityUtil.loadPlace(getActivity());
        try {
            // A host without OnItemClick fails here with a ClassCastException that names the
            // activity.
            mListener = (OnItemClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemClick");
        }
    }

    class CountryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return countryArrayList != null ? countryArrayList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // There is no range check here, so i must be below getCount().
            return countryArrayList != null ? countryArrayList.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            // Returns the country's id. It returns 0 when i is past the end or the entry is null;
            // for example, with 2 countries, i = 4 gives 0.
            if (countryArrayList != null && countryArrayList.size() > i) {
                AccountSdkPlace.Country tempItem = countryArrayList.get(i);
                if (tempItem != null) {
                    return tempItem.id;
                }
            }
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // The title and arrow views are looked up only once per inflated row and cached in the
            // ViewHolder tag. Recycled rows read them back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.accountsdk_city_select_city_item, null);

                holder.title = (TextView) convertView.findViewById(R.id.tvw_item_title);
                holder.imgArrow = (ImageView) convertView.findViewById(R.id.ivw_arrow);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AccountSdkPlace.Country tempItem = (AccountSdkPlace.Country) getItem(i);
            if (tempItem != null) {
                holder.title.setText(tempItem.name);
            } else {
                // Clears text the recycled row may still show from an earlier country.
                holder.title.setText("");
            }

            // With the flag on, a country with a non-empty province list shows the arrow. A
            // country with an empty list hides the arrow but keeps its space (INVISIBLE). A null
            // country or a null list leaves the visibility as it was on the recycled row.
            if (AccountSdkUiManager.getSupportCountryArrow()) {
                if (tempItem != null && tempItem.provinceArrayList != null) {
                    holder.imgArrow.setVisibility((tempItem.provinceArrayList.size() > 0) ? View.VISIBLE : View.INVISIBLE);
                }
            } else {
                // With the flag off, GONE hides the arrow and gives up its space in the row
                // layout.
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

        // Non-null only when the fragment is recreated. The values come from onSaveInstanceState.
        if (savedInstanceState != null) {
            // Restore last state for checked position.
            mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
            mShownCheckPosition = savedInstanceState.getInt("shownChoice", -1);
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // Stored before the range check, so it records the tap even when no country is reported.
        mCurCheckPosition = i;
        // Only positions inside the list reach the listener.
        if (i < countryArrayList.size()) {
            AccountSdkPlace.Country temp = countryArrayList.get(i);
            if (mListener != null) {
                mListener.onCountrySelected(temp);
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
