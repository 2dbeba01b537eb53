/*
 * Checks how combineResponse merges a fresh home config's recommended wallet items into a kept
 * one, and how it records corner state per item name in CornerStateStore. The kept config holds
 * only loan; the fresh one holds loan, card and fund.
 */
package com.baidu.home.datamodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.baidu.home.corner.CornerStateStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A new config's recommended items: a badged one keeps its badge, a new one without is marked new. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeCfgResponseTest {

    /**
     * Builds an item whose has_corner is a string flag, with corner_addr used only when a corner
     * is set.
     */
    private static HomeCfgResponse.WalletItem item(String name, String corner, String addr) {
        HomeCfgResponse.WalletItem item = new HomeCfgResponse.WalletItem();
        item.name = name;
        item.has_corner = corner;
        item.corner_addr = addr;
        return item;
    }

    @Test
    public void combinedRecommendationsMarkTheirCorners() {
        Application app = RuntimeEnvironment.getApplication();
        HomeCfgResponse kept = new HomeCfgResponse();
        kept.recommend = new HomeCfgResponse.MyWallet();
        kept.recommend.data = new HomeCfgResponse.WalletItem[] {item("loan", "0", null)};
        HomeCfgResponse fresh = new HomeCfgResponse();
        fresh.recommend = new HomeCfgResponse.MyWallet();
        fresh.recommend.data = new HomeCfgResponse.WalletItem[] {item("loan", "0", null),
                item("card", "1", "http://corner"), item("fund", "0", null)};

        kept.combineResponse(app, fresh);

        // Loan is in both configs, so its flag stays "0". Card's "1" with an address gives stored
        // state 1. Fund, new to the kept list and without a flag, becomes "-1" with stored state
        // 0, and index 2 shows the kept list now holds all three items.
        assertEquals("0", kept.recommend.data[0].has_corner);
        assertEquals(1, CornerStateStore.getCornerState(app, "card"));
        assertEquals("-1", kept.recommend.data[2].has_corner);
        assertEquals(0, CornerStateStore.getCornerState(app, "fund"));
    }
}
