/*
 * Part of the shop server replacement (see ShopServer): the home page's feed (part nativehome),
 * answered from the data file by the app's city (the common "cityid" parameter) and page.
 *   /naserver/home/fasthome  banners, category entries (the kingkong row) and the city's merchants
 *                            as business tiles (HomeUpperInfo)
 *   /naserver/home/likefeed  the like cards (HomeLikeInfo), page startIdx (from 1) of reqSize cards, one
 *                            of each kind in turn: the city's deals (type 1), most sold first; its
 *                            articles (type 4; the most read tpl 4, a large picture, the others tpl 1),
 *                            most read first, their author as source; its videos (type 5); its banners
 *                            and topics as ads (type 3, tpl 3, a topic's description as subAdvName);
 *                            its shops, best scored first, as one list (poiList); friends' activities
 *                            (type 9, socialDynamic: friendCards)
 *   /naserver/home/elsehome  the travel home of the city named by toCity (short or full name; the
 *                            app's city when empty): its categories and its merchants as food,
 *                            scenery and hotel lists by category (TravelHomeUpperInfo)
 *   /naserver/home/communityhome  a community (communityId) with its city's banners, top categories and merchants
 *                            as business tiles (CommunityHomeUpperInfo)
 *   /naserver/home/feedrecommend  the community's posts from startIndex, pageSize of them: topics
 *                            (203), questions (202) and votes (204) with their options and pictures (FeedBean)
 *   /naserver/video/getCategoryList  the video tab's categories: the top categories that the app's city
 *                            has videos of (the data file's home.videos, by their merchant's city and category)
 *   /naserver/video/getVideoList  the videos of the city in categoryId, most played first, pageSize of
 *                            them from startIdx; nextIdx and isLastPage for the next page
 *   /naserver/video/getVideoDetail  the video videoId (its page, component video-detail, shows it); 1001 for none
 *   /naserver/common/pushnotice  a push notice's open log (pid, groupid, expid, from, msg, the user):
 *                            kept in store("pushnotice"); answers how many are kept
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NativeHomeRoutes {

    private NativeHomeRoutes() {
    }

    public static void register(ShopServer server) {
        server.route("/naserver/home/fasthome", call -> server.ok(fastHome(server, city(server, call))));
        server.route("/naserver/home/likefeed", call -> server.ok(likeFeed(server, city(server, call),
                call.intParam("startIdx", 1), call.intParam("reqSize", 10))));
        server.route("/naserver/home/elsehome", call -> server.ok(elseHome(server, travelCity(server, call))));
        server.route("/naserver/home/communityhome", call -> {
            JsonObject community = community(server, call.intParam("communityId", 0));
            return community == null ? server.error(1001, "no such community") : server.ok(communityHome(server, community));
        });
        server.route("/naserver/home/feedrecommend", call -> server.ok(communityFeed(server,
                call.intParam("communityId", 0), call.intParam("startIndex", 0), call.intParam("pageSize", 12))));
        server.route("/naserver/video/getCategoryList", call -> server.ok(videoCategories(server, city(server, call))));
        server.route("/naserver/video/getVideoList", call -> server.ok(videoList(server, city(server, call),
                call.param("categoryId", ""), call.intParam("startIdx", 0), call.intParam("pageSize", 20))));
        server.route("/naserver/video/getVideoDetail", call -> {
            JsonObject video = homeById(server, "videos", call.param("videoId", ""));
            return video == null ? server.error(1001, "no such video") : server.ok(videoItem(server, video));
        });
        server.route("/naserver/common/pushnotice", call -> {
            if (call.param("pid", "").isEmpty()) {
                return server.error(1002, "no pid");
            }
            Map<String, Object> notices = server.store("pushnotice");
            Map<String, Object> notice = new LinkedHashMap<String, Object>();
            for (String key : new String[] {"pid", "groupid", "expid", "from", "msg", "userid"}) {
                notice.put(key, call.param(key, ""));
            }
            synchronized (notices) {
                notices.put(String.valueOf(notices.size()), notice);
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("count", notices.size());
                return server.ok(data);
            }
        });
    }

    /** The top category of a merchant's category (the category itself when it is a top one). */
    static String topCategory(ShopServer server, String id) {
        for (JsonElement e : server.data("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (id.equals(c.get("category_id").getAsString())) {
                String parent = c.get("parent_id").getAsString();
                return "0".equals(parent) ? id : topCategory(server, parent);
            }
        }
        return id;
    }

    /** The city's videos, each with its top category ("category"), most played first. */
    static List<JsonObject> videos(ShopServer server, String city) {
        Map<String, JsonObject> merchants = new LinkedHashMap<String, JsonObject>();
        for (JsonObject m : merchants(server, city)) {
            merchants.put(m.get("merchant_id").getAsString(), m);
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : server.data().getAsJsonObject("home").getAsJsonArray("videos")) {
            JsonObject m = merchants.get(e.getAsJsonObject().get("merchant_id").getAsString());
            if (m != null) {
                JsonObject video = e.getAsJsonObject().deepCopy();
                video.addProperty("category", topCategory(server, m.get("category_id").getAsString()));
                found.add(video);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject v) -> v.get("plays").getAsLong()).reversed());
        return found;
    }

    static Map<String, Object> videoCategories(ShopServer server, String city) {
        List<String> withVideos = new ArrayList<String>();
        for (JsonObject v : videos(server, city)) {
            withVideos.add(v.get("category").getAsString());
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (JsonElement e : server.data("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (withVideos.contains(c.get("category_id").getAsString())) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("categoryId", c.get("category_id").getAsString());
                item.put("title", c.get("name").getAsString());
                list.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("list", list);
        return data;
    }

    static Map<String, Object> videoList(ShopServer server, String city, String category, int start, int size) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (JsonObject v : videos(server, city)) {
            if (category.equals(v.get("category").getAsString())) {
                all.add(videoItem(server, v));
            }
        }
        int from = Math.min(Math.max(start, 0), all.size());
        int to = Math.min(from + Math.max(size, 0), all.size());
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("list", new ArrayList<Map<String, Object>>(all.subList(from, to)));
        data.put("nextIdx", String.valueOf(to));
        data.put("isLastPage", to >= all.size() ? 1 : 0);
        return data;
    }

    /** A video of the data file as the video tab and the video's page read it (VideoFeedBean). */
    static Map<String, Object> videoItem(ShopServer server, JsonObject v) {
        long seconds = v.get("seconds").getAsLong();
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("videoId", v.get("id").getAsString());
        item.put("title", v.get("title").getAsString());
        item.put("authorName", v.get("author").getAsString());
        item.put("duration", seconds);
        item.put("formatDuration", String.format("%02d:%02d", seconds / 60, seconds % 60));
        item.put("playCount", v.get("plays").getAsLong());
        item.put("likeCount", v.get("likes").getAsLong());
        item.put("videoUrl", server.baseUrl() + "/video/" + v.get("id").getAsString() + ".mp4");
        item.put("coverImage", server.baseUrl() + "/pic/video/" + v.get("id").getAsString() + ".png");
        return item;
    }

    static JsonObject community(ShopServer server, int id) {
        for (JsonElement e : server.data().getAsJsonObject("home").getAsJsonArray("communities")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static Map<String, Object> communityHome(ShopServer server, JsonObject community) {
        String city = community.get("city_code").getAsString();
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("id", community.get("id").getAsLong());
        model.put("name", community.get("name").getAsString());
        model.put("cityCode", Integer.parseInt(city));
        model.put("lat", community.get("lat").getAsString());
        model.put("lng", community.get("lng").getAsString());
        Map<String, Object> home = fastHome(server, city);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("community", model);
        data.put("banner", home.get("banner"));
        data.put("category", home.get("category"));
        data.put("business", home.get("business"));
        return data;
    }

    static Map<String, Object> communityFeed(ShopServer server, int communityId, int start, int size) {
        List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>();
        for (JsonElement e : server.data().getAsJsonObject("home").getAsJsonArray("posts")) {
            JsonObject post = e.getAsJsonObject();
            if (post.get("community_id").getAsInt() != communityId) {
                continue;
            }
            String kind = post.get("kind").getAsString();
            Map<String, Object> content = new LinkedHashMap<String, Object>();
            content.put("text", post.get("text").getAsString());
            // the data holds no art: each of the post's pictures is its shop's
            List<String> pictures = new ArrayList<String>();
            for (int i = 0; post.has("merchant_id") && i < (post.has("pics") ? post.get("pics").getAsInt() : 0); i++) {
                pictures.add(server.baseUrl() + "/pic/merchant/" + post.get("merchant_id").getAsString() + ".png");
            }
            content.put("images", pictures);
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("subjectId", post.get("id").getAsInt());
            item.put("title", post.get("title").getAsString());
            item.put("subjectTitle", post.get("title").getAsString());
            item.put("parentId", "0");
            item.put("nickName", post.get("nick").getAsString());
            item.put("likeCount", post.get("likes").getAsInt());
            item.put("commentCount", post.get("comments").getAsInt());
            item.put("content", content);
            if (post.has("merchant_id")) {
                item.put("schema", merchantSchema(post.get("merchant_id").getAsString()));
            }
            if (post.has("options")) {
                long polls = 0;
                for (JsonElement o : post.getAsJsonArray("options")) {
                    polls += o.getAsJsonArray().get(1).getAsLong();
                }
                List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
                int index = 0;
                for (JsonElement o : post.getAsJsonArray("options")) {
                    long poll = o.getAsJsonArray().get(1).getAsLong();
                    Map<String, Object> option = new LinkedHashMap<String, Object>();
                    option.put("itemId", ++index);
                    option.put("communityId", communityId);
                    option.put("itemTitle", o.getAsJsonArray().get(0).getAsString());
                    option.put("poll", poll);
                    option.put("percentage", (polls == 0 ? 0 : Math.round(poll * 100.0 / polls)) + "%");
                    options.add(option);
                }
                item.put("subjectItem", options);
            }
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("itemType", "qa".equals(kind) ? 202 : "vote".equals(kind) ? 204 : 203);
            entry.put("item", item);
            entries.add(entry);
        }
        int from = Math.min(Math.max(start, 0), entries.size());
        List<Map<String, Object>> page = new ArrayList<Map<String, Object>>(
                entries.subList(from, Math.min(from + Math.max(size, 0), entries.size())));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("itemList", page);
        data.put("itemNum", page.size());
        data.put("totalNum", entries.size());
        return data;
    }

    /** The city whose short or full name is toCity; the app's city when toCity is empty or unknown. */
    static String travelCity(ShopServer server, ShopServer.Call call) {
        String name = call.param("toCity", "");
        for (JsonElement e : server.data("cities")) {
            JsonObject c = e.getAsJsonObject();
            if (name.equals(c.get("short_name").getAsString()) || name.equals(c.get("city_name").getAsString())) {
                return c.get("city_code").getAsString();
            }
        }
        return city(server, call);
    }

    static Map<String, Object> elseHome(ShopServer server, String city) {
        Map<String, String> parents = new LinkedHashMap<String, String>();
        List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
        for (JsonElement e : server.data("categories")) {
            JsonObject c = e.getAsJsonObject();
            String id = c.get("category_id").getAsString();
            String parent = c.get("parent_id").getAsString();
            parents.put(id, "0".equals(parent) ? id : parent);
            if ("0".equals(parent)) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("id", c.get("category_id").getAsInt());
                item.put("categoryName", c.get("name").getAsString());
                item.put("categoryPicurl", categoryPicture(server, id));
                item.put("schema", "cyvoto://categorylist?category=" + id + "&title=" + c.get("name").getAsString());
                categories.add(item);
            }
        }
        List<Map<String, Object>> foods = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> scenic = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> hotels = new ArrayList<Map<String, Object>>();
        for (JsonObject m : merchants(server, city)) {
            String id = m.get("merchant_id").getAsString();
            String top = parents.get(m.get("category_id").getAsString());
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("poiName", m.get("name").getAsString());
            item.put("picUrl", "");
            item.put("landingPage", merchantSchema(id));
            if ("326".equals(top)) {
                item.put("poiid", id);
                item.put("poiNum", String.valueOf(dealsOf(server, id)));
                foods.add(item);
            } else if ("345".equals(top)) {
                item.put("poiid", id);
                item.put("score", m.get("score").getAsFloat());
                item.put("pricepp", String.valueOf(lowestPrice(server, id)));
                hotels.add(item);
            } else {
                item.put("bid", id);
                item.put("score", m.get("score").getAsString());
                item.put("pricepp", String.valueOf(lowestPrice(server, id)));
                scenic.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("category", categories);
        data.put("foods", section(foods));
        data.put("scenic", section(scenic));
        data.put("hotel", section(hotels));
        return data;
    }

    static Map<String, Object> section(List<Map<String, Object>> list) {
        Map<String, Object> section = new LinkedHashMap<String, Object>();
        section.put("list", list);
        return section;
    }

    static int dealsOf(ShopServer server, String merchantId) {
        int count = 0;
        for (JsonElement e : server.data("deals")) {
            if (merchantId.equals(e.getAsJsonObject().get("merchant_id").getAsString())) {
                count++;
            }
        }
        return count;
    }

    /** The lowest deal price of a merchant in yuan, 0 when it has no deal. */
    static long lowestPrice(ShopServer server, String merchantId) {
        long lowest = 0;
        for (JsonElement e : server.data("deals")) {
            JsonObject d = e.getAsJsonObject();
            if (merchantId.equals(d.get("merchant_id").getAsString())) {
                long price = d.get("current_price").getAsLong() / 100;
                lowest = lowest == 0 ? price : Math.min(lowest, price);
            }
        }
        return lowest;
    }

    /** The city the app asks for; the first city of the data when it names none. */
    static String city(ShopServer server, ShopServer.Call call) {
        String city = call.param("cityid");
        return city == null || city.isEmpty()
                ? server.data("cities").get(0).getAsJsonObject().get("city_code").getAsString() : city;
    }

    static Map<String, Object> fastHome(ShopServer server, String city) {
        List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
        for (JsonElement e : server.data().getAsJsonObject("home").getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (city.equals(b.get("city_code").getAsString())) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("id", b.get("id").getAsLong());
                item.put("title", b.get("title").getAsString());
                item.put("image", server.baseUrl() + "/pic/banner/" + b.get("id").getAsString() + ".png");
                item.put("schema", bannerSchema(b));
                item.put("external", 0);
                banners.add(item);
            }
        }
        List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
        for (JsonElement e : server.data("categories")) {
            JsonObject c = e.getAsJsonObject();
            if ("0".equals(c.get("parent_id").getAsString())) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("categoryId", c.get("category_id").getAsInt());
                item.put("categoryName", c.get("name").getAsString());
                item.put("categoryPicurl", categoryPicture(server, c.get("category_id").getAsString()));
                item.put("iconUrl", "");
                item.put("schema", "cyvoto://categorylist?category=" + c.get("category_id").getAsString()
                        + "&title=" + c.get("name").getAsString());
                item.put("external", 0);
                categories.add(item);
            }
        }
        // then the home's own entries of the data file (sub categories, pages), ten an entry page
        for (JsonElement e : server.data().getAsJsonObject("home").getAsJsonArray("entries")) {
            JsonObject c = e.getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("categoryId", c.get("id").getAsInt());
            item.put("categoryName", c.get("name").getAsString());
            item.put("categoryPicurl", categoryPicture(server, c.get("id").getAsString()));
            item.put("schema", c.get("schema").getAsString());
            item.put("external", 0);
            categories.add(item);
        }
        List<Map<String, Object>> business = new ArrayList<Map<String, Object>>();
        for (JsonObject m : merchants(server, city)) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("id", number(m.get("merchant_id").getAsString()));
            item.put("title", m.get("name").getAsString());
            item.put("subTitle", m.get("address").getAsString());
            item.put("image", server.baseUrl() + "/pic/merchant/" + m.get("merchant_id").getAsString() + ".png");
            item.put("schema", merchantSchema(m.get("merchant_id").getAsString()));
            item.put("external", 0);
            business.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("banner", banners);
        data.put("category", categories);
        data.put("business", business);
        return data;
    }

    static Map<String, Object> likeFeed(ShopServer server, String city, int page, int size) {
        Map<String, JsonObject> merchants = new LinkedHashMap<String, JsonObject>();
        for (JsonObject m : merchants(server, city)) {
            merchants.put(m.get("merchant_id").getAsString(), m);
        }
        List<JsonObject> deals = new ArrayList<JsonObject>();
        for (JsonElement e : server.data("deals")) {
            if (merchants.containsKey(e.getAsJsonObject().get("merchant_id").getAsString())) {
                deals.add(e.getAsJsonObject());
            }
        }
        deals.sort(Comparator.comparingLong((JsonObject d) -> d.get("sale_count").getAsLong()).reversed());
        List<JsonObject> articles = new ArrayList<JsonObject>();
        for (JsonElement e : home(server, "articles")) {
            if (city.equals(e.getAsJsonObject().get("city_code").getAsString())) {
                articles.add(e.getAsJsonObject());
            }
        }
        articles.sort(Comparator.comparingLong((JsonObject a) -> a.get("views").getAsLong()).reversed());

        List<Map<String, Object>> dealCards = new ArrayList<Map<String, Object>>();
        for (JsonObject d : deals) {
            JsonObject m = merchants.get(d.get("merchant_id").getAsString());
            Map<String, Object> item = card(1, 1, d.get("title").getAsString(), dealSchema(d.get("deal_id").getAsString()));
            item.put("poiid", number(m.get("merchant_id").getAsString()));
            item.put("price", d.get("current_price").getAsLong() / 100f);
            item.put("area", m.get("name").getAsString());
            item.put("viewNum", "已售" + d.get("sale_count").getAsLong());
            item.put("image", server.baseUrl() + "/pic/deal/" + d.get("deal_id").getAsString() + ".png");
            dealCards.add(item);
        }
        List<Map<String, Object>> articleCards = new ArrayList<Map<String, Object>>();
        for (JsonObject a : articles) {
            Map<String, Object> item = card(4, articleCards.isEmpty() ? 4 : 1, a.get("title").getAsString(),
                    merchantSchema(a.get("merchant_id").getAsString()));
            item.put("poiid", number(a.get("merchant_id").getAsString()));
            item.put("author", a.get("author").getAsString());
            item.put("source", a.get("author").getAsString());
            item.put("viewNum", String.valueOf(a.get("views").getAsLong()));
            item.put("image", server.baseUrl() + "/pic/merchant/" + a.get("merchant_id").getAsString() + ".png");
            articleCards.add(item);
        }
        List<Map<String, Object>> videoCards = new ArrayList<Map<String, Object>>();
        for (JsonObject v : videos(server, city)) {
            long seconds = v.get("seconds").getAsLong();
            Map<String, Object> item = card(5, 5, v.get("title").getAsString(), videoSchema(v.get("id").getAsString()));
            item.put("poiid", number(v.get("merchant_id").getAsString()));
            item.put("author", v.get("author").getAsString());
            item.put("duration", String.format("%02d:%02d", seconds / 60, seconds % 60));
            item.put("image", server.baseUrl() + "/pic/video/" + v.get("id").getAsString() + ".png");
            videoCards.add(item);
        }
        List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
        for (JsonElement e : home(server, "banners")) {
            JsonObject b = e.getAsJsonObject();
            if (city.equals(b.get("city_code").getAsString())) {
                Map<String, Object> item = card(3, 3, b.get("title").getAsString(), bannerSchema(b));
                item.put("advId", b.get("id").getAsInt());
                item.put("image", server.baseUrl() + "/pic/banner/" + b.get("id").getAsString() + ".png");
                ads.add(item);
            }
        }
        for (JsonElement e : server.data("topics")) {
            JsonObject t = e.getAsJsonObject();
            if (city.equals(t.get("city_code").getAsString())) {
                Map<String, Object> item = card(3, 3, t.get("title").getAsString(),
                        "cyvoto://topic?specialid=" + t.get("special_id").getAsString());
                item.put("advId", t.get("special_id").getAsInt());
                item.put("subAdvName", t.get("desc").getAsString());
                ads.add(item);
            }
        }
        List<Map<String, Object>> shopLists = new ArrayList<Map<String, Object>>();
        if (!merchants.isEmpty()) {
            List<JsonObject> best = new ArrayList<JsonObject>(merchants.values());
            best.sort(Comparator.comparingDouble((JsonObject m) -> m.get("score").getAsDouble()).reversed());
            List<Map<String, Object>> pois = new ArrayList<Map<String, Object>>();
            for (JsonObject m : best.subList(0, Math.min(3, best.size()))) {
                Map<String, Object> poi = new LinkedHashMap<String, Object>();
                poi.put("poiid", number(m.get("merchant_id").getAsString()));
                poi.put("poiname", m.get("name").getAsString());
                poi.put("image", server.baseUrl() + "/pic/merchant/" + m.get("merchant_id").getAsString() + ".png");
                pois.add(poi);
            }
            Map<String, Object> item = card(0, 0, DealsRoutes.str(DealsRoutes.byId(server, "cities", "city_code", city),
                    "city_name") + "口碑商户", "cyvoto://poimap");
            item.put("poiList", pois);
            shopLists.add(item);
        }

        // one card of each kind in turn, so that each page holds every kind the city has
        List<List<Map<String, Object>>> kinds = Arrays.asList(
                dealCards, articleCards, videoCards, ads, shopLists, friendCards(server, city));
        int longest = 0;
        for (List<Map<String, Object>> kind : kinds) {
            longest = Math.max(longest, kind.size());
        }
        List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < longest; i++) {
            for (List<Map<String, Object>> kind : kinds) {
                if (i < kind.size()) {
                    cards.add(kind.get(i));
                }
            }
        }

        int pages = size <= 0 ? 0 : (cards.size() + size - 1) / size;
        int from = Math.max(page - 1, 0) * Math.max(size, 0);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(
                cards.subList(Math.min(from, cards.size()), Math.min(from + Math.max(size, 0), cards.size())));
        for (Map<String, Object> item : list) {
            item.put("hasMore", page < pages ? 1 : 0);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("isMore", page < pages ? 1 : 0);
        data.put("totalNumber", pages);
        data.put("number", page);
        data.put("list", list);
        return data;
    }

    /** A like card (LikeItem) of a type and form (tpl) with its title and link. */
    static Map<String, Object> card(int type, int tpl, String title, String schema) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("type", type);
        item.put("tpl", tpl);
        item.put("title", title);
        item.put("image", "");
        item.put("schema", schema);
        return item;
    }

    /**
     * The friends' activities (type 9, LikeItem.SocialDynamic) whose object is of the city: the
     * community posts on a shop or deal (a topic reviews it, with its pictures; a question on it is
     * answered), then the data file's home.trends (a member's deal bought or kept, shop kept or seen,
     * video liked or seen, article seen).
     */
    static List<Map<String, Object>> friendCards(ShopServer server, String city) {
        List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
        List<JsonObject> entries = new ArrayList<JsonObject>();
        for (JsonElement e : home(server, "posts")) {
            JsonObject post = e.getAsJsonObject();
            String kind = post.get("kind").getAsString();
            if ("topic".equals(kind) && (post.has("merchant_id") || post.has("deal_id"))
                    || "qa".equals(kind) && post.has("merchant_id")) {
                entries.add(post);
            }
        }
        for (JsonElement e : home(server, "trends")) {
            entries.add(e.getAsJsonObject());
        }
        for (JsonObject entry : entries) {
            Map<String, Object> card = trendCard(server, entry, cards.size() + 1);
            if (city.equals(card.remove("city"))) {
                cards.add(card);
            }
        }
        return cards;
    }

    /**
     * A friend's activity (a post or a trend) on the object that it names (merchant_id, article_id,
     * video_id or deal_id: object types 1 shop, 2 article, 3 video, 4 deal, as FriendTrendView counts
     * them), with the city of that object under "city"; a post's action is its content (a review: its
     * words and pictures; a question: it and its answer). Prices in fen, "-1" where there is none.
     */
    static Map<String, Object> trendCard(ShopServer server, JsonObject entry, int id) {
        Map<String, Object> object = new LinkedHashMap<String, Object>();
        int type = 1;
        String city;
        String schema;
        if (entry.has("deal_id")) {
            JsonObject d = DealsRoutes.byId(server, "deals", "deal_id", entry.get("deal_id").getAsString());
            type = 4;
            city = DealsRoutes.str(DealsRoutes.byId(server, "merchants", "merchant_id", d.get("merchant_id").getAsString()), "city_code");
            schema = dealSchema(d.get("deal_id").getAsString());
            object.put("title", d.get("title").getAsString());
            object.put("pic", server.baseUrl() + "/pic/deal/" + d.get("deal_id").getAsString() + ".png");
            object.put("currentPrice", d.get("current_price").getAsString());
            object.put("marketPrice", d.get("market_price").getAsString());
            object.put("outNum", d.get("sale_count").getAsString());
        } else if (entry.has("video_id")) {
            JsonObject v = homeById(server, "videos", entry.get("video_id").getAsString());
            type = 3;
            city = DealsRoutes.str(DealsRoutes.byId(server, "merchants", "merchant_id", v.get("merchant_id").getAsString()), "city_code");
            schema = videoSchema(v.get("id").getAsString());
            object.put("title", v.get("title").getAsString());
            object.put("authorName", v.get("author").getAsString());
            object.put("pic", server.baseUrl() + "/pic/video/" + v.get("id").getAsString() + ".png");
            object.put("duration", v.get("seconds").getAsString());
        } else if (entry.has("article_id")) {
            JsonObject a = homeById(server, "articles", entry.get("article_id").getAsString());
            type = 2;
            city = a.get("city_code").getAsString();
            schema = merchantSchema(a.get("merchant_id").getAsString());
            object.put("title", a.get("title").getAsString());
            object.put("authorName", a.get("author").getAsString());
            object.put("pic", "");
        } else {
            JsonObject m = DealsRoutes.byId(server, "merchants", "merchant_id", entry.get("merchant_id").getAsString());
            long price = lowestPrice(server, m.get("merchant_id").getAsString());
            city = m.get("city_code").getAsString();
            schema = merchantSchema(m.get("merchant_id").getAsString());
            object.put("name", m.get("name").getAsString());
            object.put("pic", server.baseUrl() + "/pic/merchant/" + m.get("merchant_id").getAsString() + ".png");
            object.put("address", m.get("address").getAsString());
            object.put("category", DealsRoutes.str(DealsRoutes.byId(server, "categories", "category_id",
                    m.get("category_id").getAsString()), "name"));
            object.put("price", price == 0 ? "-1" : String.valueOf(price * 100));
        }
        object.put("schema", schema);
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("name", entry.get("nick").getAsString());
        user.put("pic", "");
        Map<String, Object> trend = new LinkedHashMap<String, Object>();
        trend.put("actionId", String.valueOf(id));
        trend.put("objectType", type);
        trend.put("userDetail", user);
        trend.put("objectDetail", object);
        if (entry.has("action")) {
            trend.put("actionType", entry.get("action").getAsInt());
        } else {
            Map<String, Object> action = new LinkedHashMap<String, Object>();
            if ("qa".equals(entry.get("kind").getAsString())) {
                trend.put("actionType", 3);
                action.put("question", entry.get("title").getAsString());
                action.put("answer", entry.get("text").getAsString());
                action.put("schema", schema);
            } else {
                trend.put("actionType", 1);
                action.put("content", entry.get("title").getAsString() + " " + entry.get("text").getAsString());
                // the data holds no art: each of the post's pictures is its object's
                List<Object> pictures = new ArrayList<Object>();
                for (int i = 0; i < (entry.has("pics") ? entry.get("pics").getAsInt() : 0); i++) {
                    pictures.add(object.get("pic"));
                }
                action.put("contentPics", pictures);
                action.put("contentBigPics", pictures);
            }
            trend.put("actionDetail", action);
        }
        Map<String, Object> item = card(9, 9, "", schema);
        item.put("isSocialDynamic", 1);
        item.put("socialDynamic", trend);
        item.put("city", city);
        return item;
    }

    static JsonArray home(ShopServer server, String table) {
        return server.data().getAsJsonObject("home").getAsJsonArray(table);
    }

    static JsonObject homeById(ShopServer server, String table, String id) {
        for (JsonElement e : home(server, table)) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The video's page, as the video tab opens it. */
    static String videoSchema(String videoId) {
        return "cyvoto://component?compid=video-detail&comppage=video-detail&videoId=" + videoId;
    }

    /** A category's icon (DataRoutes serves one for each category and home entry). */
    static String categoryPicture(ShopServer server, String id) {
        return server.baseUrl() + "/pic/category/" + id + ".png";
    }

    static String bannerSchema(JsonObject b) {
        return b.has("special_id") ? "cyvoto://topic?specialid=" + b.get("special_id").getAsString()
                : b.has("deal_id") ? dealSchema(b.get("deal_id").getAsString())
                : merchantSchema(b.get("merchant_id").getAsString());
    }

    static List<JsonObject> merchants(ShopServer server, String city) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : server.data("merchants")) {
            if (city.equals(e.getAsJsonObject().get("city_code").getAsString())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    static String dealSchema(String dealId) {
        return "cyvoto://tuandetail?tuanid=" + dealId;
    }

    static String merchantSchema(String merchantId) {
        return "cyvoto://shopdetail?shopid=" + merchantId;
    }

    /** The digits of an id such as "m3", for the number fields of the beans. */
    static long number(String id) {
        String digits = id.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
