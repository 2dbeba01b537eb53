/*
 * Uploads one MsgStatistics snapshot as a POST to the stat.gif endpoint: counts and sizes for
 * text, voice, image and page messages, a file count, the detail text and the site ids. Its
 * response parser always reports 200.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.http.RetryPolicy;
import com.baidu.rigel.http.base.AbstractRequester;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.util.ChatStatsTracker;
import com.baidu.rigel.util.MsgStatistics;

public class StatReportRequest extends AbstractRequester {

    private MsgStatistics statData;

    public StatReportRequest(MsgStatistics stat) {
        statData = stat;
    }

    @Override
    protected ResponseParser createParser() {
        return new StatResponseParser();
    }

    @Override
    protected HttpRequest createRequest() {

        ParamRequest request = new ParamRequest(ParamRequest.apiUrl + "statlog/stat.gif");
        request.setPost(true);
        request.setKeepAlive(true);
        request.setShouldCache(false);
        request.setRetryPolicy(new RetryPolicy(2500, 1, 0.5f));
        // fall back to the tracker's current statistics
        if (statData == null) {
            // The fallback is stored in statData, so a later createRequest on the same object
            // reuses that snapshot instead of asking the tracker again.
            statData = (ChatStatsTracker.getInstance()).getSession();
        }
        // Keys pair a letter for the kind with c for count or s for size: tc/ts text, vc/vs voice,
        // ic/is image, pc/ps page, and fc for the file count.
        request.addParam("name", statData.name);
        request.addParam("tc", statData.textCount + "");
        request.addParam("ts", statData.textSize + "");
        request.addParam("vc", statData.voiceCount + "");
        request.addParam("vs", statData.voiceSize + "");
        request.addParam("ic", statData.imageCount + "");
        request.addParam("is", statData.imageSize + "");
        request.addParam("pc", statData.pageCount + "");
        request.addParam("ps", statData.pageSize + "");
        request.addParam("fc", statData.fileCount + "");
        request.addParam("dc", statData.detail.toString());
        request.addParam("bid", statData.bid);
        request.addParam("siteid", statData.siteId);
        request.addParam("type", "na");
        request.addParam("version", "1.6");
        // t is the build time in milliseconds.
        request.addParam("t", System.currentTimeMillis() + "");
        request.addParam("ucid", statData.ucid);
        request.addParam("app", ChatConfig.getInstance().getAppname());
        return request;
    }

}
