/*
 * A container whose inflated layout must hold two LinearLayouts with ids layout1 and layout2, into
 * which added CheckBoxes are placed in turn. It listens to every box and, on any toggle, recounts
 * the checked boxes and passes the count to a CheckCountListener. getCheckedPosition returns the
 * indices of the checked boxes in the order they were added.
 */
package com.renvozo.mobile.browser.module.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.renvozo.mobile.browser.module.news.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 多个CheckBox的容器View，CheckBox交替放入两列中
 */
public class MultiCheckLayout extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    private CheckCountListener listener;

    public MultiCheckLayout(Context context) {
        super(context);
    }

    public MultiCheckLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private LinearLayout leftLayout, rightLayout;
    private List<CheckBox> checkBoxes = new ArrayList<>();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The columns exist only after inflation, so addCheckBox must not be called before
        // onFinishInflate.
        leftLayout = (LinearLayout) findViewById(R.id.layout1);
        rightLayout = (LinearLayout) findViewById(R.id.layout2);
    }

    public void addCheckBox(CheckBox checkBox) {
        // Even counts go left and odd counts go right: boxes 0, 2 and 4 fill the left column,
        // boxes 1 and 3 the right.
        if (checkBoxes.size() % 2 == 0) {
            leftLayout.addView(checkBox);
        } else {
            rightLayout.addView(checkBox);
        }
        // Setting the listener does not fire it, so a box added already checked is counted only on
        // the next toggle.
        checkBox.setOnCheckedChangeListener(this);
        checkBoxes.add(checkBox);
    }

    /**
     * Indices follow the order of addition, not column position: index 3 is the second box in the
     * right column.
     */
    public ArrayList<Integer> getCheckedPosition() {
        ArrayList<Integer> result = new ArrayList<>();
        for (int i = 0; i < checkBoxes.size(); i++) {
            CheckBox checkBox = checkBoxes.get(i);
            if (checkBox.isChecked()) {
                result.add(i);
            }
        }
        return result;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Recounts every box instead of tracking changes, so the total is correct whichever box
        // toggled.
        int checkedCount = 0;
        for (int i = 0; i < checkBoxes.size(); i++) {
            CheckBox checkBox = checkBoxes.get(i);
            if (checkBox.isChecked()) {
                checkedCount++;
            }
        }
        // The listener is optional; without it, toggles only change the boxes' own state.
        if (listener != null) {
            listener.onCheckedCountChanged(checkedCount);
        }
    }


    public void setCheckStateChangeListener(CheckCountListener listener) {
        this.listener = listener;
    }

    public interface CheckCountListener {
        void onCheckedCountChanged(int checkedCount);
    }
}
