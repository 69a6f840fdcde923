/*
 * Exercises two local ad stores through their static managers: AdIndexManager's first-show flag
 * per position and day, and AdIndexInfoDBManager's index rows with insert, keyed lookup and
 * delete. setUp registers the Robolectric application with GlobalAdConfig before each test.
 */
package com.renvozo.business.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvozo.business.ads.core.data.AdIndexInfoDBManager;
import com.renvozo.business.ads.core.data.bean.AdIndexInfoDB;
import com.renvozo.business.ads.core.session.AdIndexManager;
import com.renvozo.library.application.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AdDatabaseTest {

    @Before
    public void setUp() {
        GlobalAdConfig.setApplication(RuntimeEnvironment.getApplication());
    }

    /** The daily count: once a position's first ad of the day is shown, it is no longer the first show that day. */
    @Test
    public void firstShowIsCountedPerPositionAndDay() {
        assertTrue(AdIndexManager.isFirstShow(11, "2026-12-13"));
        AdIndexManager.markFirstShow(11, "2026-12-13");

        // Marking one position and day changes only that pair: the next day and another position
        // still count as a first show.
        assertFalse(AdIndexManager.isFirstShow(11, "2026-12-13"));
        assertTrue(AdIndexManager.isFirstShow(11, "2026-12-14"));
        assertTrue(AdIndexManager.isFirstShow(12, "2026-12-13"));
    }

    /** Index rows are keyed by position, date, ad and idea, and found again by those values. */
    @Test
    public void indexInfoIsStoredAndQueriedByItsKeys() {
        AdIndexInfoDB info = new AdIndexInfoDB();
        info.setPositionId(21);
        // The row is stored with an undashed date, yet the queries below pass the dashed form and
        // still find it.
        info.setDate("20261213");
        info.setAdId("7");
        info.setAdIdeaId("3");
        info.setAdSaleType(4);
        AdIndexInfoDBManager.insert(info);

        AdIndexInfoDB found = AdIndexInfoDBManager.getByPositionIdDateAdIdAndAdIdeaId(21, "2026-12-13", "7", "3");
        assertEquals(4, found.getAdSaleType());
        // The main key concatenates position id, undashed date, ad id and idea id, in that order.
        assertEquals("21202612137" + "3", found.getMainKey());
        // A different idea id, with all other keys equal, finds no row.
        assertNull(AdIndexInfoDBManager.getByPositionIdDateAdIdAndAdIdeaId(21, "2026-12-13", "7", "4"));

        AdIndexInfoDBManager.delete(found);
        // After the delete, the position and date list holds no rows.
        assertEquals(0, AdIndexInfoDBManager.getByPositionIdAndDate(21, "2026-12-13").size());
    }
}
