/*
 * Maps a URL that an Android WebView wants to load to a locally served WebResponse, or to null
 * when nothing here recognizes it. Every entry point funnels into findCachedRequest. That method
 * first tries to classify the URL as a public resource, meaning a shared common file or another
 * component's file. Only if that fails does it apply the requesting component's image-cache rules,
 * which may rewrite image URLs into signed webp thumbnail URLs. The chosen ResourceRequest then
 * builds the response itself, while guessMimeType and buildCacheKey supply the content type and
 * normalized key for public requests.
 */
package com.baidu.cyvoto.component.service.resources;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.webcore.WebResponse;
import com.baidu.cyvoto.component.service.resources.a.CachedResourceRequest;
import com.baidu.cyvoto.component.service.resources.publics.PublicResourceRequest;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.SignTool;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WebResourceLoader {

    public static final String TAG = WebResourceLoader.class.getSimpleName();
    /**
     * Matches only the hosts cdn00 to cdn03 under imgcdn.example, anchored at both ends; it
     * identifies URLs that are already webp thumbnails.
     */
    public static Pattern cdnHostPattern = Pattern.compile("^cdn0[0-3]\\.imgcdn\\.example$");

    /**
     * Copies the WebResourceRequest headers into a NameValuePair list and delegates with the
     * request URL; the list stays null rather than empty when there are no headers. A null request
     * yields null, and the Lollipop target matches the API level where WebResourceRequest exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static WebResponse responseFromRequest(Component requestComp, String urlFrom,
            WebResourceRequest request) {
        WebResponse response = null;
        if (request != null) {
            List<NameValuePair> headers = null;
            Map<String, String> headerMap = request.getRequestHeaders();
            if (headerMap != null && headerMap.size() > 0) {
                headers = new ArrayList<>();
                for (String key : headerMap.keySet()) {
                    headers.add(new BasicNameValuePair(key, headerMap.get(key)));
                }
            }
            response = responseForUrlWithHeaders(requestComp, urlFrom, request.getUrl().toString(), headers);
        }
        return response;
    }

    public static WebResponse responseForUrl(Component requestComp, String urlFrom, String url) {
        return responseForUrlWithHeaders(requestComp, urlFrom, url, null);
    }

    /**
     * Returns null when neither lookup recognizes the URL; otherwise the request's own
     * getResponseParser builds the response.
     */
    public static WebResponse responseForUrlWithHeaders(Component requestComp, String urlFrom, String url, List<NameValuePair> headers) {
        ResourceRequest request = findCachedRequest(requestComp, urlFrom, url, headers);
        WebResponse response = null;
        if (request != null) {
            response = request.getResponseParser();
        }
        return response;
    }

    /**
     * Public resources take priority, and the component cache rules are consulted only when
     * createPublicRequest returns null. A URL that qualifies as public therefore never reaches the
     * webp rewrite.
     */
    public static ResourceRequest findCachedRequest(Component requestComp, String urlFrom, String url, List<NameValuePair> headers) {
        ResourceRequest request = createPublicRequest(requestComp, urlFrom, url, headers);
        if (request == null) {
            request = parseCompCacheRequest(requestComp, url, headers);
        }
        return request;
    }

    /**
     * Classifies the URL as COMMON_RESOURCE, COMPONENT or NONE and builds a PublicResourceRequest
     * only for the first two; an empty URL or NONE gives null. For example, a getpublicfile URL
     * ending in ?__path=a/b.css has no __fromcomp, so __path gives a/b.css. The endpoint prefix
     * then makes it COMMON_RESOURCE with fileComp __statics and MIME type text/css.
     */
    public static ResourceRequest createPublicRequest(Component requestComp, String urlFrom, String url, List<NameValuePair> headers) {
        PublicResourceRequest request = null;
        if (!TextUtils.isEmpty(url)) {
            String fileComp = null;
            String filePath = null;
            String fileMd5 = null;
            String comp_file_prefix = null;
            if (requestComp != null) {
                // A component's local files sit under its version directory in a __BNJSComPackage
                // subfolder; this prefix is later stripped to get the package-relative path.
                comp_file_prefix = requestComp.getVersionDir() + File.separator + "__BNJSComPackage"
                        + File.separator;
            }
            PublicResourceRequest.ResourceType type = PublicResourceRequest.ResourceType.NONE;
            Uri uri = Uri.parse(url);
            filePath = uri.getPath();
            String scheme = uri.getScheme();
            // A file URL inside the package that is missing on disk is redirected to the remote
            // common-file endpoint, with the relative path as __path. A file that does exist keeps
            // type NONE and so gets no request.
            if (requestComp != null && "file".equals(scheme) && filePath.startsWith(comp_file_prefix)
                    && !fileExists(filePath)) {// file://本地路径
                type = PublicResourceRequest.ResourceType.COMMON_RESOURCE;
                fileComp = "__statics";
                filePath = filePath.replace(comp_file_prefix, "");
                url = "https://dev.groupbuy.example/dcpsserver/common/getpublicfile?__path=" + filePath;
            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                fileComp = uri.getQueryParameter("__fromcomp");
                // Files of the shared __statics pool, or with no owner, are named by __path, while
                // files of a specific component use __filepath.
                filePath = uri.getQueryParameter(TextUtils.isEmpty(fileComp)
                        || fileComp.equals("__statics") ? "__path"
                        : "__filepath");
                fileMd5 = uri.getQueryParameter("__md5");
                if (!TextUtils.isEmpty(filePath)) {
                    // A named owner other than __statics wins. Otherwise the URL must start with
                    // the common-file endpoint over http or https, and any other URL stays NONE
                    // even when __path is present.
                    if (!TextUtils.isEmpty(fileComp) && !"__statics".equals(fileComp)) {
                        type = PublicResourceRequest.ResourceType.COMPONENT;
                    } else if (url.startsWith("http://dev.groupbuy.example/dcpsserver/common/getpublicfile")
                            || url.startsWith("https://dev.groupbuy.example/dcpsserver/common/getpublicfile")) {
                        type = PublicResourceRequest.ResourceType.COMMON_RESOURCE;
                        fileComp = "__statics";
                    }
                }
            }
            switch (type) {
                case COMMON_RESOURCE:
                case COMPONENT:
                    String mimeType = guessMimeType(filePath);
                    // The key comes from buildCacheKey, so requests for one file that differ only
                    // in __md5 or parameter order share a cache entry.
                    request = new PublicResourceRequest(url, buildCacheKey(url), filePath, fileComp,
                            fileMd5, mimeType, headers, type, requestComp == null ? null : requestComp
                            .getID(), urlFrom);
                    break;
                default:
                    break;
            }
        }
        return request;
    }

    /**
     * Decides from the component's URL rule level whether an http(s) image URL is served through
     * the image cache; it needs a component and API 21, and returns null otherwise. Levels below 2
     * are adjusted: https loses one, an http png, jpg or existing cdn webp thumbnail gains one,
     * and anything else loses one. A request is created only when the final level is above 0, and
     * any exception during parsing or encoding is logged and gives null.
     */
    public static ResourceRequest parseCompCacheRequest(Component requestComp, String url, List<NameValuePair> headers) {
        ResourceRequest request = null;
        if (requestComp != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    String host = uri.getHost();
                    String path = uri.getPath();
                    boolean isHttps = scheme.equals("https");
                    if (scheme.equals("http") || isHttps) {
                        // filePath keeps the original URL and becomes the request's fallback url,
                        // while url may be rewritten below and then serves as the request key.
                        String filePath = url;
                        String mimeType = null;
                        int access = requestComp.matchUrlRule(url);
                        if (access < 2) {
                            if (isHttps) {
                                // Https URLs skip the file-type checks, so an https png at level 1
                                // drops to 0 and is not cached.
                                access = access - 1;
                            } else if (path.endsWith("png")) {
                                access = access + 1;
                                mimeType = "image/png";
                            } else if (path.endsWith("jpg")) {
                                access = access + 1;
                                mimeType = "image/jpeg";
                            } else if (cdnHostPattern.matcher(host).matches()
                                    && path.equals("/timg")
                                    && "4".equals(uri.getQueryParameter("imgtype"))) {
                                access = access + 1;
                                // An existing thumbnail is keyed by its own URL, with the src
                                // image it wraps as fallback. Its webp type keeps it out of the
                                // rewrite below.
                                filePath = uri.getQueryParameter("src");
                                mimeType = "image/webp";
                            } else {
                                access = access - 1;
                            }
                        }
                        // 级别为2且不是webp时，改写为签名后的webp缩略图地址
                        if (access == 2 && !"image/webp".equals(mimeType)) {
                            // One second-resolution timestamp feeds both the signature and the sec
                            // parameter, so both must come from this value.
                            String sec = String.valueOf(System.currentTimeMillis() / 1000);
                            if (isHttps) {
                                // Https sources are downgraded to http before signing, so the
                                // signature and the src parameter both carry the http form; only
                                // the thumbnail prefix keeps https.
                                url = url.replaceFirst("https", "http");
                            }
                            String sign = SignTool.webp(url, sec);
                            String prefix = "http://cdn00.imgcdn.example";
                            if (isHttps) {
                                prefix = "https://ss0.staticcdn.example/9bA1vGba2gU2pMbfm9GUKT-w";
                            }
                            // For example, level 1 plus an http png at a.example/x.png reaches 2.
                            // The URL becomes the cdn00 timg URL with size w plus the screen
                            // width, the sec and di values, and
                            // src=http%3A%2F%2Fa.example%2Fx.png, typed image/webp.
                            url = String.format("%1$s/timg?nuomina&imgtype=4&wh_rate=0&size=w%2$d&er=1&sec=%3$s&di=%4$s&src=%5$s",
                                    prefix, EnvInfo.screenWidth(), sec, sign, URLEncoder.encode(url, "UTF-8"));
                            mimeType = "image/webp";
                        }
                        // Level 0 or below means the URL is not served from cache. For example,
                        // level 0 plus an http jpg gives 1 and is cached unrewritten as
                        // image/jpeg.
                        if (access > 0) {
                            request = new CachedResourceRequest(url, filePath, mimeType, headers);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "---parseCompCacheRequest---" + e.getMessage());
                }
            }
        }
        return request;
    }

    /**
     * Matches on a case-sensitive suffix only and needs a non-null path; anything else, such as
     * a.svg or a path with no extension, falls back to text/html.
     */
    public static String guessMimeType(String url) {
        String mimeType = "text/html";
        if (url.endsWith(".png")) {
            mimeType = "image/png";
        } else if (url.endsWith(".jpg")) {
            mimeType = "image/jpeg";
        } else if (url.endsWith(".css")) {
            mimeType = "text/css";
        } else if (url.endsWith(".js")) {
            mimeType = "application/x-javascript";
        } else if (url.endsWith(".woff")) {
            mimeType = "application/font-woff";
        } else if (url.endsWith(".ttf")) {
            mimeType = "application/x-font-ttf";
        }
        return mimeType;
    }

    /**
     * Returns false for an empty path, a missing file or any exception while checking.
     */
    public static boolean fileExists(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                return file.exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String buildCacheKey(String url) {
        String result = null;
        if (!TextUtils.isEmpty(url)) {
            result = url;
            Uri uri = Uri.parse(url);
            if (uri != null) {
                Set<String> keys = uri.getQueryParameterNames();
                if (keys != null && keys.size() > 0) {
                    ArrayList<String> list = new ArrayList<String>(keys);
                    Collections.sort(list);

                    StringBuilder builder = new StringBuilder(uri.getScheme());
                    builder.append("://").append(uri.getHost()).append(uri.getPath()).append("?");
                    for (String key : list) {
                        if (!"__md5".equals(key)) {
                            String paramValue = uri.getQueryParameter(key);
                            builder.append(key).append("=").append(URLEncoder.encode(paramValue)).append("&");
                        }
                    }
                    builder.deleteCharAt(builder.length() - 1);
                    result = builder.toString();
                }
            }
        }
        return result;
    }
}
