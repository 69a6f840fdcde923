/*
 * Turns each visited analytics event into a report request on the shared ReportManager. Every
 * request built here gets the same DiskCache named "ana_server", and onStart queues a batch
 * request that packs whatever entries that store holds. Each visit overload first runs the
 * superclass version and then wraps the entity in a ServerSingleRequest; the overloads differ only
 * in the entity type they accept.
 */
package com.renvozo.business.ads.analytics.request;

import com.renvozo.business.ads.analytics.StatisticsImpl;
import com.renvozo.business.ads.analytics.core.DiskCache;
import com.renvozo.business.ads.analytics.core.EventVisitor;
import com.renvozo.business.ads.analytics.entity2.DamageIdeaEntity;
import com.renvozo.business.ads.analytics.entity2.DspEntity;
import com.renvozo.business.ads.analytics.entity2.InstallPackageEntity;
import com.renvozo.business.ads.analytics.entity2.LoadEntity;
import com.renvozo.business.ads.analytics.entity2.MaterialEntity;
import com.renvozo.business.ads.analytics.entity2.PreloadEntity;
import com.renvozo.business.ads.analytics.entity2.SettingEntity;
import com.renvozo.business.ads.analytics.entity2.WidthAndHeightNotObtainEntity;
import com.renvozo.business.ads.analytics.report.ReportManager;

public class EventCollector extends EventVisitor {
    /**
     * One store shared by every request this collector creates, so entries cached by single
     * requests are the ones the batch request reads back.
     */
    private DiskCache store = new DiskCache(StatisticsImpl.getAppContext(), "ana_server");

    public EventCollector() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Queued on start so the entries held in the store are packed and sent together as one
        // request.
        ReportManager.getInstance().addBatch(new ReportEventEntity(store));
    }

    @Override
    public void visit(LoadEntity entity) {
        super.visit(entity);
        // Each event gets its own request; that request's prepare decides whether its payload is
        // also kept in the store.
        ReportManager.getInstance().add(new ServerSingleRequest(entity, store));
    }

    @Override
    public void visit(SettingEntity entity) {
        super.visit(entity);
        ReportManager.getInstance().add(new ServerSingleRequest(entity, store));
    }

    @Override
    public void visit(PreloadEntity entity) {
        super.visit(entity);
        ReportManager.getInstance().add(new ServerSingleRequest(entity, store));
    }

    @Override
    public void visit(MaterialEntity entity) {
        super.visit(entity);
        ReportManager.getInstance().add(new ServerSingleRequest(entity, store));
    }

    @Override
    public void visit(DspEntity entity) {
        super.visit(entity);
        ReportManager.getInstance().add(new ServerSingleRequest(entity, store));
    }

    @Override
    public void visit(DamageIdeaEntity entity) {
        super.visit(entity);
        ReportManager.getInstance().add(new ServerSingleRequest(entity, store));
    }

    @Override
    public void visit(InstallPackageEntity entity) {
        super.visit(entity);
        ReportManager.getInstance().add(new ServerSingleRequest(entity, store));
    }

    @Override
    public void visit(WidthAndHeightNotObtainEntity entity) {
        super.visit(entity);
        ReportManager.getInstance().add(new ServerSingleRequest(entity, store));
    }
}
