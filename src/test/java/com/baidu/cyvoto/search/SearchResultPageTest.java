/*
 * Opens the search result route in Robolectric against a local ShopServer and checks the rows its
 * list shows for a matching and a non-matching keyword. setUp starts the server and stores a
 * current city before any page opens, and tearDown stops the server. The rows helper polls the
 * list until deal rows appear, so the assertions run only once the server's reply is on screen.
 */
package com.baidu.cyvoto.search;

import static com.baidu.cyvoto.splash.AppStartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.bainuo.search.SearchResultActivity;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.tuanlist.common.TuanListItemBean;
import com.baidu.cyvoto.tuanlist.common.TuanListLessResultBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** Route searchresult: the searched words' deals show under the search bar; words that match nothing show the city's deals under a no-result line. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultPageTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The city returned by the repository is saved to the preferences, so the page starts with
        // a current city set.
        CityPreferences.getInstance(app).saveCityInfo(CityRepository.getCurrentCityOrBeijing(app));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SearchResultActivity open(String keyword) {
        // The keyword is URI-encoded so that Chinese words form a valid query parameter.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://searchresult?search_type=0&keyword=" + Uri.encode(keyword)));
        intent.setClass(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        intent.putExtra("_fragment", SearchResultFragment.class.getName());
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    /**
     * Polls up to 300 times, running queued main-thread work and sleeping 10 ms, until at least
     * one TuanListItemBean row is found. Groupon data is reduced to its deal_id and any other data
     * is kept as it is. If nothing appears, the list comes back empty.
     */
    private static List<Object> rows(SearchResultActivity activity) throws InterruptedException {
        List<Object> rows = new ArrayList<Object>();
        for (int i = 0; i < 300 && rows.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            ListView list = find(activity.getWindow().getDecorView(), ListView.class);
            for (int j = 0; list != null && list.getAdapter() != null && j < list.getAdapter().getCount(); j++) {
                Object item = list.getAdapter().getItem(j);
                if (item instanceof TuanListItemBean) {
                    Object data = ((TuanListItemBean<?>) item).data;
                    rows.add(data instanceof Groupon ? ((Groupon) data).deal_id : data);
                }
            }
        }
        return rows;
    }

    @Test
    public void aSearchShowsItsDealsOrTheCitysWhenNothingMatches() throws Exception {
        SearchResultActivity activity = open("火锅");
        // These are deal ids in the order the list shows them.
        assertEquals("[2, 1]", rows(activity).toString());
        TextView bar = (TextView) activity.findViewById(R.id.searchresult_searchbar_textview);
        assertEquals("火锅", bar.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_result_filter_chooser).getVisibility());
        assertTrue(String.join(" ", server.requests()).contains("/naserver/search/searchitem"));

        // The unmatched keyword gives a text row first, then a bean holding other deals whose
        // first deal id is "4".
        List<Object> none = rows(open("潜水"));
        assertEquals("没有找到与“潜水”相关的团购，为您推荐", none.get(0));
        Groupon[] others = ((TuanListLessResultBean) none.get(1)).tuan_list;
        assertEquals("4", others[0].deal_id);
    }
}
