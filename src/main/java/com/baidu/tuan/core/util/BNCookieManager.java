/*
 * Gives the app one shared cookie store, created on the first getInstance as a
 * DefaultCookieManager. It holds HttpCookie objects in a list, with their absolute expiry in a map
 * beside it. Persistent cookies are loaded in the constructor and written back only when sync or
 * stopSync runs. setCookie parses, filters by domain and replaces cookies with the same name,
 * domain and path; getCookie picks those whose domain, path prefix and secure flag fit the url.
 * Every method that touches the list is synchronized on the instance.
 */
package com.baidu.tuan.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's cookie store: the http services send its cookies with each request and keep the
 * cookies that answers set; the account sets the login cookies in it.
 */
public abstract class BNCookieManager {

    private static BNCookieManager instance;

    public static synchronized BNCookieManager getInstance(Context context) {
        if (instance == null) {
            // The application context is used when present, otherwise the given one; later calls
            // ignore their context.
            instance = new DefaultCookieManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public abstract void sync();

    public abstract void startSync();

    public abstract void stopSync();

    public abstract void setAcceptCookie(boolean accept);

    public abstract boolean acceptCookie();

    /** Keeps the cookie of a Set-Cookie header ("name=value; domain=...; max-age=...") for url. */
    public abstract void setCookie(String url, String cookie);

    /** The cookies to send to url, "a=1; b=2", or null when there are none. */
    public abstract String getCookie(String url);

    public abstract void removeSessionCookie();

    public abstract void removeAllCookie();

    public abstract boolean hasCookies();

    public abstract void removeExpiredCookie();

    /**
     * Cookies in memory, saved to the "cookies" preferences by sync(); session cookies (those
     * without an expiry) are not saved.
     */
    public static class DefaultCookieManager extends BNCookieManager {

        private static final String PREFS = "cookies";
        private final SharedPreferences prefs;
        private final List<HttpCookie> cookies = new ArrayList<HttpCookie>();
        /**
         * Absolute expiry in epoch milliseconds, the value sync writes out. HttpCookie equality
         * goes by name, domain ignoring case, and path, so this map holds one expiry per such
         * identity.
         */
        private final Map<HttpCookie, Long> expires = new HashMap<HttpCookie, Long>();
        private boolean accept = true;

        public DefaultCookieManager(Context context) {
            prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // Each saved line is domain, path, name, value and expiry millis separated by tabs.
            // Limit -1 keeps empty fields, so an empty value still yields five fields. An empty
            // preference gives one line with one field, which is skipped.
            for (String line : prefs.getString("all", "").split("\n")) {
                String[] f = line.split("\t", -1);
                if (f.length == 5) {
                    HttpCookie c = new HttpCookie(f[2], f[3]);
                    c.setDomain(f[0]);
                    c.setPath(f[1]);
                    // The saved expiry becomes seconds left, e.g. an expiry 90000 ms ahead gives
                    // max-age 90, while expires keeps the absolute value so sync writes the same
                    // number again.
                    c.setMaxAge((Long.parseLong(f[4]) - System.currentTimeMillis()) / 1000);
                    if (!c.hasExpired()) {
                        cookies.add(c);
                        expires.put(c, Long.parseLong(f[4]));
                    }
                }
            }
        }

        @Override
        public synchronized void sync() {
            StringBuilder sb = new StringBuilder();
            long now = System.currentTimeMillis();
            for (HttpCookie c : cookies) {
                // Only cookies with a non-negative max-age are written, so session cookies
                // (max-age -1) live only in memory.
                if (c.getMaxAge() >= 0 && !c.hasExpired()) {
                    sb.append(c.getDomain()).append('\t').append(c.getPath()).append('\t').append(c.getName())
                            .append('\t').append(c.getValue()).append('\t')
                            .append(expires.containsKey(c) ? expires.get(c) : now + c.getMaxAge() * 1000).append('\n');
                }
            }
            prefs.edit().putString("all", sb.toString()).apply();
        }

        @Override
        public void startSync() {
        }

        @Override
        public void stopSync() {
            sync();
        }

        @Override
        public synchronized void setAcceptCookie(boolean accept) {
            this.accept = accept;
        }

        @Override
        public synchronized boolean acceptCookie() {
            return accept;
        }

        @Override
        public synchronized void setCookie(String url, String cookie) {
            if (!accept || url == null || cookie == null) {
                return;
            }
            URI uri;
            try {
                uri = URI.create(withScheme(url));
            } catch (IllegalArgumentException e) {
                return;
            }
            if (uri.getHost() == null) {
                return;
            }
            List<HttpCookie> parsed;
            try {
                // HttpCookie.parse expects a header line, so a bare "a=1; path=/" is prefixed with
                // "Set-Cookie:"; a malformed value makes it throw, and nothing is stored.
                parsed = HttpCookie.parse(cookie.startsWith("Set-Cookie") ? cookie : "Set-Cookie:" + cookie);
            } catch (IllegalArgumentException e) {
                return;
            }
            for (HttpCookie c : parsed) {
                if (c.getDomain() == null) {
                    c.setDomain(uri.getHost());
                }
                if (!domainMatches(c.getDomain(), uri.getHost())) {
                    continue;
                }
                if (c.getPath() == null) {
                    c.setPath("/");
                }
                // A cookie with the same name, domain and path is removed first, so a new value
                // replaces it, and an already-expired one (max-age=0) only deletes it.
                for (Iterator<HttpCookie> it = cookies.iterator(); it.hasNext(); ) {
                    HttpCookie old = it.next();
                    if (old.getName().equals(c.getName()) && old.getDomain().equalsIgnoreCase(c.getDomain())
                            && old.getPath().equals(c.getPath())) {
                        it.remove();
                    }
                }
                if (!c.hasExpired()) {
                    cookies.add(c);
                    expires.put(c, System.currentTimeMillis() + c.getMaxAge() * 1000);
                }
            }
        }

        @Override
        public synchronized String getCookie(String url) {
            if (url == null) {
                return null;
            }
            URI uri;
            try {
                uri = URI.create(withScheme(url));
            } catch (IllegalArgumentException e) {
                return null;
            }
            String host = uri.getHost();
            // An empty url path counts as "/", and a cookie matches when the url path starts with
            // its path, e.g. path /api matches /api/list.
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            StringBuilder sb = new StringBuilder();
            for (HttpCookie c : cookies) {
                if (host != null && !c.hasExpired() && domainMatches(c.getDomain(), host) && path.startsWith(c.getPath())
                        && (!c.getSecure() || "https".equalsIgnoreCase(uri.getScheme()))) {
                    if (sb.length() > 0) {
                        sb.append("; ");
                    }
                    sb.append(c.getName()).append('=').append(c.getValue());
                }
            }
            return sb.length() == 0 ? null : sb.toString();
        }

        /** A bare host ("www.example.com") is taken as its http url. */
        private static String withScheme(String url) {
            return url.contains("://") ? url : "http://" + url;
        }

        private static boolean domainMatches(String domain, String host) {
            String d = domain.startsWith(".") ? domain.substring(1) : domain;
            // A leading dot is ignored and only whole labels match: ".example.com" covers
            // example.com and a.example.com but not badexample.com, because the suffix test
            // includes the dot.
            return host.equalsIgnoreCase(d) || host.toLowerCase().endsWith("." + d.toLowerCase());
        }

        @Override
        public synchronized void removeSessionCookie() {
            for (Iterator<HttpCookie> it = cookies.iterator(); it.hasNext(); ) {
                // Session cookies are those with negative max-age; like removeExpiredCookie, this
                // changes memory only, and the saved copy follows at the next sync.
                if (it.next().getMaxAge() < 0) {
                    it.remove();
                }
            }
        }

        @Override
        public synchronized void removeAllCookie() {
            cookies.clear();
            expires.clear();
            // Also clears every key in the cookies preferences, so persistent cookies do not
            // return in the next process.
            prefs.edit().clear().apply();
        }

        @Override
        public synchronized boolean hasCookies() {
            return !cookies.isEmpty();
        }

        @Override
        public synchronized void removeExpiredCookie() {
            for (Iterator<HttpCookie> it = cookies.iterator(); it.hasNext(); ) {
                if (it.next().hasExpired()) {
                    it.remove();
                }
            }
        }
    }
}
