/*
 * Lists the cities of one province and passes the city the user taps to the host activity.
 * newInstance stores the province in the arguments bundle, and onCreate copies a reference to its
 * cityArrayList into citysArrayList. onCreateView attaches a CityAdapter to the ListView, and the
 * adapter reads that same list to count, fetch and draw rows. The host must implement OnItemClick,
 * which onAttach checks, and it receives the City from onItemClick. The tapped position is kept in
 * mCurCheckPosition and survives recreation through onSaveInstanceState and onCreateView.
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
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.city.util.AccountSdkPlace;

import java.util.ArrayList;

public class AccountSdkChooseCityFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static String TAG = AccountSdkChooseCityFragment.class.getName();

    /**
     * Argument key, written by newInstance and read back by onCreate.
     */
    private static String PROVINCE = "PROVINCE";

    /**
     * Set once in onCreate from the province argument, then read by CityAdapter and onItemClick,
     * which both run after onCreate. If it is null, the adapter reports zero rows.
     */
    ArrayList<AccountSdkPlace.City> citysArrayList;

    /**
     * Position of the last tapped row. It is saved as "curChoice" and restored in onCreateView,
     * with 0 as the default.
     */
    int mCurCheckPosition = 0;

    /**
     * Starts at -1 and is saved and restored under "shownChoice" together with mCurCheckPosition.
     */
    int mShownCheckPosition = -1;

    private OnItemClick mListener;

    /**
     * The province goes in as a Serializable argument so the framework can recreate the fragment
     * with it. onCreate depends on these arguments being present.
     */
    public static AccountSdkChooseCityFragment newInstance(AccountSdkPlace.Province province) {
        AccountSdkChooseCityFragment f = new AccountSdkChooseCityFragment();
        Bundle args = new Bundle();
        args.putSerializable(PROVINCE, province);
        f.setArguments(args);
        return f;
    }

    public interface OnItemClick {
        void onCitySelected(AccountSdkPlace.City city);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement OnItemClick fails here with a ClassCastException
            // naming the activity, instead of failing later at click time.
            mListener = (OnItemClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemClick");
        }
    }

    class CityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return citysArrayList != null ? citysArrayList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // There is no range check here, so callers must pass an i below getCount().
            return citysArrayList != null ? citysArrayList.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            // Out-of-range positions and null entries give id 0. For example, with 3 cities, i = 5
            // returns 0.
            if (citysArrayList != null && citysArrayList.size() > i) {
                AccountSdkPlace.City tempItem = citysArrayList.get(i);
                if (tempItem != null) {
                    return tempItem.id;
                }
            }
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Rows are recycled. A row is inflated and its TextView cached in a ViewHolder tag
            // only once, and reused views just read the tag back.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.accountsdk_city_select_city_item, null);

                holder.title = (TextView) convertView.findViewById(R.id.tvw_item_title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AccountSdkPlace.City tempItem = (AccountSdkPlace.City) getItem(i);
            if (tempItem != null) {
                holder.title.setText(tempItem.name);
            } else {
                // Clears any text left over from the city this recycled row showed before.
                holder.title.setText("");
            }

            return convertView;
        }

        class ViewHolder {
            TextView title;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.accountsdk_city_select, container, false);
        ListView list = (ListView) root.findViewById(R.id.city_select_lv);
        list.setAdapter(new CityAdapter());
        list.setOnItemClickListener(this);

        // Non-null only on recreation, and the values come from onSaveInstanceState.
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
        AccountSdkPlace.Province province = (AccountSdkPlace.Province) args.getSerializable(PROVINCE);
        // Relies on the arguments set by newInstance. The field points at the province's own list.
        citysArrayList = province.cityArrayList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // Recorded before the range check, so the saved position follows the tap even when no city
        // is reported.
        mCurCheckPosition = i;
        // Only positions inside the list reach the listener. A position at or past the end is
        // ignored.
        if (i < citysArrayList.size()) {
            AccountSdkPlace.City temp = citysArrayList.get(i);
            if (mListener != null) {
                mListener.onCitySelected(temp);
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
