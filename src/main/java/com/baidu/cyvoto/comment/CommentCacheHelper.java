/*
 * Keeps comment state in the app's default SharedPreferences, where each key holds one JSON object
 * keyed by order id. One key maps order ids to the scores of submitted comments. Another holds
 * offline comments, each an object with a "score". Keys chosen by the caller hold drafts with a
 * score, text, pictures and sub-item scores. Every write reads the whole JSON string, changes it
 * and stores it again through PreferenceUtils.applyOrCommit, and any parse or write failure is
 * caught and printed. applyCachedScores and getCommentScore merge both score stores so an order
 * shows as commented before the server reports it.
 */
package com.baidu.cyvoto.comment;

import android.content.SharedPreferences;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.PreferenceUtils;
import com.baidu.cyvoto.component.servicebridge.shared.SharedPreferenceManager;
import com.baidu.cyvoto.order.OrderListItemBean;
import com.baidu.cyvoto.order.OrderListNetBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论相关的本地缓存逻辑：已提交评论的评分、暂存的评论以及离线评论。全部为静态方法。
 */
public class CommentCacheHelper {

    /**
     * Receives the local picture paths found while parsing a draft. parseCachedBean calls it at
     * most once, and only when at least one local path exists.
     */
    public interface LocalPicsCallback {
        void onLocalPicsParsed(String[] picsPath);
    }

    /**
     * Holds a JSON object that maps each order id to the int score of its submitted comment, e.g.
     * {"123":5}.
     */
    private static final String COMMENT_SUBMITTED_SAVE_CACHE_KEY = "COMMENT_SUBMITTED_SAVE_CACHE_KEY";
    /**
     * Holds a JSON object that maps each order id to an object with an int "score"; no other field
     * of that object is read here.
     */
    private static final String COMMENT_OFFLINE_SAVE_CACHE_KEY = "COMMENT_OFFLINE_SAVE_CACHE_KEY";

    /**
     * 删除指定订单内容的缓存.
     *
     * @param key     缓存key
     * @param orderId 订单id，唯一标识
     */
    public static void removeCachedComment(String key, String orderId) {
        // If the key is missing or the order id is absent, nothing is written. An unparsable
        // stored value is printed and left as it was.
        SharedPreferences preferences = SharedPreferenceManager.getDefaultSharedPreferences(BNApplication.getInstance());
        String savedValue = preferences.getString(key, null);
        if (savedValue != null) {
            try {
                JSONObject savedObj = new JSONObject(savedValue);
                if (savedObj.has(orderId)) {
                    savedObj.remove(orderId);
                    PreferenceUtils.applyOrCommit(preferences.edit().putString(key, savedObj.toString()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存已提交评论的订单评分。
     */
    public static void saveSubmittedScore(String orderId, int score) {
        SharedPreferences preferences = SharedPreferenceManager.getDefaultSharedPreferences(BNApplication.getInstance());
        String savedValue = preferences.getString(COMMENT_SUBMITTED_SAVE_CACHE_KEY, null);
        JSONObject savedObj = null;
        try {
            // With nothing stored yet, a new object is started; an existing score for the same
            // order id is overwritten.
            if (savedValue == null) {
                savedObj = new JSONObject();
            } else {
                savedObj = new JSONObject(savedValue);
            }
            savedObj.put(orderId, score);
            PreferenceUtils
                    .applyOrCommit(preferences.edit().putString(COMMENT_SUBMITTED_SAVE_CACHE_KEY, savedObj.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole submitted-score store instead of merging into it, so a null or empty map
     * writes "{}" and clears every stored score. applyCachedScores relies on this to write back
     * the entries left after pruning.
     */
    public static void saveSubmittedScores(HashMap<String, Integer> scoresMap) {
        SharedPreferences preferences = SharedPreferenceManager.getDefaultSharedPreferences(BNApplication.getInstance());
        JSONObject savedObj = null;
        try {
            savedObj = new JSONObject();
            if (scoresMap != null) {
                for (String orderId : scoresMap.keySet()) {
                    savedObj.put(orderId, scoresMap.get(orderId));
                }
            }
            PreferenceUtils
                    .applyOrCommit(preferences.edit().putString(COMMENT_SUBMITTED_SAVE_CACHE_KEY, savedObj.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null: it returns an empty map when nothing is stored. If a value is not an
     * int, the entries read before it are kept and the rest are dropped.
     */
    private static HashMap<String, Integer> loadSubmittedScores() {
        SharedPreferences preferences = SharedPreferenceManager.getDefaultSharedPreferences(BNApplication.getInstance());
        JSONObject savedObj = null;
        HashMap<String, Integer> map = new HashMap<>();
        String savedValue = preferences.getString(COMMENT_SUBMITTED_SAVE_CACHE_KEY, null);
        if (savedValue != null) {
            try {
                savedObj = new JSONObject(savedValue);
                Iterator<String> keys = savedObj.keys();
                while (keys.hasNext()) {
                    String orderId = keys.next();
                    int score = savedObj.getInt(orderId);
                    map.put(orderId, score);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * createBean itself is passed as the LocalPicsCallback, so it receives the local picture
     * paths. Its UGC bean is replaced only when a draft exists for billId.
     */
    public static void loadCachedCreateBean(String cacheKey, CommentCreateModel createBean) {
        CommentCreateUGCBean cachedBean = parseCachedBean(cacheKey, createBean.billId, createBean);
        if (cachedBean != null) {
            createBean.commentCreateUGCBean = cachedBean;
        }
    }

    /**
     * 从指定缓存key中解析订单暂存的评论，本地图片路径通过回调返回。
     *
     * @param cacheKey          本地缓存key
     * @param orderId           订单id
     * @param localPicsCallback 接收本地图片路径，可为null
     * @return 解析出的评论，没有缓存时为null
     */
    public static CommentCreateUGCBean parseCachedBean(String cacheKey, String orderId,
            LocalPicsCallback localPicsCallback) {
        SharedPreferences preferences = SharedPreferenceManager.getDefaultSharedPreferences(BNApplication.getInstance());
        JSONObject savedObj = null;
        CommentCreateUGCBean result = null;
        String savedValue = preferences.getString(cacheKey, null);
        if (savedValue != null) {
            try {
                savedObj = new JSONObject(savedValue);
                if (savedObj.has(orderId)) {
                    JSONObject bean = savedObj.getJSONObject(orderId);
                    result = new CommentCreateUGCBean();

                    // "score" and "content" are required. If either is missing, the exception is
                    // caught and the already created result is returned with only the fields set
                    // so far.
                    result.score = bean.getInt("score");
                    result.content = bean.getString("content");
                    // Sub-item scores are read only when the overall score is positive. Keys are
                    // parsed as int item ids: {"3":4} gives itemid 3 with score 4. A non-numeric
                    // key throws and leaves subitem_score unset.
                    if (result.score > 0 && bean.has("subitem_score")) {
                        JSONObject scoreObj = bean.getJSONObject("subitem_score");
                        int length = scoreObj.length();
                        CommentCreateUGCBean.WenQuanScore[] scoreArr = new CommentCreateUGCBean.WenQuanScore[length];
                        Iterator<String> keys = scoreObj.keys();
                        // The i < length check keeps the index inside the array sized from the
                        // object's entry count.
                        for (int i = 0; keys.hasNext() && i < length; i++) {
                            String scoreId = keys.next();
                            CommentCreateUGCBean.WenQuanScore score = result.new WenQuanScore();
                            score.itemid = Integer.parseInt(scoreId);
                            score.score = scoreObj.getInt(scoreId);

                            scoreArr[i] = score;
                        }

                        result.subitem_score = scoreArr;
                    }

                    if (bean.has("pics")) {
                        JSONArray picsObj = bean.getJSONArray("pics");
                        List<CommentCreateUGCBean.OnlinePicUrl> onlinepics = new ArrayList<CommentCreateUGCBean.OnlinePicUrl>();
                        List<String> localpics = new ArrayList<String>();
                        int picsLength = picsObj.length();
                        for (int i = 0; i < picsLength; i++) {
                            JSONObject onlyPic = picsObj.getJSONObject(i);
                            if (onlyPic.has("picId")) { // 网络图片
                                CommentCreateUGCBean.OnlinePicUrl url = result.new OnlinePicUrl();
                                url.picId = onlyPic.getString("picId");
                                // A saved picture keeps only one URL, so the big and tiny URLs
                                // both get it.
                                url.bigPicUrl = onlyPic.getString("picUrl");
                                url.tinyPicUrl = onlyPic.getString("picUrl");

                                onlinepics.add(url);
                            } else { // 本地图片
                                localpics.add(onlyPic.getString("picUrl"));
                            }
                        }

                        int onlinePicsCount = onlinepics.size();
                        // pics stays unset when the draft has no online pictures.
                        if (onlinePicsCount > 0) {
                            CommentCreateUGCBean.OnlinePicUrl[] onlinePicUrls =
                                    new CommentCreateUGCBean.OnlinePicUrl[onlinePicsCount];
                            onlinepics.toArray(onlinePicUrls);
                            result.pics = onlinePicUrls;
                        }

                        int localPicsCount = localpics.size();
                        // The callback runs before this method returns, and only if the caller
                        // gave one.
                        if (localPicsCount > 0 && localPicsCallback != null) {
                            String[] localPicsArr = new String[localPicsCount];
                            localpics.toArray(localPicsArr);
                            localPicsCallback.onLocalPicsParsed(localPicsArr);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Writes a draft under cacheKey in the format parseCachedBean reads, replacing any earlier
     * draft for the same order.
     */
    public static void saveCommentDraft(String cacheKey, String orderId, int score, String comment,
            List<UploadThumbBean> imgList, String subitemScore) {
        SharedPreferences preferences = SharedPreferenceManager.getDefaultSharedPreferences(BNApplication.getInstance());
        JSONObject savedObj = null;
        try {
            // Nothing is written unless there is a positive score or non-empty text. For example,
            // score 0 with "" leaves any earlier draft untouched.
            if (score > 0 || !("".equals(comment))) {
                JSONObject recommentBean = new JSONObject();
                recommentBean.put("score", score);
                recommentBean.put("content", comment);
                if (imgList != null && imgList.size() > 0) {
                    JSONArray picsArr = new JSONArray();
                    for (UploadThumbBean thumbBean : imgList) {
                        JSONObject onepic = new JSONObject();
                        if (thumbBean.bigPicUrl.startsWith("http")) { // 网络图片
                            onepic.put("picId", thumbBean.picId);
                        }
                        // A picture saved without picId is the kind parseCachedBean later hands
                        // back as a local path.
                        onepic.put("picUrl", thumbBean.bigPicUrl);
                        picsArr.put(onepic);
                    }
                    recommentBean.put("pics", picsArr);
                }
                if (subitemScore != null) {
                    // subitemScore must be the text of a JSON object. Invalid text throws before
                    // the write, so the draft is not saved.
                    JSONObject bufferObj = new JSONObject(subitemScore);
                    recommentBean.put("subitem_score", bufferObj);
                }
                String savedValue = preferences.getString(cacheKey, null);
                if (savedValue == null) {
                    savedObj = new JSONObject();
                } else {
                    savedObj = new JSONObject(savedValue);
                }
                savedObj.put(orderId, recommentBean);
                PreferenceUtils.applyOrCommit(preferences.edit().putString(cacheKey, savedObj.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -----------------------------------------------------------------------------------------------
    // 离线评价相关。
    // -----------------------------------------------------------------------------------------------
    public static HashMap<String, Integer> loadOfflineScores() {
        // Returns only the score of each offline comment, never null. If an entry is not an object
        // with an int "score", reading stops and the earlier entries are kept.
        SharedPreferences preferences = SharedPreferenceManager.getDefaultSharedPreferences(BNApplication.getInstance());
        HashMap<String, Integer> offlines = new HashMap<String, Integer>();
        JSONObject savedObj = null;
        String savedValue = preferences.getString(COMMENT_OFFLINE_SAVE_CACHE_KEY, null);
        if (savedValue != null) {
            try {
                savedObj = new JSONObject(savedValue);
                Iterator<String> keys = savedObj.keys();
                while (keys.hasNext()) {
                    String orderId = keys.next();
                    JSONObject bean = savedObj.getJSONObject(orderId);
                    offlines.put(orderId, bean.getInt("score"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return offlines;
    }

    /**
     * 判断订单是否有离线评论。
     */
    public static boolean hasOfflineComment(String orderId) {
        // Parses the whole offline store again on every call.
        HashMap<String, Integer> offlineScores = loadOfflineScores();
        if (offlineScores != null && offlineScores.containsKey(orderId)) {
            return true;
        }
        return false;
    }

    /**
     * Returns -1 when the order is in neither store. Because the offline store is checked second,
     * it wins: submitted 4 and offline 5 yields 5.
     */
    public static int getCommentScore(String orderId) {
        HashMap<String, Integer> submittedMap = loadSubmittedScores();
        HashMap<String, Integer> offlineMap = loadOfflineScores();
        int result = -1;
        if (submittedMap != null && submittedMap.containsKey(orderId)) {
            result = submittedMap.get(orderId);
        }
        if (offlineMap != null && offlineMap.containsKey(orderId)) {
            result = offlineMap.get(orderId);
        }

        return result;
    }

    /**
     * 将本地缓存的评分合并到订单列表中。isIndependentList为true时，后台尚未确认的已提交订单从列表中移除。
     *
     * @param orderListBean     订单列表
     * @param isIndependentList 是否为独立列表
     */
    public static void applyCachedScores(OrderListNetBean.OrderListBean orderListBean, boolean isIndependentList) {
        // Both maps are fresh copies from preferences. Removals from submittedMap last only
        // because saveSubmittedScores writes the map back below.
        HashMap<String, Integer> submittedMap = loadSubmittedScores();
        HashMap<String, Integer> cachedMap = loadOfflineScores();

        // Set only when a submitted score removes or rewrites an item; it triggers the rebuild of
        // the array. Offline changes edit the same bean objects in place, so they do not need it.
        boolean hasRead = false; // 标记列表是否需要更新。
        if (orderListBean != null && orderListBean.list != null && orderListBean.list.length > 0) {
            // 先把数组转为List，便于删除。
            List<OrderListItemBean> cacheList = new ArrayList<OrderListItemBean>();
            for (OrderListItemBean bean : orderListBean.list) {
                cacheList.add(bean);
            }

            Iterator<OrderListItemBean> orderBeanIterator = cacheList.iterator();
            while (orderBeanIterator.hasNext()) {
                OrderListItemBean bean = orderBeanIterator.next();
                String orderId = bean.orderId;
                if (submittedMap.containsKey(orderId)) { // 已知已评价。
                    if (bean.commentStatus.equals("2")) { // 后台已返回已评价状态，删除本地缓存。
                        submittedMap.remove(orderId);
                    } else {

                        // An order scored locally that the server has not yet confirmed stays
                        // stored so that later lists still apply it.
                        if (isIndependentList) {
                            orderBeanIterator.remove(); // 独立列表，直接从列表中移除。
                            hasRead = true;
                        } else {
                            // Marks the item as commented and shows the locally stored score as
                            // text, e.g. 4 becomes "4".
                            bean.commentStatus = String.valueOf(2);
                            bean.score = String.valueOf(submittedMap.get(orderId));
                            hasRead = true;
                        }
                    }
                }

                // Applied after the submitted score, so an offline score overrides it and also
                // flags the item as having an offline comment.
                if (cachedMap.containsKey(bean.orderId)) {
                    bean.commentStatus = String.valueOf(2);
                    bean.score = String.valueOf(cachedMap.get(orderId));
                    bean.hasOffLineComment = true;
                }
            }

            // Runs only for a non-empty list, so with no orders the confirmed entries stay stored.
            // Otherwise the store shrinks to the entries not yet confirmed by the server.
            saveSubmittedScores(submittedMap);
            if (hasRead) {

                // The array is rebuilt from cacheList so removed items drop out; the remaining
                // beans are the same objects.
                orderListBean.list = new OrderListItemBean[cacheList.size()];
                cacheList.toArray(orderListBean.list);
            }
        }
    }
}
