/*
 * Event visitor that turns each analytics event into a report request and hands it to the
 * ReportManager singleton, with one disk cache shared across all of them. On start it queues one
 * batch entity over that cache, and each visit queues a SingleRequest wrapping the event. Seven
 * event kinds (impression, click, page view, ad page view, ad pre-impression, pre-impression and
 * launch) first ask SdkInitializer for the cloud config. View impressions, plays, refreshes and
 * the catch-all big-data event skip that step. Each override calls its superclass method before
 * queuing anything.
 */
package com.renvozo.business.ads.analytics.cloud;

import com.renvozo.business.ads.analytics.StatisticsImpl;
import com.renvozo.business.ads.analytics.core.DiskCache;
import com.renvozo.business.ads.analytics.core.EventVisitor;
import com.renvozo.business.ads.analytics.bigdata.entity.AdPreImpressionEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.AdPvEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.AnyBigDataEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.ClickEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.ImpressionEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.LaunchEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.PlayEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.PreImpressionEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.PvEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.RefreshEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.ViewImpressionEntity;
import com.renvozo.business.ads.analytics.report.ReportManager;

public class LocalStatistics extends EventVisitor {

    /**
     * Passed to the batch entity and to every SingleRequest this visitor creates, so all of them
     * share one cache instance.
     */
    private DiskCache diskCache;
    /**
     * The cache is built from StatisticsImpl's app context when the visitor is constructed, not on
     * each event, so that context is read once here.
     */
    public LocalStatistics() {
        diskCache = new DiskCache(StatisticsImpl.getAppContext(), "anl");
    }

    @Override
    public void onStart() {
        super.onStart();

        // Queued once per onStart call; a second onStart queues another batch entity over the same
        // cache.
        AnalyticsEventEntity entity = new AnalyticsEventEntity(diskCache);

        ReportManager.getInstance().addBatch(entity);
    }

    @Override
    public void visit(ImpressionEntity impressionEntity) {
        super.visit(impressionEntity);

        // Cheap to repeat on every event: SdkInitializer returns at once while a fetch is in
        // flight, once a config is stored, or when the network switch is off.
        requestCloudInfo();

        SingleRequest request = new SingleRequest(impressionEntity, diskCache);

        ReportManager.getInstance().add(request);
    }

    @Override
    public void visit(ClickEntity entity) {
        super.visit(entity);

        requestCloudInfo();

        SingleRequest request = new SingleRequest(entity, diskCache);

        ReportManager.getInstance().add(request);
    }

    @Override
    public void visit(PvEntity entity) {
        super.visit(entity);

        requestCloudInfo();

        SingleRequest request = new SingleRequest(entity, diskCache);

        ReportManager.getInstance().add(request);
    }

    @Override
    public void visit(AdPvEntity entity) {
        super.visit(entity);

        requestCloudInfo();

        SingleRequest request = new SingleRequest(entity, diskCache);

        ReportManager.getInstance().add(request);
    }

    @Override
    public void visit(AdPreImpressionEntity entity) {
        super.visit(entity);

        requestCloudInfo();

        SingleRequest request = new SingleRequest(entity, diskCache);

        ReportManager.getInstance().add(request);
    }

    @Override
    public void visit(PreImpressionEntity entity) {
        super.visit(entity);

        requestCloudInfo();

        SingleRequest request = new SingleRequest(entity, diskCache);

        ReportManager.getInstance().add(request);
    }

    @Override
    public void visit(LaunchEntity entity) {
        super.visit(entity);

        requestCloudInfo();

        SingleRequest request = new SingleRequest(entity, diskCache);

        ReportManager.getInstance().add(request);
    }

    /**
     * Unlike the seven kinds above, this event kind and those below it do not trigger a
     * cloud-config request.
     */
    @Override
    public void visit(ViewImpressionEntity entity) {
        super.visit(entity);

        SingleRequest request = new SingleRequest(entity, diskCache);

        ReportManager.getInstance().add(request);
    }

    @Override
    public void visit(PlayEntity entity) {
        super.visit(entity);

        SingleRequest request = new SingleRequest(entity, diskCache);

        ReportManager.getInstance().add(request);
    }

    @Override
    public void visit(RefreshEntity entity) {
        super.visit(entity);

        SingleRequest request = new SingleRequest(entity, diskCache);

        ReportManager.getInstance().add(request);
    }

    /**
     * Catch-all for big-data events without their own visit overload; it is queued the same way as
     * the others.
     */
    @Override
    public void visit(AnyBigDataEntity entity) {
        super.visit(entity);

        SingleRequest request = new SingleRequest(entity, diskCache);

        ReportManager.getInstance().add(request);
    }

    /**
     * Always uses StatisticsImpl's app context, never a context tied to the event.
     */
    private void requestCloudInfo() {
        SdkInitializer.requestCloudInfo(StatisticsImpl.getAppContext());
    }
}
