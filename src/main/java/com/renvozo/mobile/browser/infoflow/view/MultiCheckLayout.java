/*
 * Lays out check boxes in two columns, counts how many are checked and reports that count to a
 * listener on every change. After inflation it looks up child LinearLayouts with ids layout1 and
 * layout2, so addCheckBox works only on an inflated instance. The boxes are kept in the order they
 * were added, and a box's position in that order is the index getCheckedPosition reports.
 */
package com.renvozo.mobile.browser.infoflow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.renvozo.browser.R;

import java.util.ArrayList;
import java.util.List;

public class MultiCheckLayout extends LinearLayout implements CheckBox.OnCheckedChangeListener {

    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private List<CheckBox> checkBoxes = new ArrayList<>();
    private CheckStateChangeListener listener;

    public MultiCheckLayout(Context context) {
        super(context);
    }

    public MultiCheckLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftLayout = (LinearLayout) findViewById(R.id.layout1);
        rightLayout = (LinearLayout) findViewById(R.id.layout2);
    }

    public void addCheckBox(CheckBox checkBox) {
        // Check boxes alternate between the two columns.
        if (checkBoxes.size() % 2 == 0) {
            leftLayout.addView(checkBox);
        } else {
            rightLayout.addView(checkBox);
        }
        // Replaces any check listener the box already had with this layout.
        checkBox.setOnCheckedChangeListener(this);
        checkBoxes.add(checkBox);
    }

    /**
     * Returns indices in ascending add order, or an empty list when none are checked.
     */
    public ArrayList<Integer> getCheckedPosition() {
        ArrayList<Integer> checked = new ArrayList<>();
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i).isChecked()) {
                checked.add(i);
            }
        }
        return checked;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The count is recomputed over all boxes on each change, so it stays correct however a box
        // was toggled.
        int count = 0;
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i).isChecked()) {
                count++;
            }
        }
        if (listener != null) {
            listener.onCheckedCountChanged(count);
        }
    }

    public void setCheckStateChangeListener(CheckStateChangeListener listener) {
        this.listener = listener;
    }

    public interface CheckStateChangeListener {

        void onCheckedCountChanged(int count);

    }

}
