/*
 * Holds one downloadable component: id, url, checksums and version flags parsed from JSON or a
 * Parcel, plus fields copied from its CompConfig. The config comes from the config text given at
 * construction or from config.json under a static base directory, which setDirs sets for every
 * instance. loadConfig and readConfigJson parse it and applyConfig copies pages, https, tpl,
 * domain lists and template domains into fields. fetchStoken uses tpl and those domain lists with
 * the account provider to set or clear STOKEN cookies. The class also rewrites download URLs to
 * DNS-resolved IPs, matches URLs against webp proxy rules and compares version names.
 */
package com.baidu.cyvoto.component.compmanager.repository;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.provider.account.AccountCallback;
import com.baidu.cyvoto.component.service.resources.publics.PublicResourceRequest;
import com.baidu.cyvoto.component.utils.JsonHelper;
import com.baidu.cyvoto.component.utils.StreamUtils2;
import com.baidu.tuan.core.util.BNCookieManager;
import com.baidu.tuan.core.util.DNSProxyManager;
import com.baidu.tuan.core.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组件信息
 */
public class Component implements Parcelable {

    private static final String TAG = "comp_component";
    private String id;
    private String url;
    private String md5;
    private String md57z;
    private String cdn7zUrl;
    private int down;
    private String version;
    private void setStoken(String stoken){
        this.stoken = stoken;
    }
    private static String presetDir = null;
    /**
     * Set only by fetchStoken: emptied on a non-sync call, or filled from a successful account
     * callback; it is also carried through a Parcel.
     */
    private String stoken;
    private CompConfig config;
    /**
     * Cached config text; once a read from file parses, later reads reuse it instead of opening
     * the file again.
     */
    private String configJson;
    private String depVersion;
    private int packageType = 0;
    private int isForce;
    private int isCard;
    /**
     * pages through extTpl are copies of values from the applied CompConfig; only applyConfig and
     * the Parcel constructor set them, so they stay null or zero until a config has been applied.
     */
    private CompPage[] pages;
    private int canPreload;
    private int useNopProxy;
    private String[] https;
    private String[] resources;
    private String tpl;
    private String[] domainList;
    private TemplateDomains extTpl;
    private String rawJson;
    /**
     * Runs when a stoken fetch has finished its work.
     */
    public interface ComponentTask{
        void exec();
    }

    /**
     * Static, so the directories apply to every Component in the process; without a base directory
     * no config file can be located.
     */
    public static void setDirs(String preset, String available) {
        presetDir = preset;
        baseDir = available;
    }

    /**
     * While empty, getVersionDir, getComponentDir and getConfigFile all return null.
     */
    private static String baseDir = null;

    /**
     * isCard is fixed at 0, and no config is loaded until a method that needs one asks for it.
     */
    public Component(String id, String url, String md5, int down, String version, String depVersion, int packageType, int isForce, int canPreload) {
        this(id, url, md5, down, version, depVersion, packageType, isForce, canPreload, 0);
    }

    protected Component(String id, String url, String md5, int down, String version, String depVersion, int packageType, int isForce, int canPreload, int isCard) {
        this.id = id;
        this.url = url;
        this.md5 = md5;
        this.down = down;
        this.version = version;
        this.depVersion = depVersion;
        this.packageType = packageType;
        this.isForce = isForce;
        this.canPreload = canPreload;
        this.isCard = isCard;

    }

    /**
     * id and url are required, so getString throws if either is missing; every other key is
     * optional and defaults to 0 or empty, except canPreload, which defaults to 1.
     */
    public Component(JSONObject component, String config) throws JSONException {
        this.id = component.getString("id");
        this.url = component.getString("url");
        this.md5 = component.optString("md5");
        cdn7zUrl = component.optString("cdn_7z_url");
        md57z = component.optString("md5_7z");
        this.down = component.optInt("down", 0);
        this.version = component.optString("version");
        this.depVersion = component.optString("depversion");
        this.packageType = component.optInt("packagetype", 0);
        this.isForce = component.optInt("isforce", 0);
        this.isCard = component.optInt("isCard", 0);
        // The full input is kept as text and is also written into the Parcel.
        this.rawJson = component.toString();
        this.configJson = config;
        this.canPreload = component.optInt("canPreload", 1);

        // With config text at hand it is parsed at once; a parse failure is only logged, leaving
        // config null.
        if (!TextUtils.isEmpty(this.configJson)) {
            loadConfig();
        }
    }
    /**
     * Reads the same keys with the same defaults as the JSONObject constructor, from a Gson tree.
     */
    public Component(JsonObject component, String config) throws JsonParseException {
        this.id = JsonHelper.getRequiredString(component,"id") ;
        this.url = JsonHelper.getRequiredString(component,"url");
        this.md5 = JsonHelper.getStringOrEmpty(component,"md5");
        cdn7zUrl = JsonHelper.getStringOrEmpty(component,"cdn_7z_url");
        md57z = JsonHelper.getStringOrEmpty(component,"md5_7z");
        this.down =  JsonHelper.getIntOrDefault(component,"down",0);
        this.version = JsonHelper.getStringOrEmpty(component,"version") ;
        this.depVersion = JsonHelper.getStringOrEmpty(component,"depversion");
        this.packageType =  JsonHelper.getIntOrDefault(component,"packagetype", 0);
        this.isForce =  JsonHelper.getIntOrDefault(component,"isforce", 0);
        this.isCard =  JsonHelper.getIntOrDefault(component,"isCard", 0);
        this.rawJson = component.toString();
        this.configJson = config;
        this.canPreload =  JsonHelper.getIntOrDefault(component,"canPreload", 1);

        if (!TextUtils.isEmpty(this.configJson)) {
            loadConfig();
        }
    }

    public boolean hasCdn7zUrl() {
        return !TextUtils.isEmpty(cdn7zUrl);
    }

    public String getID() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getCdn7zUrl() {
        return cdn7zUrl;
    }

    /**
     * Returns url with its host swapped for the IP from DNSProxyManager, or url unchanged when no
     * IP is known.
     */
    public String getProxiedUrl() {
        return proxyHost(url);
    }

    public String getCdn7zProxiedUrl() {
        return proxyHost(cdn7zUrl);
    }

    private static String proxyHost(String source) {
        String proxiedUrl;
        if (TextUtils.isEmpty(source)) {
            proxiedUrl = null;
        } else {
            proxiedUrl = source;
            try {
                URL u = new URL(source);
                String host = u.getHost();

                String ip = null;
                try {
                    ip = DNSProxyManager.getInstance().getIP(host);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage(), e);
                }

                if (!TextUtils.isEmpty(ip)) {
                    // Only the first occurrence of the host text, the host part of the url, is
                    // swapped.
                    proxiedUrl = u.toString().replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(ip));
                    Log.d(TAG, "dns proxy:" + proxiedUrl);
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }

        }

        return proxiedUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getMd57z() {
        return md57z;
    }

    public boolean isPackageTypeOne(){
        return packageType == 1;
    }

    public int getDown() {
        return down;
    }

    public String getVersion() {
        return version;
    }

    public String getDepVersion() {
        return depVersion;
    }

    public boolean isForce() {
        return isForce == 1;
    }

    public int getCardFlag(){
        return isCard;
    }
    public boolean isCanPreload() {
        return canPreload == 1;
    }

    public boolean isUseNopProxy() {
        return useNopProxy == 1;
    }

    /**
     * True for any non-zero value, whereas isUseNopProxy needs exactly 1.
     */
    public boolean hasNopProxy() {
        return useNopProxy != 0;
    }

    public String[] getHttps() {
        return https;
    }

    public String[] getResources() {
        return resources;
    }

    /**
     * Reads the config field directly without loading, so before a config is applied this is
     * false.
     */
    public boolean isDefaultUa(){
        boolean defaultUa = false;
        if (config != null){
            defaultUa = config.getDefaultUa() == 1;
        }

        return defaultUa;
    }

    /**
     * Returns 0 for no match, 2 for a whitelisted URL and 1 otherwise. On older SDKs, for an empty
     * URL or outside sandbox mode it is always 0.
     */
    public int matchUrlRule(String url) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || TextUtils.isEmpty(url) || !EnvInfo.isSandboxMode()) {
            return 0;
        }

        // false: a config that is already loaded is reused rather than read again.
        CompConfig config = getConfig(false);
        if (config != null) {
            ComponentFilterRules rules = config.getWebpProxy();
            if (rules != null && rules.isEnabled()) {
                // Include patterns are checked before exclude ones, so a URL matching both yields
                // 2.
                ArrayList<Pattern> includePatterns = rules.getIncludePatterns();
                if (includePatterns != null) {
                    for (Pattern pattern : includePatterns) {
                        if (pattern.matcher(url).matches()) {
                            //白名单
                            return 2;
                        }
                    }
                }

                ArrayList<Pattern> excludePatterns = rules.getExcludePatterns();
                if (excludePatterns != null) {
                    for (Pattern pattern : excludePatterns) {
                        if (pattern.matcher(url).matches()) {
                            //黑名单
                            return 0;
                        }
                    }
                }

                //匹配通过
                return 1;
            }
        }

        // No config, no rules, or rules turned off all count as a pass.
        return 1;
    }

    /**
     * False when no config can be loaded; a config without a public-resource filter allows every
     * request.
     */
    public boolean allowsPublicResource(PublicResourceRequest request){
        CompConfig config = getConfig(false);
        boolean allows = false;
        if (config != null){
            ComponentEnableFilter filter = config.getPublicResource();
            allows = filter != null ? filter.isEnabledFor(request) : true;
        }

        return allows;
    }

    /**
     * Tries once to load a missing config; false means neither configJson nor the config file
     * parsed.
     */
    public boolean validate() {
        if (config == null) {
            loadConfig();
            if (config == null) {
                return false;
            }
        }

        return true;
    }


    /**
     * Falls back to reading config.json when no text is cached yet; null if that fails too.
     */
    public String getConfigJson() {
        if (TextUtils.isEmpty(configJson)) {
            readConfigJson();
        }
        return configJson;
    }

    public String getRawJson() {
        return rawJson;
    }

    /**
     * sync forces a reparse even when a config exists, picking up changes to the cached text or
     * the file.
     */
    public CompConfig getConfig(boolean sync) {
        if (config == null || sync) {
            loadConfig();
        }

        return config;
    }

    public void refreshStoken(boolean sync) {
        fetchStoken(sync, null);
    }

    /**
     * There are four paths. With no tpl, done runs at once. A non-sync call clears STOKEN on every
     * configured domain and runs done. A sync call with no provider just runs done. Otherwise
     * tokens are requested from the provider, and done runs from a callback.
     */
    public void fetchStoken(boolean sync, final ComponentTask done){
        if(TextUtils.isEmpty(tpl)){
            if (done != null) {
                done.exec();
            }
        }else if(!sync){
            // A non-sync call only wipes the token and its cookies; nothing is fetched.
            setStoken("");
            if(domainList != null && domainList.length>0){
                for(String domain : domainList){
                    setCookie(domain, "STOKEN=;path=/;HTTPOnly");
                }
                // Cookies are synced once per domain group rather than once per cookie.
                syncCookies();
            }

            if(extTpl != null){
                Map<String, List<String>> templateDomains = extTpl.getTemplateDomains();
                if(templateDomains !=null && templateDomains.size()>0){
                    for (Map.Entry<String, List<String>> entry : templateDomains.entrySet()) {
                        List<String> domains = entry.getValue();
                        if(domains != null && domains.size() != 0){
                            for(String domain: domains){
                                setCookie(domain, "STOKEN=;path=/;HTTPOnly");
                            }
                        }

                    }
                    syncCookies();
                }
            }
            if (done != null) {
                done.exec();
            }
        }else if(CyvotoComponent.getProvider() == null){
            if (done != null) {
                done.exec();
            }
        }else{
            // Handles the token for tpl; a result code of 0 means success and stores the token on
            // domainList.
            AccountCallback callback = new AccountCallback() {
                @Override
                public void onResult(String s, String s1, String stoken, int i) {
                    if(i == 0){
                        setStoken(stoken);
                        if (!TextUtils.isEmpty(stoken)
                                && domainList != null && domainList.length > 0) {
                            for (String domain : domainList) {
                                setCookie(domain, "STOKEN=" + stoken + ";path=/;HTTPOnly");
                            }
                            syncCookies();
                        }
                    }
                    // done runs here only when there are no template domains; otherwise
                    // checkAllDone runs it, without waiting for this callback.
                    if(done != null && (extTpl == null ||
                            extTpl.getTemplateDomains() == null || extTpl.getTemplateDomains().size() == 0)){
                        done.exec();
                    }
                }
            };
            Log.i("domain", "组件调用端上接口获得stoken");
            CyvotoComponent.getProvider().callback(tpl, callback);
            if(extTpl != null) {
                Map<String, List<String>> templateDomains = extTpl.getTemplateDomains();
                if(templateDomains != null && templateDomains.size()>0){
                    // One state object is shared by all template callbacks of this call so they
                    // can tell when the last one has reported.
                    final CallbackState state = new CallbackState();
                    state.maxSize = templateDomains.size();
                    for (Map.Entry<String, List<String>> entry : templateDomains.entrySet()) {
                        String key = entry.getKey();
                        final List<String> stokens = entry.getValue();
                        if(stokens != null && stokens.size() != 0) {
                            state.pendingCount++;
                            // Each template key is fetched separately, and its token is written
                            // only to that key's own domains.
                            CyvotoComponent.getProvider().callback(key, new AccountCallback() {
                                @Override
                                public void onResult(String s, String s1, String stoken, int i) {
                                    state.finishedCount++;
                                    if(i == 0 && stokens.size()>0) {
                                        for (String domain : stokens) {
                                            setCookie(domain, "STOKEN=" + stoken + ";path=/;HTTPOnly");
                                        }
                                        syncCookies();
                                    }
                                    checkAllDone(state, done);
                                }
                            });
                        }else{
                            // Entries with no domains are counted as skipped so the total can
                            // still reach maxSize.
                            state.skippedCount++;
                        }
                    }
                    // Covers the case where every entry was skipped or every callback already
                    // returned during the loop; the completed flag keeps done from running twice.
                    checkAllDone(state, done);
                }
            }

        }
    }

    /**
     * Runs the task once, when finished plus skipped equals the number of template entries. For
     * example, with 3 entries and 1 skipped, it waits for 2 callbacks.
     */
    private void checkAllDone(CallbackState state, ComponentTask task){
        if(state.finishedCount + state.skippedCount == state.maxSize && task != null && !state.completed){
            state.completed = true;
            task.exec();
        }
    }

    private void setCookie(String host, String cookie){
        BNCookieManager cookieManager = BNCookieManager.getInstance(CyvotoComponent.getApplication());
        // Accepting cookies is switched on before each set, so the cookie is stored whatever the
        // earlier setting was.
        cookieManager.setAcceptCookie(true);

        cookieManager.setCookie(host, cookie);
        Log.i("set-domain", "Set cookie for "+ host);
    }

    /**
     * One background thread shared by all components, started on the first sync and kept running.
     */
    private static volatile HandlerThread cookieThread = null;

    private static void syncCookies() {
        final BNCookieManager cookieManager = BNCookieManager.getInstance(CyvotoComponent.getApplication());
        // On Lollipop and later the sync is posted to the cookie thread instead of running on the
        // caller's thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (cookieThread == null) {
                cookieThread = new HandlerThread("setCookieThread");
                cookieThread.start();
            }

            // The handler is bound to the cookie thread's looper, so run executes there.
            Handler uiHandler = new Handler(cookieThread.getLooper());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    cookieManager.sync();
                }
            });
        } else {
            cookieManager.sync();
        }
    }

    /**
     * Progress counters for one fetchStoken call; completed guards against running done more than
     * once.
     */
    private class CallbackState{
        int finishedCount = 0;
        int pendingCount = 0;
        int maxSize = 0;
        int skippedCount = 0;
        boolean completed = false;
    }

    /**
     * Returns true only when the text parses into a CompConfig, which is then applied; on failure
     * the previous config stays in place.
     */
    private synchronized boolean loadConfig() {
        boolean success = false;

        String config = readConfigJson();
        if (!TextUtils.isEmpty(config)) {
            try {
                // When readConfigJson had to go to the file, it has already applied a config from
                // the same text, and it is built and applied again here.
                applyConfig(new CompConfig(new JSONObject(config), getVersionDir()));
                success = true;
            } catch (JSONException e) {
                Log.w("comp", "fail to read conig from json " + this.configJson, e);
            }

        }

        return success;
    }

    /**
     * The cached text wins; otherwise the file is read, parsed and applied, and only text that
     * parses is cached. On any failure it returns null and caches nothing, so the next call tries
     * the file again.
     */
    private String readConfigJson() {
        String config = null;
        if (!TextUtils.isEmpty(configJson)) {
            config = configJson;
        } else {
            File configFile = getConfigFile();
            // A missing file also reports length 0, so it is skipped here without an exception.
            if (configFile != null && configFile.length() > 0) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(configFile);
                    config = StreamUtils2.copyStreamToString(inputStream);
                    if (EnvInfo.isDebug()) {
                        Log.d("comp", "read (" + configFile + ") ");
                    }
                    applyConfig(new CompConfig(new JSONObject(config), getVersionDir()));
                    configJson = config;
                } catch (Exception e) {
                    config = null;
                    Log.w("comp", "fail to read config from file " + configFile, e);
                } finally {
                    StreamUtils2.closeQuietly(inputStream);
                }
            }
        }

        return config;
    }

    /**
     * The file is config.json inside the version directory, or null without a base directory.
     */
    private File getConfigFile() {
        if (TextUtils.isEmpty(baseDir)) {
            return null;
        }
        String versionDir = getVersionDir();
        return new File(versionDir, "config.json");
    }

    /**
     * Built as baseDir/id/version; for example base "/c", id "a" and version "3" give "/c/a/3".
     */
    public String getVersionDir() {
        return TextUtils.isEmpty(baseDir) ? null : baseDir + File.separator + this.id + File.separator + version;
    }

    /**
     * The file URI of this version's files, which a card's relative paths resolve against; empty
     * while baseDir is unset.
     */
    public String getBaseUri() {
        String dir = getVersionDir();
        return dir == null ? "" : "file://" + dir + File.separator;
    }

    /**
     * The parent of every version directory for this id.
     */
    public String getComponentDir() {
        return TextUtils.isEmpty(baseDir) ? null : baseDir + File.separator + this.id;
    }

    /**
     * Synchronized with loadConfig so the copied fields are replaced together.
     */
    public synchronized void applyConfig(CompConfig config) {
        this.config = config;
        if (config != null) {
            this.pages = config.getPages();
            this.canPreload = config.getCanPreload();
            https = config.getHttps();
            useNopProxy = config.getUseNopProxy();
            resources = config.getResources();
            tpl = config.getTpl();
            domainList = config.getDomainList();
            extTpl = config.getExtTpl();
        } else {
            this.pages = null;
            https = null;
            useNopProxy = 0;
            resources = null;
            tpl = null;
            domainList = null;
            extTpl = null;
        }
    }

    /**
     * Loads the config lazily when no pages are known, then returns the first page whose name
     * matches exactly; null for an empty name or no match.
     */
    public CompPage getPage(String page) {

        if (!TextUtils.isEmpty(page)) {
            if (pages == null) {
                loadConfig();
            }

            if (pages != null) {
                for (CompPage p : pages) {
                    if (p.getName().equals(page)) {
                        return p;
                    }
                }
            }

        }

        return null;
    }


    /**
     * Throws for null or a different id. Dot-separated numeric parts compare as numbers, so "1.10"
     * is newer than "1.9" and "10" newer than "9". If the other version is empty this one counts
     * as newer, even when both are empty; if only this one is empty it is not newer.
     */
    public boolean isNewerThan(Component com) {
        if (com == null) {
            throw new IllegalArgumentException("component is null, why are you comparing..");
        }
        if (!this.id.equals(com.getID())) {
            throw new IllegalArgumentException("component id not match, why are you comparing..");
        }
        boolean newer = true;
        if (!TextUtils.isEmpty(com.getVersion())) {
            if (TextUtils.isEmpty(this.version)) {
                newer = false;
            } else {
                newer = compareVersionNames(this.version, com.getVersion()) > 0;
            }
        }
        return newer;
    }

    /**
     * Compares dot-separated parts in turn and returns negative, zero or positive. For "1.10" and
     * "1.9", the parts 1 and 1 tie, then "10" beats "9" by length.
     */
    public static int compareVersionNames(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.min(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String x = pa[i];
            String y = pb[i];
            boolean dx = x.matches("\\d+");
            boolean dy = y.matches("\\d+");
            int c;
            if (dx && dy) {
                // Leading zeros are dropped but one digit is kept, so "007" becomes "7" and "000"
                // becomes "0".
                x = x.replaceFirst("^0+(?=\\d)", "");
                y = y.replaceFirst("^0+(?=\\d)", "");
                // With no leading zeros, a longer digit string is the bigger number; strings of
                // equal length compare as text.
                c = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
            } else if (dx != dy) {
                // A numeric part sorts below a non-numeric one, so "1.2" is older than "1.beta".
                c = dx ? -1 : 1;
            } else {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        // When one version is a prefix of the other, the one with more parts is newer: "1.2"
        // against "1.2.1" gives -1.
        return pa.length - pb.length;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        // Two components are equal only when md5, version and id all match.
        if (obj instanceof Component) {
            return md5.equals(((Component) obj).md5) &&
                    this.version.equals(((Component) obj).version) &&
                    this.id.equals(((Component) obj).getID());
        }

        return false;
    }

    @Override
    public String toString() {
        return "{id:" + this.id
                + ", url:" + this.url
                + ", md5:" + this.md5
                + ", down:" + this.down
                + ", version:" + this.version
                + ", config:" + this.config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes must match the reads in Component(Parcel); subclasses append their own
     * fields after these. cdn7zUrl and md57z are not written, so a rebuilt copy has neither.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.url);
        dest.writeString(this.md5);
        dest.writeInt(this.down);
        dest.writeString(this.version);
        dest.writeParcelable(this.config, flags);
        dest.writeString(this.depVersion);
        dest.writeInt(this.packageType);
        dest.writeInt(this.isForce);
        dest.writeInt(this.isCard);
        dest.writeInt(this.canPreload);
        dest.writeString(this.rawJson);
        dest.writeString(this.configJson);
        dest.writeString(this.stoken);

    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    protected Component(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
        this.md5 = in.readString();
        this.down = in.readInt();
        this.version = in.readString();
        this.config = in.readParcelable(CompConfig.class.getClassLoader());
        this.depVersion = in.readString();
        this.packageType = in.readInt();
        this.isForce = in.readInt();
        this.isCard = in.readInt();
        this.canPreload = in.readInt();
        this.rawJson = in.readString();
        this.configJson = in.readString();
        this.stoken = in.readString();
        // The config-derived fields are taken from the parceled config, while canPreload keeps its
        // parceled value.
        if (this.config != null) {
            pages = this.config.getPages();
            https = this.config.getHttps();
            useNopProxy = this.config.getUseNopProxy();
            resources = this.config.getResources();
            domainList = this.config.getDomainList();
            tpl = this.config.getTpl();
            extTpl = this.config.getExtTpl();
        }
    }

    /**
     * Android finds this static CREATOR to rebuild a Component from a Parcel.
     */
    public static final Creator<Component> CREATOR = new Creator<Component>() {
        @Override
        public Component createFromParcel(Parcel source) {
            return new Component(source);
        }

        @Override
        public Component[] newArray(int size) {
            return new Component[size];
        }
    };

}
