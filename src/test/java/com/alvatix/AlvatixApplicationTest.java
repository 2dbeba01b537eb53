/*
 * Robolectric tests of the app as AlvatixApplication starts it: the defaults and screen size its
 * start writes, the tab reload flags a login sets, the area lists read from the area database, and
 * the search history kept in the default preferences.
 */
package com.alvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvatix.db.AreaDatabase;
import com.alvatix.display.ScreenMetrics;
import com.alvatix.entity.Area;
import com.alvatix.prefs.PrefsHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AlvatixApplication.class)
public class AlvatixApplicationTest {

    @Test
    public void startWritesDefaultsAndScreenMetricsAndLoginMarksEveryTabForReload() {
        // Robolectric has already created and started the app here, so its start-up work is done
        // before the first assertion.
        AlvatixApplication app = (AlvatixApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(PrefsHelper.isRemindEnabled(prefs));
        assertTrue(ScreenMetrics.screenWidth > 0);
        // Tab 2's flag is clear at start; the login below must set it along with every other flag.
        assertFalse(AlvatixApplication.loadingFlags[2]);

        app.onUserLogin(42L);

        for (boolean flag : AlvatixApplication.loadingFlags) {
            assertTrue(flag);
        }
        // The login also stores the user id in the same default preferences.
        assertEquals(42L, PrefsHelper.getUserId(prefs));
    }

    @Test
    public void areaDatabaseListsTheChildrenOfAnArea() {
        List<Area> provinces = AreaDatabase.getProvinces(RuntimeEnvironment.getApplication());
        assertEquals("北京", provinces.get(0).name);
        List<Area> districts = AreaDatabase.getDistricts(RuntimeEnvironment.getApplication(), "200010000");
        assertEquals(2, districts.size());
        assertEquals("徐汇区", districts.get(1).name);
    }

    @Test
    public void searchHistoryKeepsTheNewestFirstWithoutRepeats() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        PrefsHelper.addSearchHistory(prefs, "火锅");
        PrefsHelper.addSearchHistory(prefs, "电影");
        // Adding 火锅 again moves it to the front instead of storing it twice, so two entries remain
        // and the newest comes first.
        PrefsHelper.addSearchHistory(prefs, "火锅");
        String[] history = PrefsHelper.getSearchHistory(prefs);
        assertEquals(2, history.length);
        assertEquals("火锅", history[0]);
    }
}
