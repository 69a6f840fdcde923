/*
 * Base class for visiting analytics entities, with one visit overload per entity type and an empty
 * onStart hook, all with empty bodies. Subclasses override only the overloads for the entities
 * they handle, and the rest do nothing. Java picks the overload from the argument's compile-time
 * type, so a call must pass the entity under its concrete type to reach its specific overload.
 */
package com.renvozo.business.ads.analytics.core;

import com.renvozo.business.ads.analytics.bigdata.entity.AdPreImpressionEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.AdPvEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.ClickEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.ImpressionEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.LaunchEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.PlayEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.PreImpressionEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.PvEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.RefreshEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.ViewImpressionEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.AnyBigDataEntity;
import com.renvozo.business.ads.analytics.entity2.DamageIdeaEntity;
import com.renvozo.business.ads.analytics.entity2.DspEntity;
import com.renvozo.business.ads.analytics.entity2.InstallPackageEntity;
import com.renvozo.business.ads.analytics.entity2.LoadEntity;
import com.renvozo.business.ads.analytics.entity2.MaterialEntity;
import com.renvozo.business.ads.analytics.entity2.PreloadEntity;
import com.renvozo.business.ads.analytics.entity2.SettingEntity;
import com.renvozo.business.ads.analytics.entity2.WidthAndHeightNotObtainEntity;

/**
 * 用来对实体进行分发
 */
public abstract class EventVisitor {
    /**
     * No-op hook; nothing in this class calls it, so when it runs depends on the caller.
     */
    public void onStart() {
    }

    public void visit(ImpressionEntity impressionEntity) {
    }

    public void visit(ClickEntity clickEntity) {
    }

    public void visit(PvEntity pvEntity) {
    }

    /**
     * Deprecated, so overriding or calling it draws compiler warnings; it still dispatches like
     * the other overloads.
     */
    @Deprecated
    public void visit(AdPvEntity adPvEntity) {
    }

    public void visit(AdPreImpressionEntity adPreImpressionEntity) {
    }

    public void visit(PreImpressionEntity preImpressionEntity) {
    }

    public void visit(LaunchEntity launchEntity) {
    }

    public void visit(ViewImpressionEntity viewImpressionEntity) {
    }

    public void visit(PlayEntity playEntity) {
    }

    public void visit(RefreshEntity refreshEntity) {
    }

    /**
     * Entities from the entity2 package share this class with the bigdata entities, so one visitor
     * subclass can handle both groups.
     */
    public void visit(LoadEntity loadEntity) {
    }

    public void visit(SettingEntity settingEntity) {
    }

    public void visit(PreloadEntity preloadEntity) {
    }

    public void visit(MaterialEntity materialEntity) {
    }

    public void visit(DspEntity dspEntity) {
    }

    public void visit(DamageIdeaEntity damageIdeaEntity) {
    }

    public void visit(InstallPackageEntity installPackageEntity) {
    }

    public void visit(WidthAndHeightNotObtainEntity widthAndHeightNotObtainEntity) {
    }

    public void visit(AnyBigDataEntity anyBigDataEntity) {
    }
}
