/*
 * Tests how PoiResults parses answer text and how PoiFilter orders POIs that lie on one bearing,
 * assigns their distances and hides the surplus. It also checks that an error answer yields no
 * POIs and no key.
 */
package com.baidu.augmentreality.poifilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.baidu.augmentreality.data.IndustryData;
import com.baidu.augmentreality.data.PoiData;
import com.baidu.augmentreality.data.PoiExtraInfo;
import com.baidu.augmentreality.data.PoiResults;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PoiFilterTest {

    /**
     * The industry's ar_key k1 is the key each parsed POI's first view info is expected to carry.
     */
    private static IndustryData food() throws Exception {
        return new IndustryData(new JSONObject("{\"name\":\"food\",\"ar_key\":\"k1\",\"version_code\":\"3\",\"ar_resource\":\"/r.zip\"}"));
    }

    @Test
    public void poisOnOneBearingStackNearestFirstAndTheEighthIsHidden() throws Exception {
        JSONArray results = new JSONArray();
        // POI i sits at (40 - 0.001 i, 116 + 0.001 i), so all eight lie on one south-east line
        // from the centre. They are listed farthest first so that the filter's sorting can be
        // seen.
        for (int i = 8; i >= 1; i--) { // south-east of the center, farther with i, given far ones first
            results.put(new JSONObject().put("location", new JSONObject().put("lat", 40.0 - i * 0.001).put("lng", 116.0 + i * 0.001))
                    .put("name", "poi" + i).put("ar_key", "s" + i));
        }
        // err_code 0 marks a good answer, and its ar_key k1 becomes the results' key.
        PoiResults parsed = new PoiResults(new JSONObject().put("err_code", 0).put("ar_key", "k1").put("results", results).toString(), food());
        assertEquals("k1", parsed.getKey());
        ArrayList<PoiData> pois = parsed.getPoiDataList();
        assertEquals(8, pois.size());
        assertEquals("k1", pois.get(0).getFirstViewInfo().getKey());

        PoiFilter filter = new PoiFilter();
        filter.setCenterPosition(40.0, 116.0);
        filter.initializePoiData(pois);

        // After initializePoiData the list is nearest first, so index i has a longitude offset of
        // 0.001 (i + 1). With the cosine scaling used in LbsArDataTest the bearing is about 52.5
        // degrees from east (atan of 1 / 0.766), which falls in sector 1.
        for (int i = 0; i < 8; i++) {
            PoiExtraInfo extra = pois.get(i).getExtra();
            assertEquals(0.001 * (i + 1), pois.get(i).getLocation().longitude - 116.0, 1e-9); // nearest first
            assertEquals(1, extra.nLongitudeIndex); // 30..60 degrees from east
            // The stacked POIs get distances 8, 9, 10 and onward, one step per place in the stack.
            assertEquals(8 + i, extra.fWordDist, 1e-9);
            // Only seven POIs on one bearing are shown: indexes 0 to 6 are visible and index 7 is
            // hidden.
            assertEquals(i < 7 ? PoiExtraInfo.PoiStatus.VISIBLE : PoiExtraInfo.PoiStatus.INVISIBLE, extra.status);
        }
        assertTrue(pois.get(0).getExtra().fDistToCenter < pois.get(7).getExtra().fDistToCenter);
    }

    @Test
    public void anErrorAnswerGivesNoPoisButItsMessage() throws Exception {
        // A non-zero err_code makes the parser skip the results array even though it holds an
        // entry, and the key stays null because the answer has no ar_key.
        PoiResults parsed = new PoiResults("{\"err_code\":5,\"err_msg\":\"no data\",\"results\":[{}]}", food());
        assertEquals(5, parsed.getErrCode());
        assertEquals("no data", parsed.getErrMsg());
        assertTrue(parsed.getPoiDataList().isEmpty());
        assertNull(parsed.getKey());
    }
}
