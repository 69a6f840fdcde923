/*
 * Keeps a per-position, per-date record of daily ads that have been shown, using the AdDailyDB and
 * AdIndexInfoDB stores. isFirstShow asks whether a row exists for a position and date, and
 * markFirstShow inserts such a row. getFirstShowAdIndexInfo looks up the stored index entry
 * flagged as a daily ad for the same position and date. A caller checks isFirstShow, shows the ad,
 * then calls markFirstShow, so the next check for that day returns false.
 */
package com.renvozo.business.ads.core.session;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.AdDailyDBManager;
import com.renvozo.business.ads.core.data.AdDataManager;
import com.renvozo.business.ads.core.data.AdIndexInfoDBManager;
import com.renvozo.business.ads.core.data.bean.AdDailyDB;
import com.renvozo.business.ads.core.data.bean.AdIndexInfoDB;

import java.util.List;

/**
 * 周期性广告位第一次展示的时候，表明记录
 *
 */
public class AdIndexManager {

    private static final String TAG = "FirstShowChecker";
    private static final boolean DEBUG = LogUtils.enabled;

    public static final int FLAG_SHOWN = 1;

    /**
     * 判断广告是否首次展示
     *
     * @param positionId 广告位id
     * @param date       日期
     * @return true,首次展示；false, 不是首次展示
     */
    public static boolean isFirstShow(int positionId, String date) {
        boolean firstShow = true;
        // Any row found, whatever it holds, means the ad was already shown for that date.
        AdDailyDB adDailyDB = AdDailyDBManager.getAdDailyByPositionIdAndDate(positionId, date);
        if (DEBUG) {
            LogUtils.debug(TAG, "isFirstShow positionId :" + positionId + "已经展示过 === " + (adDailyDB != null));
        }
        if (adDailyDB != null) {
            firstShow = false;
        }
        return firstShow;
    }

    /**
     * 标记是首次展示
     *
     * @param positionId 广告位id
     * @param date       日期
     */
    public static void markFirstShow(int positionId, String date) {
        date = AdDataManager.stripDashes(date);
        AdDailyDB adDailyDB = new AdDailyDB();
        adDailyDB.setPositionId(positionId);
        adDailyDB.setDate(date);
        AdDailyDBManager.insertAdDaily(adDailyDB);
    }

    public static AdIndexInfoDB getFirstShowAdIndexInfo(int positionId, String date) {
        if (DEBUG) {
            LogUtils.debug(TAG, "getFirstShowAdIndexInfoFromDb positionId = " + positionId + " date=" + date);
        }
        List<AdIndexInfoDB> adIndexInfoList = AdIndexInfoDBManager.getByPositionIdAndDate(positionId, date);
        // Returns the first entry whose isDailyAd flag is 1, and null when the lookup gives no
        // entries or no entry has the flag.
        if (!CollectionUtils.isEmpty(adIndexInfoList)) {
            for (AdIndexInfoDB adIndexInfo : adIndexInfoList) {
                if (adIndexInfo.getIsDailyAd() == 1) { // 周期性且需要首次展示的广告
                    if (DEBUG) {
                        LogUtils.debug(TAG, "getFirstShowAdIndexInfoFromDb adIndexInfo.toString " + adIndexInfo.toString());
                    }
                    return adIndexInfo;
                }
            }
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "getFirstShowAdIndexInfoFromDb 没有找到首次展示的信息");
        }
        return null;
    }

}
