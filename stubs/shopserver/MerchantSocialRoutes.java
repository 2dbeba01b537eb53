/*
 * Part of the shop server replacement (see ShopServer): merchants, their branches and comments
 * (part merchant-social), answered from the data file's merchants and deals and from the comments
 * that the app posted while the server runs (store("comments"), newest first).
 *   /naserver/shop/seller             the merchant seller_id (SellerInfoBean, MerchantNetBean: the
 *                                     seller, seller_exists, its deals as groupon_list)
 *   /naserver/shop/scoreinfo          the merchant seller_id's name, address, phone and score: the
 *                                     average of its comments (the data file's score while it has none)
 *   /naserver/shop/recommender        situationId 1: the deals of seller_id; 2: the deals of the other
 *                                     merchants of its city, nearest first; size of them (RecommendBean)
 *   /naserver/shop/sellerlist         the branches of deal deal_id: the merchants that sell it, and
 *                                     the merchants of the same name (SellerLocationBean)
 *   /naserver/shop/sellerbooklist     the same, of city_id (those where the deal can be booked)
 *   /naserver/home/shoplist           the branches of the deals of goods_list (comma separated)
 *   /naserver/user/shopvoucherpoilist the shops of the vouchers giftcardIds (the data file's push_coupons
 *                                     by event_id): the merchants of the voucher's city with deals of its
 *                                     category, each with its most sold one (VoucherShopPoi)
 *   /naserver/ugc/querylabelseller    the comments of seller_id from startIndex, maxResults of them,
 *                                     with their count and average score and the impressions of all
 *                                     of them as label (CommentListNetBean); with "label", only the
 *                                     comments of that impression (CommentImpressListNetBean)
 *   /naserver/ugc/query               the same for the comments of deal tuanId
 *   /naserver/ugc/querybylabel        the comments of deal tuanId of impression "label"
 *                                     An impression is a sub-rating (item: {"1": stars, ...} of the
 *                                     form's SUB_RATINGS) of 4 or 5 stars (type 1, "口味超赞") or of 1
 *                                     or 2 (type 2, "服务较差")
 *   /naserver/ugc/add                 a comment of the signed-in user on the bill billId (an order
 *                                     kept in store("orders") with its dealId, or a deal id): score
 *                                     1 to 5, content, picId (ids of addpic), item (sub-scores);
 *                                     a second one on the same bill replaces the first
 *                                     (CommentCreateSubmitBean: cmt_id)
 *   /naserver/ugc/detail, /ugc/doc    the comment form of a bill: the deal (item), the order (count,
 *                                     total, pay time), the sub-ratings asked for (doc) and, from
 *                                     detail only, the user's comment on it (ugc)
 *   /naserver/ugc/addpic              a picture of a comment, the multipart part picData: its picId
 *   /naserver/ugc/pic                 the picture picId
 *   /naserver/community/checkin       the signed-in user joins community communityId: userName,
 *                                     building and unit needed (district, room optional); the link of
 *                                     the community's home (schema)
 *   /naserver/community/addpic        a picture of a community post (as /ugc/addpic)
 *   /naserver/community/addinvitation a post of the signed-in user in communityId (sceneType, postType,
 *                                     title, tagType; isReply 2 with questionId answers a question):
 *                                     content as JSON {text, images: Base64 of addpic's picUrls} or
 *                                     plain text; kept in store("community_posts"); postId (answerId)
 *   /bainuosoc/pub/addpic             a picture to publish, picData in Base64: its picId and picUrl
 *   /bainuosoc/pub/publish            a post of the signed-in user (bduss): content and picUrls
 *                                     (comma separated, of addpic), at least one of them; its id
 * Friends of the signed-in user (the users are those that signed in, store("users") by phone):
 *   /naserver/user/contactsupload     contacts: the phone's contacts as JSON [{name, phone}], kept for
 *                                     the user; answers the first page of contactsfriendlist
 *   /naserver/user/contactsfriendlist the kept contacts from pageLastId, 20 a page: users of the app
 *                                     (isAlvatixUser 1, isFollowed) and the others; pageLastId of the
 *                                     next page, 0 after the last (ContactsFriendRecommendNetBean)
 *   /naserver/user/recommendfriendlist the other users, page pn (from 0) of size: those in the
 *                                     user's contacts first (RecommendFriendBean)
 *   /naserver/user/followandunfollow  actionType 2 follows, 1 unfollows the users targetUserIdList
 *                                     (comma separated uids); errno 8003730001 for oneself,
 *                                     8003730002 for an unknown user
 * Community and video (the data file's home.communities, home.posts, home.videos):
 *   /naserver/community/authbyuidcid  the signed-in user's community by a scanned code: isAuth 0 with the
 *                                     community that the user already joined, else joins communityId, isAuth 1
 *   /naserver/community/getuseridentity  the signed-in user in communityId: role 业主 with the name given at
 *                                     check-in (community/checkin), else 游客 with the user's name
 *   /naserver/home/vote               the signed-in user votes option itemIdList (from 1) of the vote post
 *                                     subjectId of communityId, once; the options' polls with the votes
 *   /naserver/user/socialSwitchSet    the signed-in user's social switch, action on/off (querySocialSetting reads it)
 *   /naserver/video/thumbUp           action thumbUp/thumbDown: the video videoId liked or not by the signed-in
 *                                     user (else the device, cuid); answers the video with its like count
 *   /naserver/video/share, /video/playRecord  count a share, a play (action initiative or passive) of videoId
 * Live rooms (the data file's "live_rooms"; the IM server replacement blinkserver.BlinkServer is
 * started with the first room entered, and its address is the rooms' im.portal):
 *   /naserver/user/liveuserenter      room roomId: its state (1 not yet live, 2 live, 3 ended, 4 replay),
 *                                     video, host, the merchants and deals it shows, its coupons and
 *                                     the asking user's chat identity (the signed-in user, else a
 *                                     guest), group live-<roomId> (LiveUserEnterBean)
 *   /naserver/user/livesubroom        the signed-in user's reminder of room roomId: set, or taken
 *                                     back with del=1 (LiveRemindBean)
 *   /naserver/user/livegetgiftcard    the signed-in user takes coupon ticketId of room (poiId): errorCode
 *                                     0, 1 when taken before, 7001 when none is left (LiveGetGiftCardBean)
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class MerchantSocialRoutes {

    private MerchantSocialRoutes() {
    }

    public static void register(ShopServer server) {
        registerFriends(server);
        registerLive(server);
        registerCommunity(server);
        final AtomicInteger commentIds = new AtomicInteger();
        server.route("/naserver/shop/seller", call -> {
            JsonObject merchant = OldVersionRoutes.merchant(server, call.param("seller_id", ""));
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("seller_exists", merchant == null ? 0 : 1);
            data.put("seller_exist", merchant == null ? 0 : 1);
            if (merchant != null) {
                data.put("seller", seller(merchant, call.param("deal_id")));
                List<Map<String, Object>> groupons = new ArrayList<Map<String, Object>>();
                for (JsonElement e : server.data("deals")) {
                    JsonObject deal = e.getAsJsonObject();
                    if (sells(deal, merchant)) {
                        Map<String, Object> g = new LinkedHashMap<String, Object>();
                        g.put("deal_id", deal.get("deal_id").getAsString());
                        g.put("min_title", deal.get("title").getAsString());
                        g.put("current_price", deal.get("current_price").getAsLong());
                        g.put("market_price", deal.get("market_price").getAsLong());
                        g.put("sale_count", deal.get("sale_count").getAsLong());
                        groupons.add(g);
                    }
                }
                data.put("groupon_num", groupons.size());
                data.put("groupon_list", groupons);
            }
            return server.ok(data);
        });
        server.route("/naserver/shop/scoreinfo", call -> {
            JsonObject merchant = OldVersionRoutes.merchant(server, call.param("seller_id", ""));
            if (merchant == null) {
                return server.error(1001, "no such seller");
            }
            List<Map<String, Object>> all = comments(server, "seller_id", merchant.get("merchant_id").getAsString());
            float sum = 0;
            for (Map<String, Object> c : all) {
                sum += ((Number) c.get("score")).floatValue();
            }
            Map<String, Object> stat = new LinkedHashMap<String, Object>();
            stat.put("average_score", all.isEmpty() ? merchant.get("score").getAsFloat() : Math.round(sum * 10 / all.size()) / 10f);
            stat.put("total_all", all.size());
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("poi_name", merchant.get("name").getAsString());
            data.put("address", merchant.get("address").getAsString());
            data.put("phone", merchant.get("phone").getAsString());
            data.put("tiny_image", server.baseUrl() + "/pic/merchant/" + merchant.get("merchant_id").getAsString() + ".png");
            data.put("haspayatShop", 0);
            data.put("stat_tuan", stat);
            return server.ok(data);
        });
        server.route("/naserver/shop/recommender", call -> {
            JsonObject merchant = OldVersionRoutes.merchant(server, call.param("seller_id", ""));
            if (merchant == null) {
                return server.error(1001, "no such seller");
            }
            boolean own = "1".equals(call.param("situationId"));
            List<JsonObject> deals = new ArrayList<JsonObject>();
            for (JsonElement e : server.data("deals")) {
                JsonObject deal = e.getAsJsonObject();
                JsonObject seller = OldVersionRoutes.merchant(server, deal.get("merchant_id").getAsString());
                if (own ? sells(deal, merchant) : seller != null && !sells(deal, merchant)
                        && seller.get("city_code").getAsString().equals(merchant.get("city_code").getAsString())) {
                    deals.add(deal);
                }
            }
            deals.sort((a, b) -> Double.compare(distance(server, merchant, a), distance(server, merchant, b)));
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (JsonObject deal : deals.subList(0, Math.min(deals.size(), Math.max(0, call.intParam("size", 20))))) {
                Map<String, Object> d = new LinkedHashMap<String, Object>();
                d.put("id", deal.get("deal_id").getAsString());
                d.put("title_high_price", deal.get("title").getAsString());
                d.put("min_title", deal.get("title").getAsString());
                d.put("business_title", OldVersionRoutes.merchant(server, deal.get("merchant_id").getAsString()).get("name").getAsString());
                d.put("current_price", deal.get("current_price").getAsLong());
                d.put("market_price", deal.get("market_price").getAsLong());
                d.put("sale_count", deal.get("sale_count").getAsLong());
                d.put("tiny_image", server.baseUrl() + "/pic/deal/" + deal.get("deal_id").getAsString() + ".png");
                d.put("schema_url", "cyvoto://tuandetail?tuanid=" + deal.get("deal_id").getAsString());
                list.add(d);
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("total", list.size());
            data.put("list", list);
            return server.ok(data);
        });
        server.route("/naserver/shop/sellerlist", call -> branches(server, call.param("deal_id", ""), null));
        server.route("/naserver/shop/sellerbooklist", call -> branches(server, call.param("deal_id", ""), call.param("city_id", "")));
        server.route("/naserver/home/shoplist", call -> branches(server, call.param("goods_list", ""), null));
        server.route("/naserver/user/shopvoucherpoilist", call -> server.ok(voucherShops(server, call.param("giftcardIds", ""))));
        server.route("/naserver/ugc/querylabelseller", call -> commentPage(server, call, comments(server, "seller_id", call.param("seller_id", ""))));
        server.route("/naserver/ugc/query", call -> commentPage(server, call, comments(server, "deal_id", call.param("tuanId", ""))));
        server.route("/naserver/ugc/querybylabel", call -> commentPage(server, call, comments(server, "deal_id", call.param("tuanId", ""))));
        server.route("/naserver/ugc/add", call -> {
            String user = call.user();
            if (user == null || user.isEmpty()) {
                return server.error(1002, "not signed in");
            }
            String billId = call.param("billId", "");
            JsonObject deal = billDeal(server, billId);
            int score = call.intParam("score", 0);
            if (deal == null) {
                return server.error(1001, "no such bill");
            }
            if (score < 1 || score > 5) {
                return server.error(1003, "score out of range");
            }
            Map<String, Object> comment = ownComment(server, user, billId);
            int id = comment != null ? (Integer) comment.get("cmt_id") : commentIds.incrementAndGet();
            if (comment == null) {
                comment = new LinkedHashMap<String, Object>();
                server.store("comments").put(String.valueOf(id), comment);
            }
            comment.put("cmt_id", id);
            comment.put("seller_id", deal.get("merchant_id").getAsString());
            comment.put("deal_id", deal.get("deal_id").getAsString());
            comment.put("bill_id", billId);
            comment.put("user", user);
            comment.put("score", score);
            comment.put("nickname", nickname(server, user));
            comment.put("content", call.param("content", ""));
            comment.put("pic_ids", call.param("picId", ""));
            comment.put("item", call.param("item", ""));
            comment.put("update_time", (int) (System.currentTimeMillis() / 1000));
            return server.ok(java.util.Collections.singletonMap("cmt_id", id));
        });
        server.route("/naserver/ugc/detail", call -> commentForm(server, call, true));
        server.route("/naserver/ugc/doc", call -> commentForm(server, call, false));
        for (String addpic : new String[]{"/naserver/ugc/addpic", "/naserver/community/addpic"}) server.route(addpic, call -> {
            byte[] picture = formFile(call.body, "picData");
            if (picture == null || picture.length == 0) {
                return server.error(1004, "no picture");
            }
            String picId = String.valueOf(server.store("pictures").size() + 1);
            server.store("pictures").put(picId, picture);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("picId", picId);
            data.put("picUrl", server.baseUrl() + "/naserver/ugc/pic?picId=" + picId);
            return server.ok(data);
        });
        server.route("/naserver/ugc/pic", call -> server.store("pictures").get(call.param("picId", "")));
        server.route("/naserver/community/checkin", call -> {
            Map<String, Object> me = signedIn(server, call);
            if (me == null) {
                return server.error(1002, "请先登录");
            }
            String communityId = call.param("communityId", "");
            for (String needed : new String[]{"communityId", "userName", "building", "unit"}) {
                if (call.param(needed, "").trim().isEmpty()) {
                    return server.error(1006, "请填写完整的住址信息");
                }
            }
            Map<String, Object> member = new LinkedHashMap<String, Object>();
            for (String key : new String[]{"communityId", "communityName", "userName", "district", "building", "unit", "room"}) {
                member.put(key, call.param(key, ""));
            }
            server.store("community_members").put(me.get("uid") + ":" + communityId, member);
            return server.ok(java.util.Collections.singletonMap("schema", "cyvoto://nativecommunityhome?communityId=" + communityId));
        });
        server.route("/naserver/community/addinvitation", call -> {
            Map<String, Object> me = signedIn(server, call);
            if (me == null) {
                return server.error(1002, "请先登录");
            }
            String content = call.param("content", "");
            String text = content;
            List<String> pics = new ArrayList<String>();
            try {
                JsonObject post = com.google.gson.JsonParser.parseString(content).getAsJsonObject();
                text = post.has("text") && !post.get("text").isJsonNull() ? post.get("text").getAsString() : "";
                for (JsonElement image : post.has("images") ? post.getAsJsonArray("images") : new com.google.gson.JsonArray()) {
                    pics.add(new String(java.util.Base64.getMimeDecoder().decode(image.getAsString()), java.nio.charset.StandardCharsets.UTF_8));
                }
            } catch (RuntimeException plainText) {
                // the question, bulletin and discount pages send their text as it is
            }
            if (text.trim().isEmpty() && pics.isEmpty() && call.param("title", "").trim().isEmpty()) {
                return server.error(-1, "请输入内容");
            }
            boolean reply = "2".equals(call.param("isReply", ""));
            String id = String.valueOf(server.store("community_posts").size() + 1);
            Map<String, Object> post = new LinkedHashMap<String, Object>();
            for (String key : new String[]{"communityId", "title", "sceneType", "postType", "tagType", "isPush", "isAnonymity", "questionId"}) {
                post.put(key, call.param(key, ""));
            }
            post.put("uid", me.get("uid"));
            post.put("text", text);
            post.put("pics", pics);
            server.store("community_posts").put(id, post);
            return server.ok(java.util.Collections.singletonMap(reply ? "answerId" : "postId", id));
        });
        server.route("/bainuosoc/pub/addpic", call -> {
            byte[] picture;
            try {
                picture = java.util.Base64.getDecoder().decode(call.param("picData", ""));
            } catch (IllegalArgumentException e) {
                picture = new byte[0];
            }
            if (picture.length == 0) {
                return server.error(1004, "no picture");
            }
            String picId = String.valueOf(server.store("pictures").size() + 1);
            server.store("pictures").put(picId, picture);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("picId", picId);
            data.put("picUrl", server.baseUrl() + "/naserver/ugc/pic?picId=" + picId);
            return server.ok(data);
        });
        server.route("/bainuosoc/pub/publish", call -> {
            String user = call.user();
            if (user == null) {
                return server.error(1002, "请先登录");
            }
            String content = call.param("content", "");
            List<String> pics = new ArrayList<String>();
            for (String url : call.param("picUrls", "").split(",")) {
                if (!url.isEmpty()) {
                    pics.add(url);
                }
            }
            if (content.isEmpty() && pics.isEmpty()) {
                return server.error(1005, "内容不能为空");
            }
            String id = String.valueOf(server.store("posts").size() + 1);
            Map<String, Object> post = new LinkedHashMap<String, Object>();
            post.put("id", id);
            post.put("nickname", nickname(server, user));
            post.put("content", content);
            post.put("pics", pics);
            post.put("time", System.currentTimeMillis() / 1000);
            server.store("posts").put(id, post);
            return server.ok(java.util.Collections.singletonMap("id", id));
        });
    }

    /** The branches of the deals dealIds (comma separated), of city when given (SellerLocationBean); errno 1001 for an unknown deal. */
    static Object branches(ShopServer server, String dealIds, String city) {
        List<Map<String, Object>> sellers = new ArrayList<Map<String, Object>>();
        JsonObject first = null;
        for (String id : dealIds.split(",")) {
            JsonObject deal = OldVersionRoutes.dealData(server, OldVersionRoutes.parseLong(id.trim()));
            if (deal == null) {
                return server.error(1001, "no such deal");
            }
            first = first == null ? deal : first;
            String name = OldVersionRoutes.merchant(server, deal.get("merchant_id").getAsString()).get("name").getAsString();
            for (JsonElement e : server.data("merchants")) {
                JsonObject merchant = e.getAsJsonObject();
                String merchantId = merchant.get("merchant_id").getAsString();
                if ((sells(deal, merchant) || merchant.get("name").getAsString().equals(name))
                        && (city == null || city.equals(merchant.get("city_code").getAsString()))
                        && sellers.stream().noneMatch(seller -> merchantId.equals(seller.get("seller_id")))) {
                    sellers.add(seller(merchant, deal.get("deal_id").getAsString()));
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("seller_num", sellers.size());
        data.put("tpDealId", first.get("deal_id").getAsString());
        data.put("fstCattagId", first.get("category_id").getAsString());
        data.put("seller_list", sellers);
        return server.ok(data);
    }

    /** The shops where the vouchers (push_coupons by event_id) can be used, each with its most sold deal of the voucher's category. */
    static Map<String, Object> voucherShops(ShopServer server, String voucherIds) {
        List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>();
        for (String id : voucherIds.split(",")) {
            JsonObject voucher = DealsRoutes.byId(server, "push_coupons", "event_id", id.trim());
            if (voucher == null) {
                continue;
            }
            for (JsonElement e : server.data("merchants")) {
                JsonObject merchant = e.getAsJsonObject();
                String merchantId = merchant.get("merchant_id").getAsString();
                JsonObject best = null;
                for (JsonElement d : server.data("deals")) {
                    JsonObject deal = d.getAsJsonObject();
                    if (sells(deal, merchant) && DealsRoutes.inCategory(server, deal.get("category_id").getAsString(),
                            voucher.get("category_id").getAsString()) && (best == null
                            || deal.get("sale_count").getAsLong() > best.get("sale_count").getAsLong())) {
                        best = deal;
                    }
                }
                if (best == null || !merchant.get("city_code").getAsString().equals(voucher.get("city_code").getAsString())
                        || shops.stream().anyMatch(shop -> merchantId.equals(shop.get("poiId")))) {
                    continue;
                }
                Map<String, Object> shop = new LinkedHashMap<String, Object>();
                shop.put("poiId", merchantId);
                shop.put("dealId", best.get("deal_id").getAsString());
                shop.put("lat", merchant.get("lat").getAsString());
                shop.put("lng", merchant.get("lng").getAsString());
                shop.put("poiName", merchant.get("name").getAsString());
                shop.put("poiAddress", merchant.get("address").getAsString());
                shop.put("phone", merchant.get("phone").getAsString());
                shop.put("tinyUrl", server.baseUrl() + "/pic/merchant/" + merchantId + ".png");
                shop.put("schema", "cyvoto://shopdetail?shopid=" + merchantId);
                shops.add(shop);
            }
        }
        return java.util.Collections.singletonMap("list", shops);
    }

    /** The deal of a bill: the order's deal when the bill is an order, else the deal of that id. */
    static JsonObject billDeal(ShopServer server, String billId) {
        Object order = server.store("orders").get(billId);
        String dealId = order instanceof Map ? String.valueOf(((Map<?, ?>) order).get("dealId")) : billId;
        return OldVersionRoutes.dealData(server, OldVersionRoutes.parseLong(dealId));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> ownComment(ShopServer server, String user, String billId) {
        for (Object c : server.store("comments").values()) {
            Map<String, Object> comment = (Map<String, Object>) c;
            if (user.equals(comment.get("user")) && billId.equals(comment.get("bill_id"))) {
                return comment;
            }
        }
        return null;
    }

    private static String nickname(ShopServer server, String uid) {
        Map<String, Object> user = server.account(uid);
        return user != null ? String.valueOf(user.get("displayname")) : "匿名用户";
    }

    private static final String[] SUB_RATINGS = {"口味", "环境", "服务"};
    private static final String[] STARS = {"很差", "较差", "一般", "满意", "超赞"};

    /** A comment's impressions (word to type: 1 good, 2 bad) from its sub-ratings. */
    static Map<String, Integer> impressions(Map<String, Object> comment) {
        Map<String, Integer> words = new LinkedHashMap<String, Integer>();
        try {
            JsonObject items = com.google.gson.JsonParser.parseString(String.valueOf(comment.get("item"))).getAsJsonObject();
            for (int i = 0; i < SUB_RATINGS.length; i++) {
                int stars = items.has(String.valueOf(i + 1)) ? items.get(String.valueOf(i + 1)).getAsInt() : 3;
                if (stars >= 1 && stars <= 5 && stars != 3) {
                    words.put(SUB_RATINGS[i] + STARS[stars - 1], stars > 3 ? 1 : 2);
                }
            }
        } catch (RuntimeException noSubRatings) {
            // a comment without sub-ratings leaves no impression
        }
        return words;
    }

    /** The impressions of the comments with how many hold each (ImpressItem), most held first. */
    static List<Map<String, Object>> impressionItems(List<Map<String, Object>> comments) {
        Map<String, Map<String, Object>> items = new LinkedHashMap<String, Map<String, Object>>();
        for (Map<String, Object> c : comments) {
            for (Map.Entry<String, Integer> word : impressions(c).entrySet()) {
                Map<String, Object> item = items.computeIfAbsent(word.getKey(), k -> new LinkedHashMap<String, Object>());
                item.put("desc", word.getKey());
                item.put("type", word.getValue());
                item.put("num", (Integer) item.getOrDefault("num", 0) + 1);
            }
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(items.values());
        list.sort((a, b) -> (Integer) b.get("num") - (Integer) a.get("num"));
        return list;
    }

    /** The comment summary of a deal (CommentDetailBean): its newest num comments, count, average, users, impressions. */
    static Map<String, Object> brief(ShopServer server, String dealId, int num, String viewer) {
        List<Map<String, Object>> all = comments(server, "deal_id", dealId);
        float average = average(all);
        List<Map<String, Object>> newest = new ArrayList<Map<String, Object>>();
        java.util.Set<Object> users = new java.util.HashSet<Object>();
        for (Map<String, Object> c : all) {
            users.add(c.get("user"));
            if (newest.size() < num) {
                newest.add(listItem(server, c, viewer));
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("deal_id", dealId);
        data.put("comment", all.size());
        data.put("user_num", users.size());
        data.put("average_score", average);
        data.put("average_score_display", String.valueOf(average));
        data.put("label_detail_comment", newest);
        data.put("expression_label", impressionItems(all));
        return data;
    }

    private static Object commentForm(ShopServer server, ShopServer.Call call, boolean withComment) {
        String billId = call.param("billId", "");
        JsonObject deal = billDeal(server, billId);
        if (deal == null) {
            return server.error(1001, "no such bill");
        }
        Object o = server.store("orders").get(billId);
        Map<?, ?> order = o instanceof Map ? (Map<?, ?>) o : null;
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("title_high_price", deal.get("title").getAsString());
        item.put("tiny_image", server.baseUrl() + "/pic/deal/" + deal.get("deal_id").getAsString() + ".png");
        Map<String, Object> bill = new LinkedHashMap<String, Object>();
        bill.put("count", order == null ? 1 : order.get("count"));
        bill.put("totalMoney", order == null ? deal.get("current_price").getAsLong() : order.get("totalMoney"));
        bill.put("payTime", order == null || order.get("payTime") == null ? 0 : Long.parseLong(String.valueOf(order.get("payTime"))));
        Map<String, Object> comment = call.user() == null ? null : ownComment(server, call.user(), billId);
        bill.put("commentStatus", comment == null ? 0 : 1);
        List<Map<String, Object>> subItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < SUB_RATINGS.length; i++) {
            Map<String, Object> sub = new LinkedHashMap<String, Object>();
            sub.put("name", SUB_RATINGS[i]);
            sub.put("itemid", i + 1);
            sub.put("starmsg", STARS);
            subItems.add(sub);
        }
        Map<String, Object> doc = new LinkedHashMap<String, Object>();
        doc.put("message", "说说你的感受，给其他人一些参考吧");
        doc.put("item", subItems);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("item", item);
        data.put("order", bill);
        data.put("doc", doc);
        if (withComment && comment != null) {
            Map<String, Object> ugc = new LinkedHashMap<String, Object>();
            ugc.put("score", comment.get("score"));
            ugc.put("content", comment.get("content"));
            List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
            for (String picId : String.valueOf(comment.get("pic_ids")).split(",")) {
                if (server.store("pictures").containsKey(picId)) {
                    Map<String, Object> pic = new LinkedHashMap<String, Object>();
                    pic.put("picId", picId);
                    pic.put("tinyPicUrl", server.baseUrl() + "/naserver/ugc/pic?picId=" + picId);
                    pic.put("bigPicUrl", server.baseUrl() + "/naserver/ugc/pic?picId=" + picId);
                    pics.add(pic);
                }
            }
            ugc.put("pics", pics);
            data.put("ugc", ugc);
        }
        return server.ok(data);
    }

    /** The bytes of the multipart part named name; the body's first line is its boundary. */
    static byte[] formFile(byte[] body, String name) {
        String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        int lineEnd = text.indexOf("\r\n");
        if (lineEnd < 0) {
            return null;
        }
        String boundary = text.substring(0, lineEnd);
        int part = text.indexOf("name=\"" + name + "\"");
        if (part < 0) {
            return null;
        }
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return start < 4 || end < 0 ? null : java.util.Arrays.copyOfRange(body, start, end);
    }

    /** Degrees between a merchant and the merchant of a deal (enough to order them). */
    private static double distance(ShopServer server, JsonObject merchant, JsonObject deal) {
        JsonObject other = OldVersionRoutes.merchant(server, deal.get("merchant_id").getAsString());
        return Math.hypot(other.get("lat").getAsDouble() - merchant.get("lat").getAsDouble(),
                other.get("lng").getAsDouble() - merchant.get("lng").getAsDouble());
    }

    static boolean sells(JsonObject deal, JsonObject merchant) {
        return deal.get("merchant_id").getAsString().equals(merchant.get("merchant_id").getAsString());
    }

    static Map<String, Object> seller(JsonObject merchant, String dealId) {
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("seller_id", merchant.get("merchant_id").getAsString());
        s.put("seller_name", merchant.get("name").getAsString());
        s.put("deal_id", dealId);
        s.put("seller_address", merchant.get("address").getAsString());
        s.put("seller_phone", merchant.get("phone").getAsString());
        s.put("lat", merchant.get("lat").getAsDouble());
        s.put("lng", merchant.get("lng").getAsDouble());
        return s;
    }

    /**
     * Comments from startIndex, maxResults of them, with the count and average score of all and their
     * impressions; with "label", of the comments of that impression only.
     */
    private static Object commentPage(ShopServer server, ShopServer.Call call, List<Map<String, Object>> all) {
        int start = Math.max(0, call.intParam("startIndex", 0));
        int max = call.intParam("maxResults", 20);
        String label = call.param("label", "");
        List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : all) {
            if (label.isEmpty() || impressions(c).containsKey(label)) {
                shown.add(c);
            }
        }
        float average = average(all);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("average_score", average);
        data.put("average_score_display", String.valueOf(average));
        data.put("total", shown.size());
        data.put("hasmore", start + max < shown.size() ? 1 : 0);
        List<Map<String, Object>> impressions = impressionItems(all);
        if (!impressions.isEmpty()) {
            Map<String, Object> group = new LinkedHashMap<String, Object>();
            group.put("category", "大家印象");
            group.put("list", impressions);
            data.put("label", new Object[] {group});
        }
        List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : shown.subList(Math.min(start, shown.size()), Math.min(start + max, shown.size()))) {
            page.add(listItem(server, c, call.user()));
        }
        data.put("list", page);
        return server.ok(data);
    }

    private static float average(List<Map<String, Object>> comments) {
        float sum = 0;
        for (Map<String, Object> c : comments) {
            sum += ((Number) c.get("score")).floatValue();
        }
        return comments.isEmpty() ? 0 : Math.round(sum * 10 / comments.size()) / 10f;
    }

    /** One comment as the lists show it (CommentListItemBean): isuser 1 for the viewer's own. */
    private static Map<String, Object> listItem(ShopServer server, Map<String, Object> c, String viewer) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        for (String key : new String[]{"score", "nickname", "content", "update_time"}) {
            item.put(key, c.get(key));
        }
        item.put("isuser", viewer != null && viewer.equals(c.get("user")) ? 1 : 0);
        List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
        for (String picId : String.valueOf(c.get("pic_ids")).split(",")) {
            if (server.store("pictures").containsKey(picId)) {
                Map<String, Object> pic = new LinkedHashMap<String, Object>();
                pic.put("tinyPicUrl", server.baseUrl() + "/naserver/ugc/pic?picId=" + picId);
                pic.put("bigPicUrl", server.baseUrl() + "/naserver/ugc/pic?picId=" + picId);
                pics.add(pic);
            }
        }
        item.put("pic_url", pics);
        return item;
    }

    /** The comments whose key (seller_id, deal_id) is value, newest first. */
    static List<Map<String, Object>> comments(ShopServer server, String key, String value) {
        List<Map.Entry<String, Object>> entries = new ArrayList<Map.Entry<String, Object>>(server.store("comments").entrySet());
        entries.sort((a, b) -> Integer.parseInt(b.getKey()) - Integer.parseInt(a.getKey()));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, Object> e : entries) {
            @SuppressWarnings("unchecked")
            Map<String, Object> c = (Map<String, Object>) e.getValue();
            if (value.equals(c.get(key))) {
                list.add(c);
            }
        }
        return list;
    }

    private static final int FRIEND_PAGE = 20;

    private static void registerFriends(ShopServer server) {
        server.route("/naserver/user/contactsupload", call -> {
            Map<String, Object> me = signedIn(server, call);
            if (me == null) {
                return server.error(1002, "请先登录");
            }
            List<Map<String, Object>> contacts = new ArrayList<Map<String, Object>>();
            for (JsonElement e : com.google.gson.JsonParser.parseString(call.param("contacts", "[]")).getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                Map<String, Object> contact = new LinkedHashMap<String, Object>();
                contact.put("name", c.has("name") ? c.get("name").getAsString() : "");
                contact.put("phone", c.has("phone") ? c.get("phone").getAsString() : "");
                contacts.add(contact);
            }
            server.store("contacts").put((String) me.get("uid"), contacts);
            return server.ok(contactsPage(server, me, 0));
        });
        server.route("/naserver/user/contactsfriendlist", call -> {
            Map<String, Object> me = signedIn(server, call);
            if (me == null) {
                return server.error(1002, "请先登录");
            }
            return server.ok(contactsPage(server, me, call.intParam("pageLastId", 0)));
        });
        server.route("/naserver/user/recommendfriendlist", call -> {
            Map<String, Object> me = signedIn(server, call);
            if (me == null) {
                return server.error(1002, "请先登录");
            }
            List<String> contactPhones = new ArrayList<String>();
            for (Map<String, Object> c : contactsOf(server, me)) {
                contactPhones.add((String) c.get("phone"));
            }
            List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
            for (Object o : server.store("users").values()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> u = (Map<String, Object>) o;
                if (!u.get("uid").equals(me.get("uid"))) {
                    users.add(u);
                }
            }
            users.sort((a, b) -> Boolean.compare(!contactPhones.contains(a.get("phone")), !contactPhones.contains(b.get("phone"))));
            int size = Math.max(1, call.intParam("size", 20));
            int from = Math.max(0, call.intParam("pn", 0)) * size;
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int i = from; i < Math.min(users.size(), from + size); i++) {
                Map<String, Object> u = users.get(i);
                boolean contact = contactPhones.contains(u.get("phone"));
                Map<String, Object> item = userItem(server, me, u);
                item.put("subhead", contact ? "通讯录好友" : "可能认识的人");
                item.put("recommendSource", contact ? "contacts" : "users");
                list.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("isEnableAddressBook", server.store("contacts").containsKey(me.get("uid")) ? 1 : 0);
            data.put("socialSwitch", 1);
            data.put("list", list);
            return server.ok(data);
        });
        server.route("/naserver/user/followandunfollow", call -> {
            Map<String, Object> me = signedIn(server, call);
            if (me == null) {
                return server.error(1002, "请先登录");
            }
            boolean follow = "2".equals(call.param("actionType"));
            List<String> targets = new ArrayList<String>();
            for (String uid : call.param("targetUserIdList", "").split(",")) {
                if (uid.trim().equals(me.get("uid"))) {
                    return server.error(8003730001L, "不能关注自己");
                }
                if (server.account(uid.trim()) == null) {
                    return server.error(8003730002L, "该用户不存在");
                }
                targets.add(uid.trim());
            }
            java.util.Set<String> followed = following(server, me);
            if (follow) {
                followed.addAll(targets);
            } else {
                followed.removeAll(targets);
            }
            return server.ok(java.util.Collections.singletonMap("followCount", followed.size()));
        });
    }

    private static Map<String, Object> signedIn(ShopServer server, ShopServer.Call call) {
        return server.account(call.user());
    }

    @SuppressWarnings("unchecked")
    private static java.util.Set<String> following(ShopServer server, Map<String, Object> me) {
        return (java.util.Set<String>) server.store("follows").computeIfAbsent((String) me.get("uid"),
                k -> java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<String>()));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> contactsOf(ShopServer server, Map<String, Object> me) {
        Object contacts = server.store("contacts").get(me.get("uid"));
        return contacts == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) contacts;
    }

    private static Map<String, Object> userItem(ShopServer server, Map<String, Object> me, Map<String, Object> user) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("uid", user.get("uid"));
        item.put("pic", "");
        item.put("title", user.get("displayname"));
        item.put("isFollowed", following(server, me).contains(user.get("uid")) ? 1 : 0);
        return item;
    }

    /** The kept contacts from index pageLastId: users of the app and the others to invite. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> contactsPage(ShopServer server, Map<String, Object> me, int from) {
        List<Map<String, Object>> contacts = contactsOf(server, me);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        int end = Math.min(contacts.size(), Math.max(0, from) + FRIEND_PAGE);
        for (int i = Math.max(0, from); i < end; i++) {
            Map<String, Object> contact = contacts.get(i);
            Map<String, Object> user = (Map<String, Object>) server.store("users").get(contact.get("phone"));
            Map<String, Object> item;
            if (user != null && !user.get("uid").equals(me.get("uid"))) {
                item = userItem(server, me, user);
                item.put("isAlvatixUser", 1);
                item.put("title", contact.get("name"));
                item.put("subhead", "昵称：" + user.get("displayname"));
            } else {
                item = new LinkedHashMap<String, Object>();
                item.put("title", contact.get("name"));
                item.put("subhead", contact.get("phone"));
                item.put("isAlvatixUser", 0);
                item.put("isFollowed", 0);
            }
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("list", list);
        data.put("pageLastId", end < contacts.size() ? end : 0);
        return data;
    }

    static JsonObject liveRoom(ShopServer server, String roomId) {
        for (JsonElement e : server.data("live_rooms")) {
            if (e.getAsJsonObject().get("room_id").getAsString().equals(roomId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void registerCommunity(ShopServer server) {
        server.route("/naserver/community/authbyuidcid", call -> {
            Map<String, Object> me = signedIn(server, call);
            JsonObject community = NativeHomeRoutes.community(server, call.intParam("communityId", 0));
            if (me == null || community == null) {
                return me == null ? server.error(1002, "请先登录") : server.error(1001, "no such community");
            }
            String joined = null;
            for (String member : server.store("community_members").keySet()) {
                joined = member.startsWith(me.get("uid") + ":") ? member.substring(member.indexOf(':') + 1) : joined;
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("isAuth", joined == null ? 1 : 0);
            if (joined == null) {
                joined = community.get("id").getAsString();
                Map<String, Object> member = new LinkedHashMap<String, Object>();
                member.put("communityId", joined);
                member.put("communityName", community.get("name").getAsString());
                server.store("community_members").put(me.get("uid") + ":" + joined, member);
            }
            data.put("communityId", joined);
            return server.ok(data);
        });
        server.route("/naserver/community/getuseridentity", call -> {
            Map<String, Object> me = signedIn(server, call);
            String communityId = call.param("communityId", "");
            if (me == null) {
                return server.error(1002, "请先登录");
            }
            if (NativeHomeRoutes.community(server, call.intParam("communityId", 0)) == null) {
                return server.error(1001, "no such community");
            }
            Object member = server.store("community_members").get(me.get("uid") + ":" + communityId);
            Object name = member == null ? null : ((Map<?, ?>) member).get("userName");
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("role", member == null ? "游客" : "业主");
            data.put("name", name == null || "".equals(name) ? me.get("displayname") : name);
            data.put("communityId", communityId);
            return server.ok(data);
        });
        server.route("/naserver/home/vote", call -> {
            Map<String, Object> me = signedIn(server, call);
            if (me == null) {
                return server.error(1002, "请先登录");
            }
            JsonObject post = null;
            for (JsonElement e : server.data().getAsJsonObject("home").getAsJsonArray("posts")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("id").getAsString().equals(call.param("subjectId")) && p.has("options")
                        && p.get("community_id").getAsString().equals(call.param("communityId"))) {
                    post = p;
                }
            }
            int option = call.intParam("itemIdList", 0);
            if (post == null || option < 1 || option > post.getAsJsonArray("options").size()) {
                return server.error(1001, "no such vote");
            }
            String subject = post.get("id").getAsString();
            if (server.store("community_votes").putIfAbsent(me.get("uid") + ":" + subject, option) != null) {
                return server.error(1007, "你已经投过票了");
            }
            List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < post.getAsJsonArray("options").size(); i++) {
                int itemId = i + 1;
                long votes = server.store("community_votes").entrySet().stream()
                        .filter(v -> v.getKey().endsWith(":" + subject) && v.getValue().equals(itemId)).count();
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("itemId", itemId);
                item.put("poll", post.getAsJsonArray("options").get(i).getAsJsonArray().get(1).getAsLong() + votes);
                options.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("subjectId", post.get("id").getAsInt());
            data.put("subjectItem", options);
            return server.ok(data);
        });
        server.route("/naserver/user/socialSwitchSet", call -> {
            Map<String, Object> me = signedIn(server, call);
            if (me == null) {
                return server.error(1103, "请先登录");
            }
            me.put("socialSwitch", "on".equals(call.param("action")) ? 1 : 0);
            return server.ok(java.util.Collections.singletonMap("socialSwitch", me.get("socialSwitch")));
        });
        server.route("/naserver/video/thumbUp", call -> {
            JsonObject video = video(server, call.param("videoId", ""));
            if (video == null) {
                return server.error(1001, "no such video");
            }
            Map<String, Object> me = signedIn(server, call);
            String who = me != null ? "u" + me.get("uid") : "d" + call.param("cuid", "");
            @SuppressWarnings("unchecked")
            java.util.Set<String> likers = (java.util.Set<String>) server.store("video_likes").computeIfAbsent(
                    video.get("id").getAsString(), k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
            if ("thumbDown".equals(call.param("action"))) {
                likers.remove(who);
            } else {
                likers.add(who);
            }
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("videoId", video.get("id").getAsString());
            item.put("likeCount", video.get("likes").getAsLong() + likers.size());
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("list", java.util.Collections.singletonList(item));
            data.put("isLastPage", 1);
            return server.ok(data);
        });
        for (String path : new String[] {"/naserver/video/share", "/naserver/video/playRecord"}) {
            server.route(path, call -> {
                JsonObject video = video(server, call.param("videoId", ""));
                if (video == null) {
                    return server.error(1001, "no such video");
                }
                String key = video.get("id").getAsString() + (path.endsWith("share") ? ":share" : ":" + call.param("action", "passive"));
                return server.ok(java.util.Collections.singletonMap("count",
                        server.store("video_counts").merge(key, 1, (a, b) -> (Integer) a + (Integer) b)));
            });
        }
    }

    static JsonObject video(ShopServer server, String id) {
        for (JsonElement e : server.data().getAsJsonObject("home").getAsJsonArray("videos")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static void registerLive(ShopServer server) {
        final AtomicInteger guests = new AtomicInteger();
        server.route("/naserver/user/liveuserenter", call -> {
            JsonObject room = liveRoom(server, call.param("roomId", ""));
            if (room == null) {
                return server.error(1001, "no such room");
            }
            String roomId = room.get("room_id").getAsString();
            int status = room.get("status").getAsInt();
            String media = server.baseUrl() + "/live/" + roomId;
            JsonObject host = OldVersionRoutes.merchant(server, room.get("host_merchant").getAsString());
            Map<String, Object> me = signedIn(server, call);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("roomStatus", status);
            data.put("subscribe", me != null && server.store("live_reminders").containsKey(me.get("uid") + "/" + roomId) ? 1 : 0);
            data.put("shareUrl", media + "/share.html");
            data.put("feedback", room.get("feedback").getAsInt());
            data.put("feedbackButton", "");
            data.put("feedbackPic", new String[0]);

            Map<String, Object> video = new LinkedHashMap<String, Object>();
            video.put("title", room.get("title").getAsString());
            video.put("livetime", room.get("livetime").getAsLong());
            video.put("cover", status == 1 || status == 3 ? media + "/cover.png" : "");
            video.put("pullUrl", status == 1 || status == 2 ? media + "/stream.m3u8" : "");
            video.put("reviewUrl", status == 4 ? media + "/replay.mp4" : "");
            video.put("forceUrl", "");
            video.put("forceCover", media + "/cover.png");
            data.put("video", video);

            Map<String, Object> hostData = new LinkedHashMap<String, Object>();
            String shop = "cyvoto://shopdetail?shopid=" + host.get("merchant_id").getAsString();
            hostData.put("name", host.get("name").getAsString());
            hostData.put("image", server.baseUrl() + "/pic/merchant/" + host.get("merchant_id").getAsString() + ".png");
            hostData.put("type", 1);
            hostData.put("link", shop);
            hostData.put("blink", shop);
            hostData.put("bico", "");
            hostData.put("btitle", "进店看看");
            data.put("host", hostData);

            List<Map<String, Object>> pois = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> tuans = new ArrayList<Map<String, Object>>();
            for (JsonElement e : room.getAsJsonArray("deal_ids")) {
                JsonObject deal = null;
                for (JsonElement d : server.data("deals")) {
                    if (d.getAsJsonObject().get("deal_id").getAsString().equals(e.getAsString())) {
                        deal = d.getAsJsonObject();
                    }
                }
                JsonObject merchant = OldVersionRoutes.merchant(server, deal.get("merchant_id").getAsString());
                Map<String, Object> tuan = new LinkedHashMap<String, Object>();
                tuan.put("tuanid", deal.get("deal_id").getAsString());
                tuan.put("name", deal.get("title").getAsString());
                tuan.put("cu_price", deal.get("current_price").getAsInt());
                tuan.put("or_price", deal.get("market_price").getAsInt());
                tuan.put("pname", merchant.get("name").getAsString());
                tuan.put("owner", merchant.equals(host) ? 1 : 0);
                tuan.put("tuanpic", server.baseUrl() + "/pic/deal/" + deal.get("deal_id").getAsString() + ".png");
                tuan.put("url_schema", "cyvoto://tuandetail?tuanid=" + deal.get("deal_id").getAsString());
                tuans.add(tuan);
                if (!merchant.equals(host) && pois.stream().noneMatch(p -> p.get("poiid").equals(merchant.get("merchant_id").getAsString()))) {
                    int cheapest = 0;
                    for (JsonElement d : server.data("deals")) {
                        JsonObject other = d.getAsJsonObject();
                        if (sells(other, merchant) && (cheapest == 0 || other.get("current_price").getAsInt() < cheapest)) {
                            cheapest = other.get("current_price").getAsInt();
                        }
                    }
                    Map<String, Object> poi = new LinkedHashMap<String, Object>();
                    poi.put("poiid", merchant.get("merchant_id").getAsString());
                    poi.put("name", merchant.get("name").getAsString());
                    poi.put("owner", 0);
                    poi.put("score", merchant.get("score").getAsFloat());
                    poi.put("price", cheapest);
                    poi.put("poipic", server.baseUrl() + "/pic/merchant/" + merchant.get("merchant_id").getAsString() + ".png");
                    poi.put("url_schema", "cyvoto://shopdetail?shopid=" + merchant.get("merchant_id").getAsString());
                    pois.add(poi);
                }
            }
            data.put("poi", pois);
            data.put("tuan", tuans);
            List<Map<String, Object>> tickets = new ArrayList<Map<String, Object>>();
            for (JsonElement e : room.getAsJsonArray("tickets")) {
                Map<String, Object> ticket = new LinkedHashMap<String, Object>();
                for (String key : new String[]{"ticketid", "name"}) {
                    ticket.put(key, e.getAsJsonObject().get(key).getAsString());
                }
                ticket.put("poiid", host.get("merchant_id").getAsString());
                ticket.put("reduction", e.getAsJsonObject().get("reduction").getAsInt());
                ticket.put("shreshold", e.getAsJsonObject().get("shreshold").getAsInt());
                tickets.add(ticket);
            }
            data.put("ticket", tickets);

            blinkserver.BlinkServer im = (blinkserver.BlinkServer) server.store("live").computeIfAbsent("imserver", k -> {
                try {
                    return blinkserver.BlinkServer.fromSettings().start();
                } catch (java.io.IOException ex) {
                    throw new IllegalStateException(ex);
                }
            });
            String npid = me != null ? "u" + me.get("uid") : "g" + guests.incrementAndGet();
            Map<String, Object> imData = new LinkedHashMap<String, Object>();
            imData.put("npid", npid);
            imData.put("pid", npid);
            imData.put("token", Integer.toHexString(("live:" + npid).hashCode()));
            imData.put("name", me != null ? String.valueOf(me.get("displayname")) : "游客" + npid.substring(1));
            imData.put("image", "");
            imData.put("imId", "live-" + roomId);
            imData.put("utype", me != null ? 1 : 0);
            imData.put("eid", 1);
            imData.put("level", 1);
            imData.put("linkHost", "cyvoto://userhome?uid=");
            imData.put("portal", new String[]{im.getHost() + ":" + im.getPort()});
            data.put("im", imData);
            return server.ok(data);
        });
        server.route("/naserver/user/livesubroom", call -> {
            Map<String, Object> me = signedIn(server, call);
            JsonObject room = liveRoom(server, call.param("roomId", ""));
            if (me == null || room == null) {
                return server.error(me == null ? 1000 : 1001, me == null ? "not signed in" : "no such room");
            }
            String key = me.get("uid") + "/" + room.get("room_id").getAsString();
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            if ("1".equals(call.param("del"))) {
                server.store("live_reminders").remove(key);
                data.put("info", "已取消提醒");
            } else {
                server.store("live_reminders").put(key, room.get("livetime").getAsLong());
                data.put("info", "开播时提醒");
            }
            return server.ok(data);
        });
        server.route("/naserver/user/livegetgiftcard", call -> {
            Map<String, Object> me = signedIn(server, call);
            if (me == null) {
                return server.error(1000, "not signed in");
            }
            String ticketId = call.param("ticketId", "");
            JsonObject ticket = null;
            for (JsonElement r : server.data("live_rooms")) {
                for (JsonElement t : r.getAsJsonObject().getAsJsonArray("tickets")) {
                    if (t.getAsJsonObject().get("ticketid").getAsString().equals(ticketId)) {
                        ticket = t.getAsJsonObject();
                    }
                }
            }
            if (ticket == null) {
                return server.error(1001, "no such coupon");
            }
            List<String> takers = (List<String>) server.store("live_coupons").computeIfAbsent(ticketId, k -> new ArrayList<String>());
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            synchronized (takers) {
                if (takers.contains(me.get("uid"))) {
                    data.put("errorCode", 1);
                    data.put("errorInfo", "已领过");
                } else if (takers.size() >= ticket.get("count").getAsInt()) {
                    data.put("errorCode", 7001);
                    data.put("errorInfo", "已领完");
                } else {
                    takers.add((String) me.get("uid"));
                    data.put("errorCode", 0);
                    data.put("errorInfo", "");
                }
            }
            return server.ok(data);
        });
    }
}
