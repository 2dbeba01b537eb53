/*
 * Keeps the app's persisted settings in one place. A global SharedPreferences file holds the
 * heartbeat values, the cached login and a signed debug-config entry. Per-account preference files
 * hold sync timestamps, PreferencesUtil holds the JSON init info and the account-to-connName map,
 * and UsersDBUtil holds saved user configs. The static block opens the global file, gets the
 * database helper and runs checkConfigData, which checks the signed config entry against this
 * device's IMEI and stores the resulting option word encrypted in secdata. getOption later
 * decrypts secdata with datakey and reads one bit. Each connName method loads the whole map from
 * JSON, changes one entry and writes the whole map back.
 */
package com.baidu.blink.utils;

import com.baidu.blink.application.Constant;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.db.AccountUtil;
import com.baidu.blink.db.UsersDBUtil;
import com.baidu.blink.entity.BlkInitInfo;
import com.baidu.blink.model.User;
import com.baidu.blink.utils.coder.AES;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceUtil{
    private static final String TAG = "PreferenceUtil";
    // 全局配置
    private static final String GLOBAL_PREFERENCES = "com.baidu.bridge.global";
    // 保存建立时间戳key
    public static final String TIMESTAMP_USER = "timestamp_user";
    public static final String TIMESTAMP_FRIEND = "timestamp_friend";
    public static final String TIMESTAMP_GROUP = "timestamp_group";
    public static final String TIMESTAMP_TEAM = "timestamp_team";
    public static final String TIMESTAMP_BLOCK = "timestamp_block";

    // 签名间隔
    private static final String HB_KEEP_ALIVE = "sign_interval";

    // 签名超时时间
    private static final String HB_ECHO_TIMEOUT = "echo_timeout";

    // 初始化数据的key
    private static final String INIT_DATA = "blink_init_data";

    // 保存账号与connName的对应关系
    private static final String CONN_NAME_MAP = "conn_name_map";

    // 用于控制debug的数据
    private static final String CONFIG_DATA = "data";
    /**
     * Key derived from the device IMEI in checkConfigData; getOption decrypts secdata with it, so
     * both are set by the same check.
     */
    private static byte[] datakey = null;
    /**
     * Encrypted text of the option word; while it is empty, getOption reruns the config check
     * before reading.
     */
    private static String secdata = "";
    private static SharedPreferences globalPreferences;
    //本地用户数据库
    private static UsersDBUtil userDB;
    //标志
    public static final int CONFIG_DEBUG = 2;
    /**
     * Option numbers are 1-based bit positions in the decrypted word: CONFIG_LOG is bit 0,
     * CONFIG_DEBUG bit 1 and CONFIG_SIGN bit 2; getOption accepts only CONFIG_MIN through
     * CONFIG_MAX.
     */
    public static final int CONFIG_LOG = 1;
    public static final int CONFIG_SIGN = 3;
    private static final int CONFIG_MAX = CONFIG_SIGN;
    private static final int CONFIG_MIN = CONFIG_LOG;
    static {
        // Order matters: globalPreferences must be assigned before init, because checkConfigData
        // reads it. BlinkApplication.context must already be set when this class is first touched.
        globalPreferences = BlinkApplication.context.getSharedPreferences(GLOBAL_PREFERENCES, Context.MODE_PRIVATE);
        userDB = UsersDBUtil.getInstance();
        init();
    }

    private static void init(){
        // 检查debug数据是否合格
        checkConfigData();
    }

    /**
     * 从SharedPreferences中获取JSON格式的数据，并且返回BlkInitInfo对象
     */
    public static BlkInitInfo getInitInfo() {
        BlkInitInfo blkInitInfo = null;
        // Stored under INIT_DATA through PreferencesUtil, not in the global file; empty text or
        // malformed JSON (stack trace printed) yields null.
        String jsonData = PreferencesUtil.getString(INIT_DATA, "");

        if (JudgementUtil.isNotEmpty(jsonData)) {
            Gson gson = new Gson();
            try {
                blkInitInfo = gson.fromJson(jsonData, BlkInitInfo.class);
                BlkLogUtil.i(TAG, "mBlkIniInfo:" + blkInitInfo);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return blkInitInfo;
    }

    // 将BlkInitInfo转为JSON格式的字符串，保存到SharedPreferences中
    public static void setInitInfo(BlkInitInfo blkIniInfo) {
        // A null argument, or a Gson failure, stores an empty string in place of the JSON.
        String jsonData = "";
        if (blkIniInfo != null) {
            Gson gson = new Gson();
            try {
                jsonData = gson.toJson(blkIniInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PreferencesUtil.putString(INIT_DATA, jsonData);
    }

    /**
     * 获取connName，返回account对应的connName
     */
    public static byte[] getConnNameByAccount(String account) {
        String connName = null;
        Map<String, String> connNameMap = new HashMap<String, String>();
        String jsonData = PreferencesUtil.getString(CONN_NAME_MAP, "");
        if (JudgementUtil.isNotEmpty(jsonData)) {
            // If the stored text is not valid JSON, parserToMap returns an empty map, so the write
            // below replaces the stored map with one holding only this account.
            connNameMap = parserToMap(jsonData);
        }

        connName = connNameMap.get(account);

        // account没有对应connName时，设置account对应的connName
        if (connName == null) {
            // 生成随机的connName
            connName = Tools.getRandomConnName();
            // The first call for an account creates and persists a random name; later calls return
            // that same name until setConnNameByAccount or removeConnNameByAccount changes it.
            connNameMap.put(account, connName);
            PreferencesUtil.putString(CONN_NAME_MAP, new JSONObject(connNameMap).toString());
        }

        BlkLogUtil.i(TAG, "get account:"+account+" conn_name:"+connName);
        // The bytes use the platform default charset.
        return connName.getBytes();
    }

    /**
     * 重置connName，重置后覆盖account的connName
     */
    public static void setConnNameByAccount(String account) {
        Map<String, String> connNameMap = new HashMap<String, String>();
        String jsonData = PreferencesUtil.getString(CONN_NAME_MAP, "");
        if (JudgementUtil.isNotEmpty(jsonData)) {
            connNameMap = parserToMap(jsonData);
        }
        // Unlike getConnNameByAccount, this always replaces any existing name for the account with
        // a new random one.
        String connName = Tools.getRandomConnName();

        // 生成重置的connName
        connNameMap.put(account, connName);
        PreferencesUtil.putString(CONN_NAME_MAP, new JSONObject(connNameMap).toString());

        BlkLogUtil.i(TAG, "reset account:" + account + " conn_name:" + connName);
    }

    /**
     * 删除account对应的connName
     */
    public static void removeConnNameByAccount(String account) {
        Map<String, String> connNameMap = new HashMap<String, String>();
        String jsonData = PreferencesUtil.getString(CONN_NAME_MAP, "");
        if (JudgementUtil.isNotEmpty(jsonData)) {
            connNameMap = parserToMap(jsonData);
        }
        // Writes back only when the account was present, so removing an unknown account leaves
        // storage untouched.
        if (connNameMap.containsKey(account)) {
            connNameMap.remove(account);
            PreferencesUtil.putString(CONN_NAME_MAP, new JSONObject(connNameMap)
                    .toString());

            BlkLogUtil.i(TAG, "remove account:" + account);
        }
    }

    /**
     * 将已连接过的account与其connName以JSON格式存到SharedPreferences，
     * 需要时将其转为Map格式，
     * 以供读取user的connName
     */
    public static Map<String, String> parserToMap(String jsonString) {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jb;
        try {
            jb = new JSONObject(jsonString);
            Iterator<String> keys = jb.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is kept as its toString text, so a numeric or nested JSON value
                // becomes its string form.
                String value = jb.get(key).toString();
                map.put(key, value);
            }
        } catch (JSONException e) {
            // The JSONObject constructor fails before any entry is added, so malformed JSON yields
            // an empty map.
            BlkLogUtil.i(TAG, "");
        }
        return map;
    }

    public static int getKeepAlive(){
        // The defaults of 80 and 30 apply when these keys were never written.
        return globalPreferences.getInt(HB_KEEP_ALIVE, 80);
    }

    public static int getKeepAliveTimeout(){
        return globalPreferences.getInt(HB_ECHO_TIMEOUT, 30);
    }
    public static boolean getOption(int option){

        // Empty secdata means the config check never produced a value, so it is run again before
        // this read.
        if(!JudgementUtil.isNotEmpty(secdata)){
            init();
        }

        if(option >= CONFIG_MIN && option <= CONFIG_MAX){
            try {
                // Decrypts the stored word and parses it as an int; any failure here is caught and
                // the option reads as false.
                int result = Integer.parseInt(AES.decrypt(datakey,secdata).trim());
                // Extracts bit option-1. With a decrypted word of 5 (binary 101), CONFIG_LOG (1)
                // gives 1, CONFIG_DEBUG (2) gives 0 and CONFIG_SIGN (3) gives 1.
                int flag = (result & (1<<(option-1)))>>(option-1);
                if(flag == 1){
                    return true;
                }else{
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    private static boolean checkConfigData(){
        boolean result = false;
        // Expected form is "<word>+<imei>:<signature>"; the text before the first ':' is the
        // signed payload.
        String configData = globalPreferences.getString(CONFIG_DATA, "");

        if(JudgementUtil.isNotEmpty(configData)){
            try{
                int sep = configData.indexOf(":");
                // sep > 0 requires a non-empty payload before the colon; without one, only the
                // finally block below acts.
                if(sep > 0){
                    String original = configData.substring(0,sep);
                    String encodedSign = configData.substring(sep+1).trim();

                    KeyFactory keyFactory = KeyFactory.getInstance("DSA");
                    //验证签名用的公钥
                    StringBuffer sb = new StringBuffer();
                    // Public key text, turned into bytes by AES.toByte for the X.509 key spec and
                    // DSA key factory below.
                    sb.append("308201B73082012C06072A8648CE3804013082011F02818100FD7F53811D");
                    sb.append("75122952DF4A9C2EECE4E7F611B7523CEF4400C31E3F80B6512669455D402251FB593D8");
                    sb.append("D58FABFC5F5BA30F6CB9B556CD7813B801D346FF26660B76B9950A5A49F9FE8047B1022");
                    sb.append("C24FBBA9D7FEB7C61BF83B57E7C6A8A6150F04FB83F6D3C51EC3023554135A169132F67");
                    sb.append("5F3AE2B61D72AEFF22203199DD14801C70215009760508F15230BCCB292B982A2EB840B");
                    sb.append("F0581CF502818100F7E1A085D69B3DDECBBCAB5C36B857B97994AFBBFA3AEA82F9574C0");
                    sb.append("B3D0782675159578EBAD4594FE67107108180B449167123E84C281613B7CF09328CC8A6");
                    sb.append("E13C167A8B547C8D28E0A3AE1E2BB3A675916EA37F0BFA213562F1FB627A01243BCCA4F");
                    sb.append("1BEA8519089A883DFE15AE59F06928B665E807B552564014C3BFECF492A038184000281");
                    sb.append("8067087831B9CB2BDE86DEBB32EA889EAA89AFED4CAFAC4DD26079A61137EEB90EA662C");
                    sb.append("C5B323DA41E1058EFFC996AF16927C21E23C3F6BED2E4ADB6BC6E5F404F0866363ECC71");
                    sb.append("E95D2747BA8C6BB46D379F4EF9BE7DF3FA1AD88C2734F1B1F0D27A60C402B8F386AD2BE");
                    sb.append("306F8415AB3BAFA9DE7DE9802C0A02F177917F6508003");

                    KeySpec keySpec = new X509EncodedKeySpec(AES.toByte(sb.toString()));
                    PublicKey pubKey = keyFactory.generatePublic(keySpec);
                    Signature signature = Signature.getInstance(pubKey.getAlgorithm());
                    signature.initVerify(pubKey);

                    // The signature covers the whole payload, IMEI part included, as
                    // default-charset bytes.
                    signature.update(original.getBytes(), 0, original.getBytes().length);

                    // A payload without '+' makes indexOf return -1 and substring throw, which the
                    // catch below logs.
                    String time  = original.substring(0,original.indexOf("+"));
                    String imei = original.substring(original.indexOf("+") + 1);

                    // datakey comes from the device IMEI; getOption later uses it to decrypt
                    // whatever is stored in secdata here.
                    datakey = AES.getRawKey(MobileUtil.getImei(BlinkApplication.context).getBytes());
                    // Only a valid signature whose payload IMEI equals this device's IMEI stores
                    // the signed word; anything else stores "0", which turns every option off.
                    if(signature.verify(AES.toByte(encodedSign)) && imei.equals(MobileUtil.getImei(BlinkApplication.context))){
                        secdata = AES.encrypt(datakey,time);
                    }else{
                        secdata = AES.encrypt(datakey,"0");
                    }
                }
            }catch (Exception e){
                BlkLogUtil.e(TAG, e.toString());
            }finally{
                // If secdata is still empty after a failure, this falls back to an encrypted "0",
                // so getOption reads every option as false.
                if(!JudgementUtil.isNotEmpty(secdata)){
                    try {
                        secdata = AES.encrypt(datakey,"0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    public static User getCacheUser(){
    	User user = null;
    	// Returns null when no account is cached or it is only whitespace; the password and flags
    	// are read only for a non-blank account.
    	String userName = globalPreferences.getString(CACHE_USER_ACCOUNT, "");
    	if(!"".equals(userName.trim())){
        	String passWord = globalPreferences.getString(CACHE_USER_PASSWORD, "");
        	boolean isRemember = globalPreferences.getBoolean(CACHE_USER_ISREMEMBER, false);
        	boolean isHide = globalPreferences.getBoolean(CACHE_USER_ISHIDE, false);
        	
        	user = new User(userName, passWord);
            user.isRememberPassword = isRemember;
            user.isHide = isHide;
    	}
    	
    	return user;
    }
    /**
     * Compile-time constants, so using them above their declaration compiles.
     */
    private static final String CACHE_USER_ACCOUNT = "cache_user_account";
    private static final String CACHE_USER_PASSWORD = "cache_user_password";
    private static final String CACHE_USER_ISREMEMBER = "cache_user_isremember";
    private static final String CACHE_USER_ISHIDE = "cache_user_ishide";
    public static void saveCacheUser(User user){
    	// commit writes synchronously; user must be non-null, and all four cached fields are
    	// overwritten together.
    	SharedPreferences.Editor editor = globalPreferences.edit();
		editor.putString(CACHE_USER_ACCOUNT, user.account);
		editor.putString(CACHE_USER_PASSWORD, user.password);
		editor.putBoolean(CACHE_USER_ISREMEMBER, user.isRememberPassword);
		editor.putBoolean(CACHE_USER_ISHIDE, user.isHide);
		editor.commit();
    }
    public static void clearCacheuser(){
    	// Removes only the four cache keys, leaving the heartbeat and config data in the global
    	// file.
    	SharedPreferences.Editor editor = globalPreferences.edit();
		editor.remove(CACHE_USER_ACCOUNT);
		editor.remove(CACHE_USER_PASSWORD);
		editor.remove(CACHE_USER_ISREMEMBER);
		editor.remove(CACHE_USER_ISHIDE);
		editor.commit();
    }
    
    //保存当前用户的某条数据的时间戳
    public static void saveUserTimestamp(String key,long timestamp){
        // Timestamps live in a preferences file named after the logged-in account, so a current
        // user must be set before calling.
        SharedPreferences sharedPreferences = getSharedPreferences(AccountUtil.getInstance().getNowUser().account);
        sharedPreferences.edit().putLong(key, timestamp).commit();
    }
    
    //清空当前用户保存的全部时间戳
    public static void removeUserTimestamp(String prefsKey) {
        SharedPreferences sharedPreferences = getSharedPreferences(AccountUtil.getInstance().getNowUser().account);
        // Clears every key in the current account's file, not a single timestamp.
        sharedPreferences.edit().clear().commit();
    }
    
    public static void clearUserTimestamp(String userName) {
    	// Does the same clearing as above for a named account, without needing a logged-in user.
    	getSharedPreferences(userName).edit().clear().commit();
    }
    
    //获得已保存的用户名列表
    public static LinkedList<String> getSavedUserList(){
    	return userDB.getUserNameList();
    }
    
    public static SharedPreferences getSharedPreferences(String key){
    	return BlinkApplication.context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }
    
    //清除保存的SharePreferences
    public static void removeSharedPreferences(String accountName) {
        // Deletes the account's XML file from both Constant paths. The second delete needs no
        // exists check, because delete on a missing file just returns false.
        File sharedFile = new File(Constant.SAMSUNG_SHARE_PREFS_PATH + "/" + accountName + ".xml");
        if (sharedFile.exists()) {
        	sharedFile.delete();
        }
		sharedFile = new File(Constant.SHARE_PREFS_PATH + "/" + accountName + ".xml");
		sharedFile.delete();
    }
    
    
    //保存用户信息
    public static void saveUserConfig(User user) {
    	userDB.replace(user);
    }
    
    //根据账号获得一个用户的配置信息
    public static User getSavedUserConfig(String account) {
    	return userDB.getUserByAccount(account);
    }
    
}
