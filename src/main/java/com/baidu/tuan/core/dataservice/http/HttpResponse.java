/*
 * HTTP response that adds a status code and response headers as name-value pairs, plus a Journal
 * that can be set and read back.
 */
package com.baidu.tuan.core.dataservice.http;

import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.http.journal.Journal;

import java.util.List;

import org.apache.http.NameValuePair;

public interface HttpResponse extends Response {

	public void setJournal(Journal journal);
	public Journal journal();

	public int statusCode();
	public List<NameValuePair> headers();

}
