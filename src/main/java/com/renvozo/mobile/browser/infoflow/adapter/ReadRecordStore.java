/*
 * Keeps an in-memory set of read article ids for each channel, with one shared instance per
 * channel id created on first use. Creating a store starts an asynchronous load of saved history
 * that merges at most 15 stored ids on the main thread. markRead adds ids and isRead answers from
 * memory, so stored ids count only once that load finishes. save writes the whole current set back
 * through the local repository on an IO thread.
 */
package com.renvozo.mobile.browser.infoflow.adapter;

import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.util.ArrayMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import com.renvozo.mobile.browser.infoflow.data.FeedsRepository;
import com.renvozo.mobile.browser.infoflow.utils.LogHelper;

import java.util.Map;

public class ReadRecordStore {

    /**
     * Creates the store under the class lock on first use. The second lookup inside the lock stops
     * two callers from each creating a store for the same channel.
     */
    public static ReadRecordStore get(Long channelId) {
        ReadRecordStore record = instances.get(channelId);
        if (record == null) {
            synchronized (ReadRecordStore.class) {
                record = instances.get(channelId);
                if (record == null) {
                    record = new ReadRecordStore(channelId);
                    instances.put(channelId, record);
                }
            }
        }
        return record;
    }

    /**
     * Caps only how many stored ids load takes in; markRead adds without limit.
     */
    private static final int MAX_SIZE = 15;
    private static Map<Long, ReadRecordStore> instances = new ArrayMap<>();
    private final ArraySet<String> readIds = new ArraySet<>();
    private final Long channelId;

    private ReadRecordStore(Long channelId) {
        this.channelId = channelId;
        load();
    }

    public boolean isRead(String id) {
        return readIds.contains(id);
    }

    public void markRead(String id) {
        // Null or empty ids are ignored.
        if (!TextUtils.isEmpty(id)) {
            readIds.add(id);
        }
    }

    public void save() {
        // Writes the whole set, including ids merged from the earlier load. A failure is only
        // logged, and nothing retries it.
        FeedsRepository.ins().local().setReadHistory(readIds, channelId)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ArraySet<String>>() {
                    @Override
                    public void accept(ArraySet<String> strings) throws Exception {
                        LogHelper.d(strings);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogHelper.e(throwable);
                    }
                });
    }

    private void load() {
        FeedsRepository.ins().local().getReadHistory(channelId)
                .filter(new Predicate<ArraySet<String>>() {
                    @Override
                    public boolean test(ArraySet<String> strings) throws Exception {
                        // Null or empty history emits nothing, so the consumer below never runs.
                        return strings != null && strings.size() > 0;
                    }
                })
                .subscribeOn(Schedulers.io())
                // Added on the main thread, where markRead and isRead use the set.
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArraySet<String>>() {
                    @Override
                    public void accept(ArraySet<String> set) throws Exception {
                        // With 20 stored ids, only the first 15 in the set's index order are
                        // taken. Ids already marked before the load finished are kept, because
                        // this adds to the set.
                        int total = Math.min(set.size(), MAX_SIZE);

                        for (int i = 0; i < total; i++) {
                            readIds.add(set.valueAt(i));
                        }
                        LogHelper.d("read history done. ", channelId, " size:", readIds.size());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogHelper.e(throwable);
                    }
                });
    }


}
