/*
 * Pushes a product card for one chat message to the expush endpoint. createRequest puts the site
 * identifiers in the query string, then builds a JSON body whose auth block comes from the
 * session's bridgeName, whose param.content is HTML from buildProductHtml and whose adata embeds
 * the site's card info. createParser hands the reply to PushResultParser. The ChatSession and
 * ChatInformation given to the constructor are read only when createRequest runs, so they must be
 * filled in by then.
 */
package com.baidu.rigel.bridgeclient.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.rigel.chat2.CardItem;
import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.chat2.ScoreContent;
import com.baidu.rigel.http.RetryPolicy;
import com.baidu.rigel.http.base.AbstractRequester;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.util.Logger;

/**
 * 商品推送
 */
public class ProductPushRequest extends AbstractRequester {

	private ChatSession site;
	private ChatInformation msg;

	public ProductPushRequest(ChatSession site,ChatInformation msg) {
		this.site=site;
		this.msg = msg;
	}

	/** Builds the product card HTML; empty when the message carries no product. */
	private String buildProductHtml(){
		int type = msg.displayMsgType;
		StringBuffer content = new StringBuffer();
		// Type 13 renders a scored item with image, title, score and price per person, type 14
		// renders a card item, and any other type leaves the builder empty.
		if (type == 13) {
			ScoreContent fileItem = msg.getFileItem();
			// A missing item also yields an empty string rather than an error.
			if (fileItem != null) {
				content.append("<div class=\"pdInfo\"><a class=\"pdInfo-content\" href=\"\">")
				.append("<div class=\"pdInfo-img\"><img \"class=\"not-filter\\\" width=\"90\" src=\"")
				.append(fileItem.image)
				.append("\" alt=\"\"></div><div class=\"pdInfo-info\"><h4 class=\"pdInfo-title\">")
				.append(fileItem.title)
				.append("</h4><div class=\"score-cont\"><div class=\"score-bg\"><span class=\"score\" ")
				.append("style=\"width: 88%\"></span></div><span class=\"score-info\">")
				.append(fileItem.score)
				.append("</span></div><p class=\"pdInfo-cont\">人均：¥")
				.append(fileItem.perPrice)
				.append("/人</p></div></a></div>");
			}
		}else if(type == 14){
			CardItem card = msg.getCardItem();
			if (card != null) {
				content.append("\"<div class=\"pdInfo\"><a class=\"pdInfo-content\" href=\"")
				.append(card.content)
				.append("\"><div class=\"pdInfo-img\"><img class=\"not-filter\" width=\"90\" src=\"")
				.append(card.title)
				.append("\" alt=\"\"></div><div class=\"pdInfo-info\"><h4 class=\"pdInfo-title\">")
				.append(card.linkUrl)
				.append("</h4><div class=\"score-cont\"></div><p class=\"pdInfo-cont\">价格：¥")
				.append(card.imageUrl)
				.append("</p><p class=\"pdInfo-cont\\\">已售：")
				.append(card.cardType)
				.append(",\"image\":\"")
				.append(card.title)
				.append(card.imageUrl)
				.append("</p><p class=\"pdInfo-cont\">已售：")
				.append(card.cardType)
				.append("</p></div></a></div>");
			}
		}
		return content.toString();
	}

	@Override
	protected HttpRequest createRequest() {

		StringBuffer url = new StringBuffer(ParamRequest.baseUrl);
		url.append("expush?");
		Logger.info("BridgeCommuteRequest", "BridgeEnterRequest->"+url.toString());

		final ParamRequest request = new ParamRequest(url.toString());
		request.setRetryPolicy(new RetryPolicy(10000, 0, 0.2f));
		request.setShouldCache(false);
		request.setEncoded(true);
		request.addUrlParam("bid", site.site.getBid());
		request.addUrlParam("ucid", site.site.getUcid());
		request.addUrlParam("siteid", site.site.getSiteId());
		request.addUrlParam("peerid", site.bridgeName);

		// The query string built from the four params added above is appended to the base URL,
		// which already ends in 'expush?', and setUrl replaces the URL given to the constructor.
		String sign = request.buildQuery(request.getUrlParams());
		request.setUrl(url.toString() + sign);

		JSONObject postData = new JSONObject();
		try {
			JSONObject authObj = new JSONObject();
			authObj.put("anonym", 0);
			authObj.put("from", 4);
			authObj.put("id", site.site.getBid());
			// bridgeName is split on ':'; e.g. 'a:b' gives key 'a' and sn 'b'. Any other shape,
			// such as no colon or three parts, leaves key and sn out of auth.
			final String[] mems = site.bridgeName.split(":");
			if (mems != null && mems.length == 2) {
				authObj.put("key", mems[0]);
				authObj.put("sn", mems[1]);
			}
			authObj.put("token", "bridge");
			postData.put("auth", authObj);

			postData.put("dev", 1);
			postData.put("e", site.site.getUcid());
			postData.put("s", site.site.getSiteId());
			postData.put("v", site.site.getBid());
			postData.put("sid", site.token);
			postData.put("type", 5);

			postData.put("tid_authtype", 4);
			postData.put("tid", site.customerService.getId());
			// The type key is written twice, and JSONObject.put replaces the earlier value, so the
			// body carries type 3.
			postData.put("type", 3);

			JSONObject paramObj = new JSONObject();
			paramObj.put("from", site.site.getBid());
			paramObj.put("mtype", 0);
			paramObj.put("rtype", 0);
			// time is in milliseconds since the epoch.
			paramObj.put("time", System.currentTimeMillis());
			paramObj.put("to", site.customerService.getId());
			paramObj.put("content", buildProductHtml());
			postData.put("param", paramObj);

			// getCardInfo must be a JSON object string; if it is not, the JSONException jumps to
			// the catch below, setPostData is never reached, and the request is returned without
			// post data.
			JSONObject siteObj = new JSONObject(site.site.getCardInfo());

			JSONArray dataObj = new JSONArray();
			// The card info becomes element 0 of a one-element array.
			dataObj.put(0, siteObj);

			JSONObject adataObj = new JSONObject();

			adataObj.put("type", "pdInfo");
			adataObj.put("msguuid", msg.bridgeNote);
			adataObj.put("data", dataObj);

			// adata is put into the body as a JSON string, not as a nested object.
			postData.put("adata", adataObj.toString());

			request.setPostData(postData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONObject extraObj = new JSONObject();
		try {
			extraObj.put("msguuid", msg.bridgeNote);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return request;
	}

	@Override
	protected ResponseParser createParser() {
		// The parser keeps a reference to this request.
		return new PushResultParser(this);
	}

}
