/*
 * Carries an HTTP answer: the result and error kept by BasicResponse, plus a fixed status code and
 * header list, and a journal that can be attached after construction. The HTTP tasks pass the body
 * as the result for 2xx statuses and as the error otherwise.
 */
package com.baidu.tuan.core.dataservice.http.impl;

import com.baidu.tuan.core.dataservice.http.HttpResponse;
import com.baidu.tuan.core.dataservice.http.journal.Journal;
import com.baidu.tuan.core.dataservice.impl.BasicResponse;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * An HTTP answer: status code, body (the result), headers; or status 0 and the error.
 */
public class BasicHttpResponse extends BasicResponse implements HttpResponse {

    private final int statusCode;
    private final List<NameValuePair> headers;
    /**
     * Not final because it is set after the response is built; null until setJournal is called.
     */
    private Journal journal;

    public BasicHttpResponse(int statusCode, Object result, List<NameValuePair> headers, Object error) {
        super(result, error);
        this.statusCode = statusCode;
        this.headers = headers;
    }

    @Override
    public void setJournal(Journal journal) {
        this.journal = journal;
    }

    @Override
    public Journal journal() {
        return journal;
    }

    @Override
    public int statusCode() {
        return statusCode;
    }

    @Override
    public List<NameValuePair> headers() {
        return headers;
    }
}
