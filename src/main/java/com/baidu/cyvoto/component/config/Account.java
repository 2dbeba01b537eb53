/*
 * Holds one user's account and login state, built from a JSON object whose known keys fill the
 * public fields and whose unrecognised keys are kept as strings in otherParamsMap. toString writes
 * the fields back under the same keys the constructor reads, followed by the extra entries. equals
 * and hashCode cover the string fields and isLogin, but neither isInitialPortrait nor the extra
 * entries.
 */
package com.baidu.cyvoto.component.config;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.utils.JsonUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Account
{
    /**
     * String fields start as "" rather than null, so keys missing from the JSON leave empty text.
     */
    public String uid = "";
    // 用户名
    public String userName = "";
    // 显示昵称
    public String displayName = "";
    public String mobile = "";
    public String bduss = "";
    public String stoken = "";
    public String portrait = "";
    public String newPortrait = "";
    public String newNick = "";
    public boolean isLogin = false;
    public boolean isInitialPortrait = false;

    /**
     * Shared default that CompConfigService.getAccount returns when no Account is stored; every
     * such caller receives this same instance.
     */
    public static Account EMPTY = new Account();

    /**
     * Null until the constructor meets a key it has no field for; then it holds those keys with
     * their values as strings.
     */
    public Map<String, String> otherParamsMap;

    public Account ()
    {}

    /**
     * Throws IllegalArgumentException for null input. Every value is read with optString, so
     * numbers and booleans arrive as text: {"uid":12,"isLogin":true,"foo":"x"} yields uid "12",
     * isLogin true and otherParamsMap {foo=x}, with other fields left at their defaults.
     */
    public Account (JSONObject json) throws JSONException
    {
        if (json == null)
        {
            throw new IllegalArgumentException();
        }
        Map<String, String> other = null;
        String key = null;
        for (Iterator<String> it = json.keys(); it.hasNext();)
        {
            key = it.next();
            String value = json.optString(key);
            switch (key)
            {
                case "uid":
                    uid = value;
                    break;
                // The JSON key is "uName", not "userName"; toString writes it under the same key.
                case "uName":
                    userName = value;
                    break;
                case "displayName":
                    displayName = value;
                    break;
                case "mobile":
                    mobile = value;
                    break;
                case "bduss":
                    bduss = value;
                    break;
                case "stoken":
                    stoken = value;
                    break;
                case "isLogin":
                    // Empty text is read as false; Boolean.parseBoolean gives true only for "true"
                    // in any letter case, so "1" or "yes" also give false.
                    if (TextUtils.isEmpty(value))
                    {
                        value = "false";
                    }
                    isLogin = Boolean.parseBoolean(value);
                    break;
                case "portrait":
                    portrait = value;
                    break;
                case "isInitialPortrait":
                    if (TextUtils.isEmpty(value))
                    {
                        value = "false";
                    }
                    isInitialPortrait = Boolean.parseBoolean(value);
                    break;
                case "newPortrait":
                    newPortrait = value;
                    break;
                case "newNick":
                    newNick = value;
                    break;
                // Any key without its own case ends here; the map is created lazily, so it stays
                // null when the JSON holds only known keys.
                default:
                    if (other == null)
                    {
                        other = new ArrayMap<String, String>();
                    }
                    other.put(key, value);
                    break;
            }
            // Runs after every key once an extra has been seen; repeated copies overwrite with
            // identical values, so the end state matches the collected map.
            if (other != null)
            {
                putOtherParams(other);
            }
        }
    }

    /**
     * Creates otherParamsMap on first use, then merges in the given entries, replacing values for
     * keys already present.
     */
    private void putOtherParams (Map<String, String> otherParams)
    {
        if (otherParamsMap == null)
        {
            otherParamsMap = new ArrayMap<String, String>();
        }
        otherParamsMap.putAll(otherParams);
    }

    private Map<String, String> getOtherParams ()
    {
        return otherParamsMap;
    }

    /**
     * Builds the JSON text with JsonUtils: the eleven fixed keys first, then each extra entry.
     * Extras gathered by the constructor only use keys outside the fixed set, so they add keys
     * rather than repeat one.
     */
    public String toString ()
    {
        JsonUtils.JsonObjectBuilder sb = JsonUtils.newBuilder();
        sb.put("uid", uid);
        sb.put("uName", userName);
        sb.put("displayName", displayName);
        sb.put("mobile", mobile);
        sb.put("bduss", bduss);
        sb.put("stoken", stoken);
        sb.put("isLogin", isLogin);
        sb.put("portrait", portrait);
        sb.put("isInitialPortrait", isInitialPortrait);
        sb.put("newPortrait", newPortrait);
        sb.put("newNick", newNick);
        if (getOtherParams() != null && getOtherParams().size() != 0)
        {
            for (Map.Entry<String, String> entry : getOtherParams().entrySet())
            {
                sb.put(entry.getKey(), entry.getValue());
            }
        }
        return sb.build();
    }

    /**
     * Combines the same ten fields that equals compares, each step multiplying by 31; isLogin adds
     * 0 when true and 1 when false. A field added to equals must be added here too, or equal
     * accounts could hash differently.
     */
    @Override
    public int hashCode ()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((uid == null) ? 0 : uid.hashCode());
        result = prime * result + ((userName == null) ? 0 : userName.hashCode());
        result = prime * result + ((displayName == null) ? 0 : displayName.hashCode());
        result = prime * result + ((mobile == null) ? 0 : mobile.hashCode());
        result = prime * result + ((bduss == null) ? 0 : bduss.hashCode());
        result = prime * result + ((stoken == null) ? 0 : stoken.hashCode());
        result = prime * result + (isLogin ? 0 : 1);
        result = prime * result + ((portrait == null) ? 0 : portrait.hashCode());
        result = prime * result + ((newPortrait == null) ? 0 : newPortrait.hashCode());
        result = prime * result + ((newNick == null) ? 0 : newNick.hashCode());
        return result;
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a plain Account. Each
     * string field is compared null-safely: two nulls match, while null against a value does not.
     */
    @Override
    public boolean equals (Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Account other = (Account) obj;
        if (uid == null)
        {
            if (other.uid != null)
                return false;
        }
        else if (!uid.equals(other.uid))
            return false;
        if (userName == null)
        {
            if (other.userName != null)
                return false;
        }
        else if (!userName.equals(other.userName))
            return false;
        if (displayName == null)
        {
            if (other.displayName != null)
                return false;
        }
        else if (!displayName.equals(other.displayName))
            return false;
        if (mobile == null)
        {
            if (other.mobile != null)
                return false;
        }
        else if (!mobile.equals(other.mobile))
            return false;
        if (bduss == null)
        {
            if (other.bduss != null)
                return false;
        }
        else if (!bduss.equals(other.bduss))
            return false;
        if (stoken == null)
        {
            if (other.stoken != null)
                return false;
        }
        else if (!stoken.equals(other.stoken))
            return false;
        if (isLogin != other.isLogin)
            return false;
        if (portrait == null)
        {
            if (other.portrait != null)
                return false;
        }
        else if (!portrait.equals(other.portrait))
            return false;
        if (newPortrait == null)
        {
            if (other.newPortrait != null)
                return false;
        }
        else if (!newPortrait.equals(other.newPortrait))
            return false;
        if (newNick == null)
        {
            if (other.newNick != null)
                return false;
        }
        else if (!newNick.equals(other.newNick))
            return false;
        return true;
    }
}
