/*
 * Stores and reads chat data in SQLite through one shared instance: site rows, visitor rows, chat
 * messages, two statistics tables (msi and msf) and a per-site web_stat row. openDatabase must run
 * before anything else, because every public method first checks the static helper and returns an
 * empty list, null, -1 or nothing when it is missing. Writes go through buildChatValues and
 * buildSiteValues, and reads come back through readMessages and readSite, which use the same
 * columns. Voice, image, map and link messages each reuse generic columns such as bcsname, token,
 * msg and url, so each writer must stay paired with its reader. Batch writes and the duplicate
 * check share the public lock object, several single-row methods are synchronized on the instance,
 * and the rest run unsynchronized against the same helper.
 */
package com.baidu.rigel.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.baidu.rigel.chat2.CardItem;
import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.chat2.GtlinkItem;
import com.baidu.rigel.chat2.ImageItem;
import com.baidu.rigel.chat2.LeadingItem;
import com.baidu.rigel.chat2.MapItem;
import com.baidu.rigel.chat2.ScoreContent;
import com.baidu.rigel.chat2.Site;
import com.baidu.rigel.chat2.VoiceItem;
import com.baidu.rigel.chat2.Visitor;
import com.baidu.rigel.util.ChatStats;
import com.baidu.rigel.util.ChatStatsTracker;
import com.baidu.rigel.util.Logger;
import com.baidu.rigel.util.MsgStatistics;
import com.baidu.rigel.util.Prefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data-access class whose instances all share one static SQLiteOpenHelper; close() clears both the
 * helper and the singleton.
 */
public class DbManager {

    /**
     * Public monitor held by insertBatchMessages, batchUpdateSites and existsByServerTime. Those
     * three therefore run one at a time with each other, but not with the instance-synchronized
     * methods.
     */
    public Object lock = new Object();
    private static DbManager instance;
    /**
     * Static, so it outlives a particular instance. openDatabase replaces it when the name
     * changes, and close() sets it to null, which turns every method into an early return until
     * openDatabase runs again.
     */
    private static SQLiteOpenHelper helper;
    private AtomicInteger sequence = new AtomicInteger();
    /**
     * Reassigned by each write method before use; it carries no state that one call needs from
     * another.
     */
    private SQLiteDatabase database;
    /**
     * Starts empty so the first openDatabase call always sees a different name, since an empty
     * argument is replaced by "_".
     */
    private String dbName = "";

    /**
     * Lazily creates the instance under the class lock. After close() has cleared it, the next
     * call builds a fresh instance whose dbName is empty again.
     */
    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    /**
     * Maps the current cursor row to a Site and returns null when site_id is null. Callers such as
     * loadRecentSites drop those rows. starttime and endtime are read here, but buildSiteValues
     * never writes them; only updateSiteTimes does.
     */
    private Site readSite(Cursor cursor) {
        final int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
        final String ucid = cursor.getString(cursor.getColumnIndex("ucid"));
        final String siteId = cursor.getString(cursor.getColumnIndex("site_id"));
        final String bid = cursor.getString(cursor.getColumnIndex("bid"));
        final String bridgeId = cursor.getString(cursor.getColumnIndex("bridge_id"));
        final String bridgeName = cursor.getString(cursor.getColumnIndex("bridge_name"));
        final String siteName = cursor.getString(cursor.getColumnIndex("site_name"));
        final String siteIcon = cursor.getString(cursor.getColumnIndex("site_icon"));
        final String lastContent = cursor.getString(cursor.getColumnIndex("last_content"));
        final int lastType = cursor.getInt(cursor.getColumnIndex("last_content_type"));
        final int unread = cursor.getInt(cursor.getColumnIndex("unread_count"));
        final int deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
        final long updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
        final long time = cursor.getLong(cursor.getColumnIndex("ctime"));

        Site site = null;
        final long starttime = cursor.getLong(cursor.getColumnIndex("starttime"));
        final long endtime = cursor.getLong(cursor.getColumnIndex("endtime"));
        final long systime = cursor.getLong(cursor.getColumnIndex("systime"));

        if (siteId != null) {
            site = new Site();
            site.setDbId(dbId);
            site.setUcid(ucid);
            site.setSiteId(siteId);
            site.setBid(bid);
            site.setBridgeId(bridgeId);
            site.setBridgeName(bridgeName);
            site.setSiteName(siteName);
            site.setSiteIcon(siteIcon);
            site.setLastContent(lastContent);
            site.setLastContentType(lastType);
            site.setUnReadCount(unread);
            site.setDeleted(deleted);
            site.setCTime(time);
            site.setUpdateTime(updateTime);
            site.setStarttime(starttime);
            site.setEndtime(endtime);
            site.setSystime(systime);
        }

        return site;
    }

    /**
     * 设置消息过期
     */
    private void markExpired(ChatInformation info) {
        // Only display types 2, 3 and 16 can age. Every other type keeps whatever status was
        // stored.
        int type = info.getDisplayMsgType();
        boolean expire = type == 2
                || type == 3
                || type == 16;
        if (expire) {
            // keep_time is in seconds with a default of 300. With the default, a status-0 message
            // whose ctime is 300001 ms or more in the past becomes status 2, and one 299000 ms old
            // stays 0. The change is made only on the in-memory object and is never written back
            // to the table.
            int interval = Prefs.getInt("keep_time", 300);
            long ctime = info.getMsgCtime();
            if (info.getStatus() == 0) {
                long age = System.currentTimeMillis() - ctime;
                if (age > interval * 1000) {
                    info.setStatus(2);
                }
            }
        }
    }

    /**
     * 迭代游标中的消息记录
     */
    private void readMessages(String siteId, ArrayList list, Cursor cursor, Visitor visitor) {
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                final int msgDbId = cursor.getInt(cursor.getColumnIndex("_id"));
                final String bridgeId = cursor.getString(cursor.getColumnIndex("bridge_id"));
                final String subId = cursor.getString(cursor.getColumnIndex("sub_id"));
                final String bridgeNickname = cursor.getString(cursor.getColumnIndex("bridge_nickname"));
                final String bridgeAvator = cursor.getString(cursor.getColumnIndex("bridge_avatar"));
                final int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
                final String msg = cursor.getString(cursor.getColumnIndex("msg"));
                final int status = cursor.getInt(cursor.getColumnIndex("status"));
                final long time = cursor.getLong(cursor.getColumnIndex("time"));
                final long servertime = cursor.getLong(cursor.getColumnIndex("servertime"));
                final String bridgeNote = cursor.getString(cursor.getColumnIndex("msgid"));

                ChatInformation info = new ChatInformation();
                // Every branch reads from the same columns that the matching branch in
                // buildChatValues writes. For voice, bcsname holds the local path, token the file
                // id, msg the url, url the format and voice_unplayed the size. Changing one side
                // without the other mixes up the fields.
                if (msgType == 9 || msgType == 16) {
                    VoiceItem voiceItem = new VoiceItem();
                    voiceItem.localPath = cursor.getString(cursor.getColumnIndex("bcsname"));
                    voiceItem.duration = cursor.getInt(cursor.getColumnIndex("voice_duration"));
                    voiceItem.fileId = cursor.getString(cursor.getColumnIndex("token"));
                    voiceItem.url = cursor.getString(cursor.getColumnIndex("msg"));
                    voiceItem.format = cursor.getString(cursor.getColumnIndex("url"));
                    voiceItem.size = cursor.getInt(cursor.getColumnIndex("voice_unplayed"));
                    info.setVoiceItem(voiceItem);
                } else if (msgType == 1 || msgType == 3) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.thumbUrl = cursor.getString(cursor.getColumnIndex("bcsname"));
                    imageItem.originUrl = cursor.getString(cursor.getColumnIndex("token"));
                    imageItem.localPath = cursor.getString(cursor.getColumnIndex("url"));
                    info.setImageItem(imageItem);
                } else if (msgType == 11) {
                    MapItem mapItem = new MapItem();
                    mapItem.lat = cursor.getString(cursor.getColumnIndex("msg"));
                    mapItem.address = cursor.getString(cursor.getColumnIndex("title"));
                    mapItem.poiId = cursor.getString(cursor.getColumnIndex("latitude"));
                    mapItem.lng = cursor.getString(cursor.getColumnIndex("longitude"));
                    mapItem.poiName = cursor.getString(cursor.getColumnIndex("nav_url"));
                    info.setMapItem(mapItem);
                } else if (msgType == 12) {
                    GtlinkItem gtlinkItem = new GtlinkItem();
                    gtlinkItem.description = cursor.getString(cursor.getColumnIndex("msg"));
                    gtlinkItem.title = cursor.getString(cursor.getColumnIndex("title"));
                    gtlinkItem.url = cursor.getString(cursor.getColumnIndex("url"));
                    gtlinkItem.gtlinkId = cursor.getString(cursor.getColumnIndex("nav_url"));
                    info.setGtlinkItem(gtlinkItem);
                } else if (msgType == 13 ||
                        msgType == 14) {
                    // Types 13, 14 and 15 keep their JSON in the msg column, which the else branch
                    // of buildChatValues writes from getDisplayMsgHtml.
                    parseCardMessage(info, msg);
                } else if (msgType == 15) {
                    parseWelcomeMessage(info, msg);
                }

                info.setMsgDbId(msgDbId);
                info.setBridgeId(bridgeId);
                info.setSubId(subId);
                info.setSiteId(siteId);
                // cut off html tags
                String display = msg;
                // The tag pattern strips anything between angle brackets, so "<b>hi</b><br/>ok" is
                // displayed as "hiok". A null or empty msg is passed through unchanged. Because
                // this runs after the card parser, it replaces the raw JSON that parseCardMessage
                // set as the display text.
                if (msg != null && !"".equals(msg)) {
                    Pattern pattern = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(msg);
                    display = matcher.replaceAll("");
                }
                info.setDisplayMsg(display);
                info.bridgeNote = bridgeNote;
                info.setMsgCtime(time);
                info.setServertime(servertime);
                // Runs after the parse helpers, so the stored msg_type is the display type the
                // returned object ends up with, even where parseCardMessage set 13 or 14.
                info.setDisplayMsgType(msgType);
                info.setBridgeName(bridgeNickname);
                info.setBridgeAvator(bridgeAvator);
                info.setStatus(status);
                info.setVisitor(visitor);
                // Must follow setStatus and setMsgCtime, because markExpired reads both to decide
                // whether status 0 becomes 2.
                markExpired(info);
                list.add(0, info);
            }
        }
    }


    /**
     * 安全关闭游标
     */
    private void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析卡片消息
     */
    private void parseCardMessage(ChatInformation info, String msg) {
        // Malformed JSON is printed and ignored, leaving info with only the fields readMessages
        // sets. optInt returns 0 when "type" is missing, so neither branch runs and only the
        // display text is set.
        try {
            JSONObject json = new JSONObject(msg);
            if (json != null) {
                info.setDisplayMsg(msg);
                int type = json.optInt("type");
                // Type 1 fills a CardItem, with each field taking the JSON key written beside it,
                // and marks the message as display type 14. Type 2 fills a ScoreContent through
                // setFileItem with type 13.
                if (type == 1) {
                    CardItem item = new CardItem();
                    item.cardType = json.optInt("bookCount");
                    item.title = json.optString("image");
                    item.content = json.optString("link");
                    item.imageUrl = json.optString("price");
                    item.linkUrl = json.optString("title");
                    item.cardStatus = type;
                    info.setCardItem(item);
                    // 消息类型为卡片类型
                    info.setDisplayMsgType(14);
                } else if (type == 2) {
                    ScoreContent scoreContent = new ScoreContent();
                    scoreContent.score = json.optString("score");
                    scoreContent.scorePercent = json.optString("scorePercent");
                    scoreContent.image = json.optString("image");
                    scoreContent.link = json.optString("link");
                    scoreContent.perPrice = json.optString("perPrice");
                    scoreContent.title = json.optString("title");
                    scoreContent.type = type;
                    //消息类型为评分类型
                    info.setFileItem(scoreContent);
                    info.setDisplayMsgType(13);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析欢迎语返回消息
     */
    private void parseWelcomeMessage(ChatInformation info, String msg) {
        // Parses the welcome JSON. A LeadingItem is attached only when welWords is non-empty and
        // leadingWds has at least one entry. For example, {"welWords":"hi","leadingWds":["a","b"]}
        // gives an item with two leading words, while an empty or missing array attaches nothing.
        try {
            JSONObject json = new JSONObject(msg);

            if (json != null) {
                String welcomeWords = json.optString("welWords");
                JSONArray jsonArray = json.optJSONArray("leadingWds");
                ArrayList<String> leadingWords = new ArrayList<String>();

                if (jsonArray != null) {
                    final int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        // optString turns null or non-string entries into strings instead of
                        // throwing, so the list keeps one entry per array position.
                        leadingWords.add(jsonArray.optString(i));
                    }
                }
                if (!TextUtils.isEmpty(welcomeWords) && leadingWords != null && leadingWords.size() > 0) {
                    LeadingItem leadingItem = new LeadingItem();
                    leadingItem.welcomeWords = welcomeWords;
                    leadingItem.leadingWords = leadingWords;
                    info.setLeadingItem(leadingItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the full column set for inserting a new site row. It omits starttime, endtime and
     * last_content_type, so these columns start at whatever the table defaults to until
     * updateSiteTimes writes the time fields.
     */
    private ContentValues buildSiteValues(Site site) {
        ContentValues values = new ContentValues();
        values.put("ucid", site.getUcid());
        values.put("site_id", site.getSiteId());
        values.put("bid", site.getBid());
        values.put("bridge_id", site.getBridgeId());
        values.put("bridge_name", site.getBridgeName());
        values.put("site_name", site.getSiteName());
        values.put("last_content", site.getLastContent());
        values.put("unread_count", site.getUnReadCount());
        values.put("deleted", site.getDeleted());
        values.put("systime", site.getSystime());
        values.put("site_icon", site.getSiteIcon());
        values.put("update_time", site.getUpdateTime());
        values.put("ctime", site.getCTime());
        return values;
    }

    /**
     * Maps a message to chat-table columns for the given ucid. msg_type is stored as a string. For
     * types 9 and 16, 1 and 3, 11, and 12, the matching item (voice, image, map or link) must be
     * set, because its fields are read without a null check. All other types, including cards and
     * welcome messages, store getDisplayMsgHtml in msg, and readMessages parses that column again
     * later.
     */
    private ContentValues buildChatValues(ChatInformation message, String ucid) {
        ContentValues values = new ContentValues();
        values.put("bridge_id", message.getBridgeId());
        values.put("bridge_nickname", message.getBridgeName());
        values.put("bridge_avatar", message.getBridgeAvator());
        values.put("msgid", message.bridgeNote);
        values.put("ucid", ucid);
        values.put("site_id", message.getSiteId());
        values.put("sub_id", message.getSubId());
        final int type = message.getDisplayMsgType();
        values.put("msg_type", String.valueOf(type));
        if (type == 9
                || type == 16) {
            VoiceItem voiceItem = message.getVoiceItem();
            values.put("bcsname", voiceItem.localPath); // bcs name
            values.put("voice_duration", voiceItem.duration);
            values.put("token", voiceItem.fileId); // voice token
            values.put("msg", voiceItem.url); // voice bcs url
            values.put("url", voiceItem.format);
            values.put("voice_unplayed", voiceItem.size);
        } else if (type == 1 || type == 3) {
            ImageItem imageItem = message.getImageItem();
            values.put("bcsname", imageItem.thumbUrl); // bcs name small
            values.put("token", imageItem.originUrl); // bcs name big
            values.put("url", imageItem.localPath); // local path
        } else if (type == 11) {
            MapItem mapItem = message.getMapItem();
            values.put("msg", mapItem.lat); // latitude
            values.put("title", mapItem.address); // address
            values.put("latitude", mapItem.poiId);
            values.put("longitude", mapItem.lng);
            values.put("nav_url", mapItem.poiName);
        } else if (type == 12) {
            GtlinkItem gtlinkItem = message.getGtlinkItem();
            values.put("msg", gtlinkItem.description); // description
            values.put("title", gtlinkItem.title); // title
            values.put("url", gtlinkItem.url);
            values.put("nav_url", gtlinkItem.gtlinkId);
        } else {
            values.put("msg", message.getDisplayMsgHtml());
        }
        values.put("servertime", message.getServertime());
        values.put("time", message.getMsgCtime());
        values.put("status", message.getStatus());
        return values;
    }

    /**
     * 插入一条msi统计数据
     */
    public synchronized int insertMsgStatistics() {
        // Returns the new msi row id cast to int, or -1 when there is no helper, no database or a
        // failed insert. That id is what deleteMsgStatistics expects.
        int id = -1;
        if (helper == null) {
            return id;
        }

        database = helper.getWritableDatabase();

        if (database == null) {
            return id;
        }
        // Takes a snapshot of the tracker's current session counters; this method does not reset
        // or clear them.
        MsgStatistics session = ChatStatsTracker.getInstance().getSession();
        ContentValues values = new ContentValues();
        values.put("site_id", session.siteId);
        values.put("bid", session.bid);
        values.put("ucid", session.ucid);
        values.put("tc", session.textCount);
        values.put("ts", session.textSize);
        values.put("vc", session.voiceCount);
        values.put("vs", session.voiceSize);
        values.put("ic", session.imageCount);
        values.put("_is", session.imageSize);
        values.put("pc", session.pageCount);
        values.put("ps", session.pageSize);
        values.put("fc", session.fileCount);
        // The detail buffer is stored as text in dc, and loadMsgStatistics turns it back into a
        // StringBuffer.
        values.put("dc", session.detail.toString());
        long ret = -1;
        try {
            ret = database.insert("msi", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("DBManager", "insert msi succes:" + ret);
        id = (int) ret;
        return id;
    }

    /**
     * 批量插入消息
     */
    public void insertBatchMessages(List ufsNeedInsert, String ucid) {
        // Inserts all messages in one transaction under the shared lock. An exception thrown
        // inside the loop skips setTransactionSuccessful, so endTransaction rolls back the whole
        // batch. A single failing insert returns -1 without throwing, and the others are still
        // committed.
        if (helper == null) {
            return;
        }
        synchronized (lock) {
            SQLiteDatabase db = helper.getReadableDatabase();
            Iterator iterator;
            ChatInformation message = null;
            db.beginTransaction();
            try {
                iterator = ufsNeedInsert.iterator();
                while (iterator.hasNext()) {
                    message = (ChatInformation) iterator.next();

                    Cursor cursor = null;
                    int type = message.displayMsgType;
                    // Image messages are deduplicated by thumbnail name. If a chat row already has
                    // this bcsname, the message is skipped. If the message has no image item at
                    // all, it is skipped as well, because buildChatValues would dereference it.
                    if (type == 1 || type == 3) {
                        ImageItem imageItem = message.getImageItem();
                        // image messages without an image item are skipped
                        if (imageItem == null) {
                            continue;
                        }
                        try{
                            cursor = db.query("chat", null, "bcsname = ?", new String[]{imageItem.thumbUrl}, null, null,
                                    null);
                            if (cursor != null && cursor.getCount() > 0) {
                                // The continue still passes through the finally block, so the
                                // lookup cursor is closed before the next message.
                                continue;
                            }
                        }finally {
                            if(cursor!=null){
                                closeCursor(cursor);
                            }
                        }
                    }
                    long ret = db.insert("chat", null, buildChatValues(message, ucid));
                    Logger.info("DBManager", "insertBatch - >" + ret + Thread.currentThread().getName());
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 插入消息到数据库
     */
    public synchronized int insertMessage(ChatInformation message, ChatSession session) {
        // Writes one message for the session's site ucid, so session.site must be non-null. The
        // result is the new row id cast to int, -1 when insert reports failure or there is no
        // helper, and 0 if an exception is caught. updateStatusAndTime treats an id of 0 or less
        // as a no-op.
        if (helper == null) {
            return -1;
        }
        database = helper.getWritableDatabase();
        ContentValues values = buildChatValues(message, session.site.getUcid());
        long ret = 0;
        try {
            ret = database.insert("chat", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("DBManager", "insert messge succes:" + ret);
        return (int) ret;
    }

    /**
     * Matches rows by the msgid column, which holds bridgeNote, so every row sharing that note is
     * updated together.
     */
    public void updateServerTime(String bridgeNote, long serverTime) {
        if (helper == null) {
            return;
        }
        database = helper.getWritableDatabase();
        String whereClause = "msgid = ?";
        String[] whereArgs = new String[]{bridgeNote};
        ContentValues values = new ContentValues();
        values.put("servertime", serverTime);
        // time is derived by integer division; a serverTime of 5000123 stores 5000 here.
        values.put("time", serverTime / 1000); //刷新消息时间
        database.update("chat", values, whereClause, whereArgs);
    }

    /**
     * 标记语音消息已读
     */
    public long markVoiceRead(long id) {
        // Writes 1 into voice_unplayed, the same column that readMessages loads into
        // VoiceItem.size. Returns the number of rows changed, or -1 without a helper.
        if (helper == null) {
            return -1;
        }
        database = helper.getWritableDatabase();
        String whereClause = "_id = ?";
        String[] whereArgs = new String[]{String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put("voice_unplayed", 1);
        return database.update("chat", values, whereClause, whereArgs);
    }

    /**
     * 更新消息发送状态和发送时间
     */
    public long updateStatusAndTime(long id, int status) {
        // Ids of 0 or less are rejected before the helper check, so a message whose insert
        // returned 0 or -1 is never updated by row id 0.
        if (id <= 0) {
            return 0;
        }
        if (helper == null) {
            return -1;
        }
        database = helper.getWritableDatabase();
        String whereClause = "_id = ?";
        String[] whereArgs = new String[]{String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Unlike updateServerTime, this stores the current wall-clock milliseconds in time, not a
        // value divided by 1000.
        values.put("time", System.currentTimeMillis()); //更新消息时间
        return database.update("chat", values, whereClause, whereArgs);
    }

    /**
     * 更新消息发送状态
     */
    public long updateStatus(long id, int status) {
        if (helper == null) {
            return -1;
        }
        database = helper.getWritableDatabase();
        String whereClause = "_id = ?";
        String[] whereArgs = new String[]{String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put("status", status);
        return database.update("chat", values, whereClause, whereArgs);
    }

    /**
     * Sets url, the column that readMessages maps to ImageItem.localPath, for every chat row whose
     * bcsname equals the given thumbnail name. Returns the number of rows changed.
     */
    public long updateChatUrlByBcsName(String bcsName, String url) {
        if (helper == null) {
            return -1;
        }
        database = helper.getWritableDatabase();
        String whereClause = "bcsname = ?";
        String[] whereArgs = new String[]{bcsName};
        ContentValues values = new ContentValues();
        values.put("url", url);
        return database.update("chat", values, whereClause, whereArgs);
    }

    /**
     * 更新消息服务器时间
     */
    public long updateServerTimeById(String id, long serverTime) {
        // Same as updateServerTime but keyed by row id; for example, a serverTime of 7000999
        // stores time 7000. Returns the number of rows changed, or -1 without a helper.
        if (helper == null) {
            return -1;
        }
        database = helper.getWritableDatabase();
        String whereClause = "_id = ?";
        String[] whereArgs = new String[]{id};
        ContentValues values = new ContentValues();
        values.put("servertime", serverTime);
        values.put("time", serverTime / 1000); //刷新消息时间
        return database.update("chat", values, whereClause, whereArgs);
    }

    /**
     * 更新或插入Site
     */
    public Site upsertSite(ChatSession session) {
        Site site = session.site;
        if (helper == null || site == null || TextUtils.isEmpty(site.getSiteId())) {
            return site;
        }

        // Must run before getWritableDatabase is reassigned below; querySite opens its own
        // readable handle and closes its cursor.
        Site oldSite = querySite(site.getSiteId());
        database = helper.getWritableDatabase();
        if (oldSite != null) {
            // For an existing row, the stored id, ctime, start and end times, last content and
            // systime override the incoming object. A non-empty stored bid also wins, and an empty
            // incoming icon or name is filled from storage.
            site.setDbId(oldSite.getDbId());

            site.setCTime(oldSite.getCTime());
            site.setStarttime(oldSite.getStarttime());
            site.setEndtime(oldSite.getEndtime());
            site.setLastContent(oldSite.getLastContent());
            site.setSystime(oldSite.getSystime());

            String oldBid = oldSite.getBid();
            if (!TextUtils.isEmpty(oldBid)){
                site.setBid(oldBid);
            }

            String whereClause = "_id = ?";
            String[] whereArgs = new String[]{String.valueOf(site.getDbId())};
            ContentValues values = new ContentValues();

            if(TextUtils.isEmpty(site.getSiteIcon())){
                site.setSiteIcon(oldSite.getSiteIcon());
            }
            if(TextUtils.isEmpty(site.getSiteName())){
                site.setSiteName(oldSite.getSiteName());
            }

            // Only bid is written back for an existing row. The other merged fields change the
            // returned object but not the table; batchUpdateSites and updateSiteLastContent write
            // those.
            values.put("bid", site.getBid());

            database.update("site", values, whereClause, whereArgs);
        } else {
            // A new site gets ctime and update_time set to the same current millisecond before the
            // full insert.
            site.setCTime(System.currentTimeMillis());
            site.setUpdateTime(site.getCTime());
            ContentValues values = buildSiteValues(site);
            try {
                database.insert("site", null, values);
            } catch (Exception e) {
                Logger.error("DBManager", "insert visitor fail");
            }
        }
        return site;
    }

    /**
     * 插入或更新访客信息到数据库
     */
    public Visitor upsertVisitor(Visitor vistor) {
        // The lookup runs before the helper check, which is harmless because queryVisitor itself
        // returns null without a helper. vid is required, since it is both the lookup key and the
        // update key.
        Visitor storedVisitor= queryVisitor(vistor.getVid());
        if (helper == null) {
            return vistor;
        }
        database = helper.getWritableDatabase();
        // For a known vid, the stored row id and ctime are copied onto the incoming object. A
        // non-empty nickname or avatar overwrites the stored one; an empty one is replaced in the
        // object by the stored value and left out of the update. login_time is always refreshed.
        if (storedVisitor != null) {
            vistor.setDbId(storedVisitor.getDbId());

            vistor.setCTime(storedVisitor.getCTime());
            String whereClause = "vid = ?";
            String[] whereArgs = new String[]{vistor.getVid()};
            ContentValues values = new ContentValues();
            String nickname = vistor.getNickname();
            if (nickname == null || "".equals(nickname)) {
                vistor.setNickname(storedVisitor.getNickname());
            } else {
                values.put("nickname", nickname);
            }
            String avator = vistor.getAvatar();
            if (avator == null || "".equals(avator)) {
                vistor.setAvatar(storedVisitor.getAvatar());
            } else {
                values.put("avatar", avator);
            }
            values.put("login_time", System.currentTimeMillis());
            database.update("visitor", values, whereClause, whereArgs);
        } else {
            // A new visitor is inserted with login_time and ctime both set to now. The returned
            // object's row id is not set from the insert result.
            ContentValues values = new ContentValues();
            values.put("vid", vistor.getVid());
            values.put("nickname", vistor.getNickname());
            values.put("avatar", vistor.getAvatar());
            values.put("account_type", vistor.getAccountType());
            values.put("login_time", System.currentTimeMillis());
            values.put("ctime", System.currentTimeMillis());
            try {
                database.insert("visitor", null, values);
            } catch (Exception e) {
                Logger.error("DBManager", "insert visitor fail");
            }
        }
        return vistor;
    }

    /**
     * 读取当前延迟时间戳之前的历史会话记录
     */
    public ArrayList loadOlderMessages(ChatSession session, long desc) {
        ArrayList list = new ArrayList();
        String siteId = session.site.getSiteId();
        if (TextUtils.isEmpty(siteId)) {
            return list;
        }
        Cursor cursor = null;
        int beginIndex;
        int count;
        if (helper != null) {
            beginIndex = 0;
            count = 20;
            SQLiteDatabase db = helper.getReadableDatabase();
            try{
                String where = "site_id = ? and time < ? ";
                cursor = db.query("chat", null, where, new String[]{siteId, String.valueOf(desc)}, null, null,
                        " time desc limit " + beginIndex + "," + count);
                readMessages(siteId, list, cursor, session.visitor);
            }finally {
                if(cursor!=null){
                    closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * 加载未读消息
     */
    public ArrayList loadUnreadMessages(String siteId, long delay, Visitor visitor) {
        ArrayList list = new ArrayList();
        if (siteId == null || helper == null) {
            return list;
        }
        Cursor cursor = null;
        int beginIndex;
        int count;
        beginIndex = 0;
        count = 100;
        SQLiteDatabase db = helper.getReadableDatabase();
        try{
            String where = "site_id = ? and (status=? or status=?) " + "and time > ? ";
            cursor = db.query("chat", null, where, new String[]{siteId, String.valueOf(0),
                    String.valueOf(2), String.valueOf(System.currentTimeMillis() - delay)}, null, null,
                    " time desc limit " + beginIndex + "," + count);

            readMessages(siteId, list, cursor, visitor);
        }finally {
            if(cursor!=null){
                closeCursor(cursor);
            }
        }

        return list;
    }

    /**
     * 加载最近的历史会话记录
     */
    public ArrayList loadRecentMessages(ChatSession session) {
        ArrayList list = new ArrayList();
        String siteId = session.site.getSiteId();
        if (siteId == null) {
            return list;
        }
        Cursor cursor = null;
        int beginIndex;
        int count;
        if (helper != null) {
            beginIndex = 0;
            count = 20;
            SQLiteDatabase db = helper.getReadableDatabase();
            try{
                cursor = db.query("chat", null, "site_id = ? ", new String[]{siteId}, null, null,
                        " time desc limit " + beginIndex + "," + count);
                readMessages(siteId, list, cursor, session.visitor);
            }finally {
                if(cursor!=null){
                    closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * 查询访客信息
     */
    public Visitor queryVisitor(String vid) {
        Visitor visitor = null;
        Cursor cursor = null;
        if (helper == null) {
            return visitor;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        try{
            cursor = db.query("visitor", null, "vid = ? ", new String[]{vid}, null, null,
                    " login_time desc ");
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToNext()) {
                    int dbId = cursor.getInt(cursor.getColumnIndex("_id"));

                    String vistorId = cursor.getString(cursor.getColumnIndex("vid"));
                    String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                    String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                    long time = cursor.getLong(cursor.getColumnIndex("login_time"));
                    long ctime = cursor.getLong(cursor.getColumnIndex("ctime"));

                    visitor = new Visitor();
                    visitor.setDbId(dbId);
                    visitor.setVid(vistorId);
                    visitor.setNickname(nickname);
                    visitor.setAvatar(avatar);
                    visitor.setLoginTime(time);
                    visitor.setCTime(ctime);
                }
            }
        }finally {
            if(cursor!=null){
                closeCursor(cursor);
            }
        }
        return visitor;
    }

    /**
     * 查询site
     */
    public Site querySite(String siteId) {
        Cursor cursor = null;
        Site site = null;
        if (TextUtils.isEmpty(siteId) || helper == null) {
            return site;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        try{
            cursor = db.query("site", null, "site_id = ? ", new String[]{siteId}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToNext()) {
                    site = readSite(cursor);
                }
            }
        }finally {
            if(cursor!=null){
                closeCursor(cursor);
            }
        }
        return site;
    }

    /**
     * 加载最近的历史会话记录
     */
    public ArrayList loadRecentSites() {
        ArrayList list = new ArrayList();
        Cursor cursor = null;
        if (helper == null) {
            return list;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        try{
            // The 90L makes the product long. 90 days is 7,776,000,000 ms, which exceeds the int
            // maximum of about 2,147,483,647 and would overflow in int arithmetic.
            final long since = System.currentTimeMillis() - 90L * 24 * 3600 * 1000;
            cursor = db.query("site", null, "ctime > ? ", new String[]{String.valueOf(since)}, null, null,
                    " ctime desc limit 0,100 ");

            if (cursor != null && cursor.getCount() > 0) {
                Site site;
                while (cursor.moveToNext()) {
                    site = readSite(cursor);
                    if (site != null) {
                        list.add(site);
                    }
                }
            }
        }finally {
            if(cursor!=null){
                closeCursor(cursor);
            }
        }

        return list;
    }

    /**
     * Updates the web_stat row for the session's site; nothing is inserted when no row exists.
     * session.customerService and session.site must be non-null, since both are dereferenced.
     */
    public void updateFsAndLs(ChatSession session) {
        if (helper == null) {
            return;
        }

        database = helper.getWritableDatabase();

        if (database != null) {
            String fs = session.customerService.getId();
            String siteId = session.site.getSiteId();
            String bid = session.site.getBid();

            Logger.info("DBManager", "updateFsAndLs:" + fs + " siteId:" + siteId + " bid:" + bid);

            String whereClause = "site_id= ? ";
            String[] whereArgs = new String[]{siteId};
            Cursor cursor = database.query("web_stat", null, whereClause, whereArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToNext()) {
                    String dbFs = cursor.getString(cursor.getColumnIndex("fs"));
                    String dbLs = cursor.getString(cursor.getColumnIndex("ls"));
                    String dbBid = cursor.getString(cursor.getColumnIndex("bid"));

                    ContentValues values = new ContentValues();
                    // fs is written only while the stored value is empty, so the first
                    // customer-service id seen is kept. ls is overwritten on every call, so it
                    // always holds the latest id. For example, calls with "a" then "b" leave fs =
                    // a and ls = b.
                    if (dbFs == null || "".equals(dbFs)) {
                        values.put("fs", fs);
                    }

                    // bid fills an empty stored bid only and never overwrites an existing one.
                    if (bid != null && !"".equals(bid) && (dbBid == null || "".equals(dbBid))) {
                        values.put("bid", bid);
                        Logger.info("DBManager", "updateFsAndLs bid:" + bid);
                    }

                    values.put("ls", fs);
                    long ret = database.update("web_stat", values, whereClause, whereArgs);

                    Logger.info("DBManager", fs + "updateFsAndLs:" + ret + " dbfs:" + dbFs + " dbls:" + dbLs);
                }
            }
            // Runs only on the normal path; an exception from query or update skips it.
            // closeCursor handles a null cursor.
            closeCursor(cursor);
        }
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // After this, every method returns early until openDatabase is called again, and
        // getInstance builds a new instance whose dbName is empty.
        if (helper != null) {
            helper.close();
            helper = null;
        }
        instance = null;
    }

    /**
     * Ensures the static helper is open for the given name, with an empty name mapped to "_". A
     * repeated name is a no-op unless close() has cleared the helper, in which case the
     * helper==null check rebuilds it.
     */
    public void openDatabase(String dbName) {
        if (TextUtils.isEmpty(dbName)) {
            dbName = "_";
        }
        // A different name closes and drops the current helper so that a new one is built below.
        // The same name keeps the existing helper.
        if (!this.dbName.equals(dbName)) {
            this.dbName = dbName;
            if (helper != null) {
                helper.close();
            }
            helper = null;//重新创建数据库
        }

        if (helper == null) {
            helper = new BridgeDatabaseHelper(dbName);
        }
    }

    /**
     * Writes both lists in one transaction under the shared lock. An exception rolls back every
     * insert and update made in the call. Inserts write the full buildSiteValues set, while
     * updates match by site_id and touch only the columns listed.
     */
    public void batchUpdateSites(ArrayList listNeedInsert, ArrayList listNeedUpdate) {
        if (helper == null) {
            return;
        }
        synchronized (lock) {
            SQLiteDatabase db = helper.getReadableDatabase();
            db.beginTransaction();
            try {
                for (Object object : listNeedInsert) {
                    Site site = (Site) object;
                    long ret = db.insert("site", null, buildSiteValues(site));
                    Logger.info("DBManager", "insertBatch - >" + ret + Thread.currentThread().getName());
                }
                for (Object object : listNeedUpdate) {
                    Site site = (Site) object;
                    ContentValues values = new ContentValues();
                    values.put("last_content", site.getLastContent());
                    // A systime of 0 or less is treated as absent, so the stored systime is kept
                    // instead of being reset.
                    if (site.getSystime() > 0) {
                        values.put("systime", site.getSystime());
                    }
                    values.put("update_time", site.getUpdateTime());
                    values.put("unread_count", site.getUnReadCount());
                    values.put("site_name", site.getSiteName());
                    values.put("site_icon", site.getSiteIcon());
                    values.put("deleted", site.getDeleted());

                    String whereClause = "site_id = ?";
                    String[] whereArgs = new String[]{site.getSiteId()};
                    db.update("site", values, whereClause, whereArgs);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 更新site访问时间
     */
    public void updateSiteTimes(Site site) {
        if (helper == null) {
            return;
        }
        database = helper.getWritableDatabase();
        String whereClause = "site_id = ?";
        String[] whereArgs = new String[]{site.getSiteId()};
        ContentValues values = new ContentValues();
        values.put("starttime", site.getStarttime());
        values.put("endtime", site.getEndtime());
        values.put("systime", site.getSystime());
        values.put("update_time", site.getUpdateTime());
        database.update("site", values, whereClause, whereArgs);
    }

    /**
     * 删除一条msi统计数据
     */
    public long deleteMsgStatistics(int id) {
        // Deletes the msi row with the id returned by insertMsgStatistics. Returns the number of
        // rows deleted, 0 if the id is gone, or -1 for no helper, no database or an exception.
        if (helper == null) {
            return -1;
        }
        database = helper.getWritableDatabase();
        if (database == null) {
            return -1;
        }
        String whereClause = "_id = ?";
        String[] whereArgs = new String[]{String.valueOf(id)};
        try {
            return database.delete("msi", whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取所有msi统计数据
     */
    public ArrayList loadMsgStatistics() {
        // Returns every msi row with its dbId set, so each entry can be deleted after it is
        // handled. Column names mirror the keys used in insertMsgStatistics, with _is standing in
        // for imageSize.
        ArrayList list = new ArrayList();
        if (helper == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            if (db == null) {
                return list;
            }
            cursor = db.query("msi", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String ucid = cursor.getString(cursor.getColumnIndex("ucid"));
                    String siteId = cursor.getString(cursor.getColumnIndex("site_id"));
                    String bid = cursor.getString(cursor.getColumnIndex("bid"));
                    int tc = cursor.getInt(cursor.getColumnIndex("tc"));
                    int ts = cursor.getInt(cursor.getColumnIndex("ts"));
                    int vc = cursor.getInt(cursor.getColumnIndex("vc"));
                    int vs = cursor.getInt(cursor.getColumnIndex("vs"));
                    int ic = cursor.getInt(cursor.getColumnIndex("ic"));
                    int is = cursor.getInt(cursor.getColumnIndex("_is"));
                    int pc = cursor.getInt(cursor.getColumnIndex("pc"));
                    int ps = cursor.getInt(cursor.getColumnIndex("ps"));
                    int fc = cursor.getInt(cursor.getColumnIndex("fc"));
                    String dc = cursor.getString(cursor.getColumnIndex("dc"));
                    MsgStatistics msgStatistics = new MsgStatistics();
                    msgStatistics.dbId = id;
                    msgStatistics.bid = bid;
                    msgStatistics.ucid = ucid;
                    msgStatistics.siteId = siteId;
                    msgStatistics.textCount = tc;
                    msgStatistics.textSize = ts;
                    msgStatistics.voiceCount = vc;
                    msgStatistics.voiceSize = vs;
                    msgStatistics.imageCount = ic;
                    msgStatistics.imageSize = is;
                    msgStatistics.pageCount = pc;
                    msgStatistics.pageSize = ps;
                    msgStatistics.fileCount = fc;
                    msgStatistics.detail = new StringBuffer(dc);
                    list.add(msgStatistics);
                }
            }
        } finally {
            if(cursor!=null){
                closeCursor(cursor);
            }
        }

        return list;
    }

    /**
     * 插入一条msf统计数据
     */
    public synchronized int insertFileStatistics() {
        // Inserts the tracker's current page stats into msf. The url, pageName and param values go
        // into the site_id, bid and ucid columns. Returns the row id as int, or -1 on any failure.
        int id = -1;
        if (helper == null) {
            return id;
        }

        database = helper.getWritableDatabase();

        if (database == null) {
            return id;
        }
        ChatStats stats = ChatStatsTracker.getInstance().getPageStats();
        ContentValues values = new ContentValues();
        values.put("site_id", stats.url);
        values.put("bid", stats.pageName);
        values.put("ucid", stats.param);
        values.put("ftc", stats.countF);
        values.put("fvc", stats.countG);
        values.put("fpc", stats.countH);
        long ret = -1L;
        try {
            ret = database.insert("msf", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("DBManager", "insert msf succes:" + ret);
        id = (int) ret;
        return id;
    }

    /**
     * 删除一条msf统计数据
     */
    public long deleteFileStatistics(int id) {
        // Deletes one msf row by the id from insertFileStatistics. Returns the number of rows
        // deleted, or -1 for no helper, no database or an exception.
        if (helper == null) {
            return -1;
        }
        database = helper.getWritableDatabase();
        if (database == null) {
            return -1;
        }
        String whereClause = "_id = ?";
        String[] whereArgs = new String[]{String.valueOf(id)};
        try {
            return database.delete("msf", whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取所有msf统计数据
     */
    public ArrayList loadFileStatistics() {
        // Reads every msf row back into ChatStats, mapping site_id to url and bid to pageName. The
        // ucid column, written from param, is not read back.
        ArrayList list = new ArrayList();
        if (helper == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            if (db == null) {
                return list;
            }
            cursor = db.query("msf", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String siteId = cursor.getString(cursor.getColumnIndex("site_id"));
                    String bid = cursor.getString(cursor.getColumnIndex("bid"));
                    int fc = cursor.getInt(cursor.getColumnIndex("ftc"));
                    int vc = cursor.getInt(cursor.getColumnIndex("fvc"));
                    int pc = cursor.getInt(cursor.getColumnIndex("fpc"));
                    ChatStats stats = new ChatStats();
                    stats.pageName = bid;
                    stats.url = siteId;
                    stats.dbId = id;
                    stats.countF = fc;
                    stats.countG = vc;
                    stats.countH = pc;
                    list.add(stats);
                }
            }
        } finally {
            if(cursor!=null){
                closeCursor(cursor);
            }
        }

        return list;
    }


    /**
     * 判断消息是否重复
     */
    public boolean existsByServerTime(long serverTime) {
        // Reports whether any chat row already has this servertime, so callers can skip a
        // duplicate before inserting. It runs under the shared lock, so it does not interleave
        // with insertBatchMessages or batchUpdateSites.
        if (helper == null) {
            return false;
        }
        synchronized (lock) {
            Cursor cursor = null;
            try{
                cursor = helper.getReadableDatabase().query("chat", null, "servertime = ?",
                        new String[]{String.valueOf(serverTime)}, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
            }finally {
                if(cursor!=null){
                    closeCursor(cursor);
                }
            }
            return false;
        }
    }

    /**
     * Writes only unread_count for the row matching the site's site_id; other columns are
     * untouched.
     */
    public void updateSiteUnread(Site site) {
        if (helper == null) {
            return;
        }

        database = helper.getWritableDatabase();
        String whereClause = "site_id = ?";
        String[] whereArgs = new String[]{site.getSiteId()};
        ContentValues values = new ContentValues();
        values.put("unread_count", site.getUnReadCount());
        database.update("site", values, whereClause, whereArgs);
    }

    /**
     * Writes the latest content, systime, update_time and unread count. It always resets deleted
     * to 0, so new content brings a deleted site back. Name and icon are written only when
     * non-empty, so a blank value keeps the stored one.
     */
    public void updateSiteLastContent(Site site) {
        if (helper == null) {
            return;
        }

        database = helper.getWritableDatabase();
        String whereClause = "site_id = ?";
        String[] whereArgs = new String[]{site.getSiteId()};
        ContentValues values = new ContentValues();
        values.put("last_content", site.getLastContent());
        values.put("systime", site.getSystime());
        values.put("update_time", site.getUpdateTime());
        if (!TextUtils.isEmpty(site.getSiteName())) {
            values.put("site_name", site.getSiteName());
        }
        if (!TextUtils.isEmpty(site.getSiteIcon())) {
            values.put("site_icon", site.getSiteIcon());
        }
        values.put("unread_count", site.getUnReadCount());
        values.put("deleted", 0);
        database.update("site", values, whereClause, whereArgs);
    }

    /**
     * 更新site是否被删除
     */
    public long updateSiteDeleted(Site site) {
        if (helper == null) {
            return -1;
        }
        database = helper.getWritableDatabase();
        String whereClause = "site_id = ?";
        String[] whereArgs = new String[]{site.getSiteId()};
        ContentValues values = new ContentValues();
        values.put("deleted", site.getDeleted());
        values.put("unread_count", site.getUnReadCount());
        return database.update("site", values, whereClause, whereArgs);
    }

}
