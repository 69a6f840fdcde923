/*
 * Holds a list of label tag entities; the setter stores the given list reference itself, so the
 * field is null until it is set.
 */
package com.renvozo.mobile.browser.module.news.circle.bean;

import com.renvozo.mobile.browser.module.repository.entities.LabelTagEntity;

import java.util.List;

public class CircleLabelChoiceBean {

    private List<LabelTagEntity> mLabelTagEntities;

    public List<LabelTagEntity> getLabelTagEntities() {
        return mLabelTagEntities;
    }

    public void setLabelTagEntities(List<LabelTagEntity> labelTagEntities) {
        mLabelTagEntities = labelTagEntities;
    }
}
