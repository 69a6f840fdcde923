/*
 * Batches article exposure records per channel and sends them as Inveno expose events. Each
 * channel id gets one lazily created buffer in a static map. Records collect in a pending set
 * until 30 accumulate or a flush is requested, and every flushed record moves to a sent set so
 * that buffer never queues it again. At flush time each record is converted using the buffer's
 * current source, scenario and refer values, so these setters need to be called before flushing.
 */
package com.renvozo.mobile.browser.infoflow.adapter.cache;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import com.renvozo.mobile.browser.infoflow.data.entity.FeedsEnterDetail;
import com.renvozo.mobile.browser.infoflow.data.entity.basic.FeedsWebParam;
import com.renvozo.mobile.browser.infoflow.data.entity.inveno.InvenoArticles;

import java.util.Map;
import java.util.Set;

public class InvenoEventBuffer {

    /**
     * Lives for the whole process. getBuffer creates an entry the first time a channel is
     * requested.
     */
    private static final Map<Long, InvenoEventBuffer> buffersById = new ArrayMap<>();
    private final Set<InvenoArticles.Data> pendingData = new ArraySet<>();
    private final Set<InvenoArticles.Data> sentData = new ArraySet<>();

    private String source;
    private String scenario;
    private String refer;

    public static InvenoEventBuffer getBuffer(long channelId) {
        InvenoEventBuffer buffer = buffersById.get(channelId);
        if (buffer == null) {
            buffer = new InvenoEventBuffer();
            buffersById.put(channelId, buffer);
        }
        return buffer;
    }

    public String getScenario() {
        return scenario;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Records already flushed are ignored, and repeats of a pending record collapse in the set.
     * The 30th distinct pending record triggers an immediate flush.
     */
    public void addExposure(Context context, InvenoArticles.Data data) {
        if (sentData.contains(data)) return;
        pendingData.add(data);
        if (pendingData.size() >= 30) {
            flushPending(context);
        }
    }

    /**
     * Records are marked sent before conversion. The Observable has no scheduler, so mapping and
     * onComplete run on the calling thread before this method returns. onComplete clears the
     * pending set and passes scenario as the upack of the outgoing request.
     */
    public synchronized void flushPending(final Context context) {
        if (pendingData.size() > 0) {
            sentData.addAll(pendingData);
            final Set<FeedsWebParam.InvenoParam> buff = new ArraySet<>();
            Observable.fromIterable(pendingData)
                    .map(new Function<InvenoArticles.Data, FeedsWebParam.InvenoParam>() {
                        @Override
                        public FeedsWebParam.InvenoParam apply(InvenoArticles.Data data) throws Exception {
                            return FeedsEnterDetail.invenoParam(source, data, scenario, refer);
                        }
                    })
                    .subscribe(new Observer<FeedsWebParam.InvenoParam>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(FeedsWebParam.InvenoParam invenoParam) {
                            collect(invenoParam);
                        }

                        private void collect(FeedsWebParam.InvenoParam invenoParam) {
                            buff.add(invenoParam);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                            pendingData.clear();
                            EventSender.getInvenoReporter().sendExposeEvents(context, buff, scenario);
                        }
                    });
        }
    }

    /**
     * Every key already has a buffer, so getBuffer only returns existing entries here.
     */
    public static void flushAll(Context context) {
        for (Long key : buffersById.keySet()) {
            InvenoEventBuffer buffer = getBuffer(key);
            buffer.flushPending(context);
        }
    }
}
