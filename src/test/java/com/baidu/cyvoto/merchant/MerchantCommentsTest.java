/*
 * Sends the merchant, branch and comment requests that the merchant pages make, through
 * DefaultMApiService against a local shop server. It waits for each answer on the main looper and
 * checks the decoded beans. A comment posted under a seeded session then appears in the merchant's
 * comment list with its score averaged.
 */
package com.baidu.cyvoto.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.cyvoto.comment.CommentCreateSubmitBean;
import com.baidu.cyvoto.comment.CommentListNetBean;
import com.baidu.cyvoto.merchant.branch.SellerLocationBean;
import com.baidu.cyvoto.merchant.model.MerchantNetBean;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

/** A merchant's detail, branches and comments as its pages ask for them; a posted comment is listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MerchantCommentsTest {

    private ShopServer server;
    private DefaultMApiService mapi;

    @Before
    public void setUp() {
        server = ShopServer.start();
        // Seeds a session under the key "reader"; addComment sends the same key as bduss, so the
        // server attributes the comment to uid 100001.
        server.store("sessions").put("reader", java.util.Collections.singletonMap("uid", "100001")); // the commenter's session
        mapi = new DefaultMApiService(RuntimeEnvironment.getApplication(), "test", null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs one request and returns its decoded result, whether the handler saw a finish or a
     * failure. It idles the main looper for up to 10 s so the callbacks are delivered.
     */
    private Object exec(MApiRequest request) throws InterruptedException {
        final MApiResponse[] answer = new MApiResponse[1];
        mapi.exec(request, new RequestHandler<MApiRequest, MApiResponse>() {
            public void onRequestStart(MApiRequest r) {
            }

            public void onRequestProgress(MApiRequest r, int total, int current) {
            }

            public void onRequestFinish(MApiRequest r, MApiResponse response) {
                answer[0] = response;
            }

            public void onRequestFailed(MApiRequest r, MApiResponse response) {
                answer[0] = response;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            // Callbacks of DefaultMApiService reach the handler through the main looper, so
            // without this idle answer[0] would never be set.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return answer[0].result();
    }

    private CommentListNetBean comments() throws InterruptedException {
        // Asks for the first 20 comments of seller m1 with caching off, so each call sees the
        // server's current list.
        return (CommentListNetBean) exec(BasicMApiRequest.mapiGet(server.baseUrl() + "/naserver/ugc/querylabelseller",
                CacheType.DISABLED, CommentListNetBean.class, "seller_id", "m1", "startIndex", "0", "maxResults", "20",
                "method", "bnuoapi.ugc.querylabelseller", "logpage", "CommentList"));
    }

    /**
     * Posts a comment on bill 1 under the "reader" session; the score and content come from the
     * caller.
     */
    private Object addComment(String score, String content) throws InterruptedException {
        return exec(BasicMApiRequest.mapiPost(server.baseUrl() + "/naserver/ugc/add", CommentCreateSubmitBean.class,
                "billId", "1", "score", score, "content", content, "logpage", "CommentCreate", "bduss", "reader"));
    }

    @Test
    public void merchantWithBranchesListsTheCommentWrittenOnIt() throws Exception {
        MerchantNetBean merchant = (MerchantNetBean) exec(BasicMApiRequest.mapiGet(server.baseUrl() + "/naserver/shop/seller",
                CacheType.DISABLED, MerchantNetBean.class, "seller_id", "m1", "logpage", "PoiDetail"));
        assertEquals("老街火锅", merchant.data.seller.seller_name);
        assertEquals("双人火锅套餐", merchant.data.groupon_list[0].brand_name);

        SellerLocationBean branches = (SellerLocationBean) exec(BasicMApiRequest.mapiGet(server.baseUrl()
                + "/naserver/shop/sellerlist", CacheType.DISABLED, SellerLocationBean.class, "deal_id", "1", "logpage", "PoiList"));
        assertEquals(2, branches.getCount());
        assertEquals("010-60000001", branches.getSeller(0).getPhone());

        assertEquals(0, comments().data.total);
        // A score of 0 is refused, and the failed response decodes to a null result.
        assertNull(addComment("0", "no score"));
        CommentCreateSubmitBean created = (CommentCreateSubmitBean) addComment("4", "汤底很香");
        // The first comment stored gets id 1.
        assertEquals(1, created.data.cmt_id);
        CommentListNetBean list = comments();
        assertEquals(1, list.data.total);
        assertEquals("汤底很香", list.data.list[0].content);
        // With one comment of score 4 the average is 4.
        assertEquals(4f, list.data.average_score, 0f);
    }
}
