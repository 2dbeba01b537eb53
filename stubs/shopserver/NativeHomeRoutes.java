/*
 * Part of the shop server replacement (see ShopServer): the home page's feed (part nativehome),
 * answered from the data file by the app's city (the common "cityid" parameter) and page.
 *   /naserver/home/fasthome  banners, category entries (the kingkong row) and the city's merchants
 *                            as business tiles (HomeUpperInfo)
 *   /naserver/home/likefeed  the like cards, page startIdx (from 1) of reqSize cards: the city's
 *                            deals (type 1, tpl 1), most sold first, then its articles (type 4,
 *                            tpl 4), most read first (HomeLikeInfo)
 *   /naserver/home/elsehome  the travel home of the city named by toCity (short or full name; the
 *                            app's city when empty): its categories and its merchants as food,
 *                            scenery and hotel lists by category (TravelHomeUpperInfo)
 *   /naserver/home/communityhome  a community (communityId) with its city's banners, top categories and merchants
 *                            as business tiles (CommunityHomeUpperInfo)
 *   /naserver/home/feedrecommend  the community's posts from startIndex, pageSize of them: topics
 *                            (203), questions (202) and votes (204) with their options (FeedBean)
 *   /naserver/video/getCategoryList  the video tab's categories: the top categories that the app's city
 *                            has videos of (the data file's home.videos, by their merchant's city and category)
 *   /naserver/video/getVideoList  the videos of the city in categoryId, most played first, pageSize of
 *                            them from startIdx; nextIdx and isLastPage for the next page
 *   /naserver/common/pushnotice  a push notice's open log (pid, groupid, expid, from, msg, the user):
 *                            kept in store("pushnotice"); answers how many are kept
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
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
            if (!category.equals(v.get("category").getAsString())) {
                continue;
            }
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
            item.put("coverImage", "");
            all.add(item);
        }
        int from = Math.min(Math.max(start, 0), all.size());
        int to = Math.min(from + Math.max(size, 0), all.size());
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("list", new ArrayList<Map<String, Object>>(all.subList(from, to)));
        data.put("nextIdx", String.valueOf(to));
        data.put("isLastPage", to >= all.size() ? 1 : 0);
        return data;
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
            content.put("images", new String[0]);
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
                item.put("schema", b.has("special_id") ? "cyvoto://topic?specialid=" + b.get("special_id").getAsString()
                        : b.has("deal_id") ? dealSchema(b.get("deal_id").getAsString())
                        : merchantSchema(b.get("merchant_id").getAsString()));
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
                item.put("categoryPicurl", "");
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
            item.put("image", "");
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
        for (JsonElement e : server.data().getAsJsonObject("home").getAsJsonArray("articles")) {
            if (city.equals(e.getAsJsonObject().get("city_code").getAsString())) {
                articles.add(e.getAsJsonObject());
            }
        }
        articles.sort(Comparator.comparingLong((JsonObject a) -> a.get("views").getAsLong()).reversed());

        List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
        for (JsonObject d : deals) {
            JsonObject m = merchants.get(d.get("merchant_id").getAsString());
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("type", 1);
            item.put("tpl", 1);
            item.put("title", d.get("title").getAsString());
            item.put("poiid", number(m.get("merchant_id").getAsString()));
            item.put("price", d.get("current_price").getAsLong() / 100f);
            item.put("area", m.get("name").getAsString());
            item.put("viewNum", "已售" + d.get("sale_count").getAsLong());
            item.put("image", "");
            item.put("schema", dealSchema(d.get("deal_id").getAsString()));
            cards.add(item);
        }
        for (JsonObject a : articles) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("type", 4);
            item.put("tpl", 4);
            item.put("title", a.get("title").getAsString());
            item.put("poiid", number(a.get("merchant_id").getAsString()));
            item.put("author", a.get("author").getAsString());
            item.put("viewNum", String.valueOf(a.get("views").getAsLong()));
            item.put("image", "");
            item.put("schema", merchantSchema(a.get("merchant_id").getAsString()));
            cards.add(item);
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
