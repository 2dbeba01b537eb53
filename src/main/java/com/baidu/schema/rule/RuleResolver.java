/*
 * Finds the rule strings for a scheme and host through a two-level SQLite lookup. queryRules reads
 * the host's rows from the subclass's first-level table in priority order and skips rows whose sid
 * list does not match the SchemeMatchRule. From each remaining row it either returns the row's
 * common rule directly or passes the row's key columns and table name to queryTableRules.
 * queryTableRules builds a WHERE clause from the rule's query parameters, using buildKeyPairs, and
 * returns the first row's rule, sometimes with the common rule in front of it. Both levels keep
 * per-instance caches that clearCaches empties together. Each rule found is also read for a bridge
 * flag, which is set on the SchemeMatchRule, and for a value written to the static
 * BridgeConfig.scheme.
 */
package com.baidu.schema.rule;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.schema.SchemeMatchRule;
import com.baidu.schema.bridge.BridgeConfig;
import com.baidu.schema.cache.KeyValueCache;
import com.baidu.schema.cache.SimpleCache;
import com.baidu.schema.stats.StatsCounter;
import com.baidu.tuan.core.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class RuleResolver {

    public static String TAG = "srcomp_schema";

    protected final SQLiteDatabase db;

    /**
     * Maps a "table:key:value..." string to its rules. An empty array records a miss or a failed
     * query, so that combination is not queried again before clearCaches.
     */
    protected KeyValueCache<String, String[]> secondLevelCache;

    /**
     * Maps "scheme:host" to an in-memory MatrixCursor copy of that host's first-level rows,
     * holding the four projected columns.
     */
    protected KeyValueCache<String, Cursor> hostCache;

    public RuleResolver(SQLiteDatabase database) {
        this.db = database;
        secondLevelCache = new SimpleCache<String, String[]>();
        hostCache = new SimpleCache<String, Cursor>();
    }

    public void clearCaches() {
        secondLevelCache.clear();
        hostCache.clear();
    }

    /**
     * Returns null when host or scheme is empty, when the host has no rows, when no row yields
     * rules, or on a query error, which also records error code 2 in StatsCounter. Otherwise the
     * first row in priority order that matches the sid list and yields rules decides the result.
     */
    public String[] queryRules(String host, String scheme, SchemeMatchRule schemeRule) {
        //query all the rules of the host.
        String[] rules = null;
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(scheme)) {
            Cursor oneLevelCursor = null;
            boolean fromCache = false;
            MatrixCursor tempCursor = null;
            String[] projection =
                    new String[] { "ruleprimarykeys", "ruletablename", "commonrule",
                            "matchsid" };
            StringBuilder builder = new StringBuilder();
            // Example: the scheme "myapp" and the host "detail" give the key "myapp:detail".
            builder.append(scheme).append(":").append(host);
            String cacheKey = builder.toString();
            try {
                oneLevelCursor = hostCache.get(cacheKey);
                //query one level table select by host By priority order;
                if (oneLevelCursor == null) {
                    builder = new StringBuilder();
                    builder.append("select * from ").append(getTableName());
                    builder.append(" where ").append("schema");
                    // Single quotes are doubled as SQL literal escaping requires, so O'Neil
                    // becomes 'O''Neil'.
                    builder.append(" = ").append('\'').append(scheme.replace("'", "''")).append('\'');
                    builder.append(" and ").append("host");
                    builder.append(" = ").append('\'').append(host.replace("'", "''")).append('\'');
                    builder.append(" order by priority");
                    Log.d(TAG, "one level table: " + builder.toString());
                    oneLevelCursor = db.rawQuery(builder.toString(), null);
                } else {
                    android.util.Log.d(TAG,
                            "hit host cache key: " + cacheKey + " size: "
                                    + oneLevelCursor.getCount());
                    fromCache = true;
                }

                // moveToFirst also rewinds a cached cursor that an earlier call has already read
                // to its end.
                if (oneLevelCursor.moveToFirst()) {
                    if (!fromCache) {
                        // The copy is built only after a database read, because a cached cursor is
                        // already such a copy.
                        tempCursor = new MatrixCursor(projection, oneLevelCursor.getCount());
                    }
                } else {
                    // an empty result is cached too, so the host is not queried again
                    tempCursor = new MatrixCursor(projection, 1);
                    return null;
                }

                do {
                    int idx_primaryKeys =
                            oneLevelCursor.getColumnIndex("ruleprimarykeys");
                    int idx_tableName =
                            oneLevelCursor.getColumnIndex("ruletablename");
                    int idx_commonRule =
                            oneLevelCursor.getColumnIndex("commonrule");
                    String sidList = oneLevelCursor.getString(oneLevelCursor
                            .getColumnIndex("matchsid"));
                    String primaryKeys = oneLevelCursor.getString(idx_primaryKeys);
                    String tableName = oneLevelCursor.getString(idx_tableName);
                    String commonRule = oneLevelCursor.getString(idx_commonRule);
                    // Rows are copied before the sid filter, so the cached copy holds every row no
                    // matter which schemeRule made this call.
                    if (!fromCache && tempCursor != null) {
                        tempCursor.addRow(new Object[] { primaryKeys, tableName, commonRule,
                                sidList });
                    }

                    // A continue inside do-while still runs the moveToNext condition, so a skipped
                    // row moves on to the next one.
                    if (!schemeRule.matchesSidList(sidList)) {
                        continue;
                    }
                    // A row with no second-level table uses its common rule alone and ends the
                    // search; if the common rule is empty as well, the row is skipped.
                    if (TextUtils.isEmpty(primaryKeys) || TextUtils.isEmpty(tableName)) {
                        if (!TextUtils.isEmpty(commonRule)) {
                            readOneRuleFlag(schemeRule, commonRule);
                            android.util.Log.d(TAG,
                                    "no need query second table, because of ruleprimarykeys or ruletablename is empty.");
                            rules = new String[] { commonRule };
                            break;
                        } else {
                            continue;
                        }
                    }
                    //search second level table;
                    rules = queryTableRules(primaryKeys, tableName, commonRule, schemeRule);
                    if (rules != null && rules.length > 0) {
                        break;
                    }
                    // Resets rules so that an empty array from the second-level cache is not
                    // returned as a result.
                    rules = null;
                } while (oneLevelCursor.moveToNext());
                // the rows after an early break are cached too, so a later hit sees every rule of the host
                while (!fromCache && tempCursor != null && oneLevelCursor.moveToNext()) {
                    tempCursor.addRow(new Object[] {
                            oneLevelCursor.getString(oneLevelCursor.getColumnIndex("ruleprimarykeys")),
                            oneLevelCursor.getString(oneLevelCursor.getColumnIndex("ruletablename")),
                            oneLevelCursor.getString(oneLevelCursor.getColumnIndex("commonrule")),
                            oneLevelCursor.getString(oneLevelCursor.getColumnIndex("matchsid")) });
                }
            } catch (Exception e) {
                e.printStackTrace();
                android.util.Log.e(TAG, "first sql select error : " + e);
                StatsCounter.getInstance().redirectSuccess = 1;
                StatsCounter.getInstance().redirectErrorCode = 2;
                return null;
            } finally {
                // Because the cache write is in finally, the copy is stored on the early return
                // for an empty result and after a break as well.
                if (oneLevelCursor != null) {
                    oneLevelCursor.close();
                }
                if (!fromCache && tempCursor != null) {
                    hostCache.put(cacheKey, tempCursor);
                }
            }
            return rules;
        } else {
            return null;
        }

    }

    /**
     * primaryKeys is a comma-separated list of column names, and each name is matched against the
     * query parameter of the same name. Example: "cityid,!type" in table t with cityid=1 gives
     * "cityid = '1' and (type is not NULL  and type != '')" and the cache key
     * "t:cityid:1!type:null".
     */
    private String[] queryTableRules(String primaryKeys, String tableName, String commonRule,
            SchemeMatchRule schemeRule) {
        String[] rules = null;
        String[] keys = primaryKeys.split(",");
        List<Pair<String, String>> childList = buildKeyPairs(keys, schemeRule);
        // buildKeyPairs returns null only when there are no keys or the rule is null.
        if (childList == null) {
            android.util.Log.d(TAG, "no need query second table, because of childList is empty.");
            return null;
        }
        StringBuilder builder = new StringBuilder();
        StringBuilder keyBuilder = new StringBuilder();
        builder.append("select * from ").append(tableName);
        builder.append(" where ");
        keyBuilder.append(tableName).append(":");
        boolean isFirst = true;
        for (Pair<String, String> pair : childList) {
            // Guards against null entries that a subclass override of buildKeyPairs might return.
            if (pair == null || pair.first == null) {
                continue;
            }
            String firstPart = pair.first;
            boolean isNullCheck = false;
            // a leading "!" negates the match on that column
            if (pair.first.startsWith("!")) {
                isNullCheck = true;
                firstPart = pair.first.substring(1);
            }

            if (!isFirst) {
                builder.append(" and ");
            }
            // Uses the raw name, including any "!", and "null" for a missing value, so a negated
            // condition and a plain condition on the same column get different keys.
            keyBuilder.append(pair.first).append(":").append(pair.second);
            if (isNullCheck) {
                if (pair.second == null) {
                    // A negated column with no parameter value requires the column to be neither
                    // NULL nor empty.
                    builder.append("(").append(firstPart);
                    builder.append(" is not NULL ");
                    builder.append(" and ").append(firstPart).append(" != ").append("'')");
                } else {
                    builder.append("(").append(firstPart).append(" != ").append("'")
                            .append(pair.second.replace("'", "''")).append("").append(firstPart)
                            .append(" is NULL)");
                }

            } else {
                if (pair.second == null) {
                    builder.append("(").append(firstPart);
                    builder.append(" is NULL ");
                    builder.append("").append(firstPart).append(" = ").append("'')");
                } else {
                    // A plain column with a value becomes an equality test against a quoted,
                    // escaped literal.
                    builder.append(firstPart);
                    builder.append(" = ");
                    builder.append("'").append(pair.second.replace("'", "''")).append("'");
                }
            }
            isFirst = false;
        }
        builder.append(" order by priority");
        String fullKey = keyBuilder.toString();
        // A cache hit applies the bridge flags again, so schemeRule is set the same way as after a
        // database read. A two-element entry holds the common rule first, matching the order it
        // was stored in. An empty array is returned unchanged, and the caller treats its zero
        // length as no result.
        if (secondLevelCache != null) {
            rules = secondLevelCache.get(fullKey);
            if (rules != null) {
                android.util.Log.d(TAG, "hit second table cache! key: " + fullKey);
                if (rules.length == 1) {
                    readOneRuleFlag(schemeRule, rules[0]);
                } else if (rules.length == 2) {
                    readTwoRuleFlags(schemeRule, rules[0], rules[1]);
                }
                return rules;
            }
        }
        Cursor c = null;
        try {
            Log.d(TAG, "second level table: " + builder.toString());
            c = db.rawQuery(builder.toString(), null);
            // Only the first row, the lowest priority value, is used.
            if (c.moveToFirst()) {
                String result;
                String useCommon;
                int useCommonRuleIdx = c.getColumnIndex("usecommonrule");
                int ruleIdx = c.getColumnIndex("rule");
                useCommon = c.getString(useCommonRuleIdx);
                result = c.getString(ruleIdx);
                // A null rule becomes "", so the array holds no null; parsing "" as JSON then
                // fails, which leaves the flags unchanged.
                if (TextUtils.isEmpty(result)) {
                    result = "";
                }
                readTwoRuleFlags(schemeRule, commonRule, result);
                // The common rule goes in front only when usecommonrule is "1" and the common rule
                // is non-empty, giving {commonRule, result}.
                if (useCommon.equals("1") && !TextUtils.isEmpty(commonRule)) {
                    rules = new String[] { commonRule, result };
                } else {
                    rules = new String[] { result };
                }
                secondLevelCache.put(fullKey, rules);
            } else {
                secondLevelCache.put(fullKey, new String[] {});
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "search second table fail: " + e);
            StatsCounter.getInstance().redirectSuccess = 1;
            StatsCounter.getInstance().redirectErrorCode = 2;
            rules = null;
            // A failure is cached as an empty array too, so the same key is retried only after
            // clearCaches.
            secondLevelCache.put(keyBuilder.toString(), new String[] {});
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return rules;
    }

    /**
     * For each key, takes the value of the first query parameter whose key matches after one
     * leading "!" is stripped, but the pair keeps the original key. A key with no matching
     * parameter gets null. Example: the keys ["cityid","!type"] and the parameters [cityid=1] give
     * [(cityid,"1"),(!type,null)]. When several parameters share a key, the first one wins.
     */
    protected List<Pair<String, String>> buildKeyPairs(String[] keys, SchemeMatchRule schemeRule) {
        if (keys == null || keys.length == 0 || schemeRule == null) {
            return null;
        }

        List<BaseSchemeObject.QueryParam> queryParams = schemeRule.getQueryParams();
        List<Pair<String, String>> childList = new ArrayList<Pair<String, String>>();
        for (String key : keys) {
            String value = null;
            String realKey = key;
            for (BaseSchemeObject.QueryParam queryParam : queryParams) {
                if (realKey.startsWith("!")) {
                    realKey = realKey.substring(1);
                }
                if (realKey.equals(queryParam.getKey())) {
                    value = queryParam.getValue();
                    break;
                }
            }
            childList.add(new Pair<String, String>(key, value));
        }
        return childList;
    }

    /**
     * The name of the first-level table, which is inserted into the SQL unescaped.
     */
    protected abstract String getTableName();

    /**
     * Both strings must parse as JSON, or nothing is set because the exception is caught. For each
     * field the row's own rule takes precedence over the common rule, and the bridge flag is true
     * only for the value 1. BridgeConfig.scheme is static, so the most recent call wins across all
     * resolvers.
     */
    private void readTwoRuleFlags(SchemeMatchRule schemeRule, String commonRule, String result) {
        try {
            JSONObject firstJsonObj = new JSONObject(result);
            JSONObject commonJsonObj = new JSONObject(commonRule);
            int bridgeFlag;
            if (firstJsonObj.has("")) {
                bridgeFlag = firstJsonObj.optInt("", 0);
            } else {
                bridgeFlag = commonJsonObj.optInt("", 0);
            }
            schemeRule.setBridgeFlag(bridgeFlag == 1);

            BridgeConfig.scheme = firstJsonObj.optString("", "");
            if (firstJsonObj.has("")) {
                BridgeConfig.scheme = firstJsonObj.optString("", "");
            } else {
                BridgeConfig.scheme = commonJsonObj.optString("", "");
            }
            Log.d(TAG, "" + bridgeFlag + "" + BridgeConfig.scheme + "]");
        } catch (Exception e) {
            Log.d(TAG, "【error】read service bridge flag in two rule error.", e);
        }

    }

    /**
     * Reads the same bridge flag and scheme from a single rule; the flag is true only for 1, and
     * invalid JSON leaves both unchanged.
     */
    private void readOneRuleFlag(SchemeMatchRule schemeRule, String result) {
        try {
            JSONObject firstJsonObj = new JSONObject(result);
            int bridgeFlag = firstJsonObj.optInt("", 0);
            schemeRule.setBridgeFlag(bridgeFlag==1);

            BridgeConfig.scheme = firstJsonObj.optString("", "");
            Log.d(TAG, "" + bridgeFlag + "" + BridgeConfig.scheme + "]");
        } catch (Exception e) {
            Log.d(TAG, "【error】read service bridge flag in one rule error.", e);
        }
    }
}
