/*
 * Presenter for the recommended-friend module: it sends GET requests through the container, cast
 * to NativeHomeFragment, and hands each result or error back to the view. loadRecommendList
 * fetches one page of friends. follow and unfollow hit the same endpoint and differ only in
 * actionType and in which view callbacks they invoke. openSchema opens a link through an
 * ACTION_VIEW intent. No state is kept between calls, so each request's item and position travel
 * inside its callback.
 */
package com.baidu.cyvoto.nativehome.recommendfriend;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.nativehome.NativeHomeFragment;
import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.cyvoto.nativehome.internal.MVPRequestFragment;
import com.baidu.cyvoto.nativehome.recommendfriend.bean.FollowBean;
import com.baidu.cyvoto.nativehome.recommendfriend.bean.RecommendFriendBean;
import com.baidu.cyvoto.nativehome.recommendfriend.bean.RecommendListBean;
import com.baidu.cyvoto.social.FindFriendNavigator;
import com.baidu.tuan.core.dataservice.mapi.CacheType;

import java.util.Map;

/**
 * 推荐好友的P类
 */
public class RecommendFriendPresenter extends RecommendFriendContract.RecommendFriendPresenter{

	/**
	 * Does nothing; the requests below deliver their results through their own callbacks.
	 */
	@Override
	public void onDataReceived(Object data) {
	
	}

	@Override
	public MVPBaseModel createModel() {
		return createRecommendFriendModel();
	}

	public RecommendFriendModel createRecommendFriendModel() {
		return new RecommendFriendModel();
	}

	/**
	 * pn is sent unchanged as the page number with a fixed size of 20, and caching is disabled for
	 * the request.
	 */
	public void loadRecommendList(int pn){
		Map<String,Object> params = new ArrayMap<String,Object>();
		params.put("pn", pn);
		params.put("size", 20);
		((NativeHomeFragment)getContainer()).requestGet(
				BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/recommendfriendlist",
				RecommendFriendBean.class, CacheType.DISABLED, params,
				new MVPRequestFragment.ResultCallback<RecommendFriendBean>() {
					@Override
					public void onSuccess(RecommendFriendBean data, MVPLoaderType loaderType, boolean isRequestCache) {
						// The whole response bean goes to the view; no merging with earlier pages
						// happens here.
						getView().setBean(data);
					}

					@Override
					public void onError(long status, String msg, MVPLoaderType loaderType) {
						getView().onError(status, msg);
					}
				});
	}

	public void follow(final RecommendListBean item, final int position){
		Map<String,Object> params = new ArrayMap<String,Object>();
		// Follow sends actionType 2 and unfollow sends 1; the item's uid and recommendSource are
		// sent as they are.
		params.put("actionType","2");
		params.put("targetUserIdList", item.uid);
		params.put("followSource",item.recommendSource);
		((NativeHomeFragment)getContainer()).requestGet(
				BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/followandunfollow",
				FollowBean.class, CacheType.DISABLED, params,
				new MVPRequestFragment.ResultCallback<FollowBean>() {
					@Override
					public void onSuccess(FollowBean data, MVPLoaderType loaderType, boolean isRequestCache) {
						// item and position are captured as finals so the view is told which row
						// the response belongs to.
						getView().onFollowSuccess(item, position);
					}

					@Override
					public void onError(long status, String msg, MVPLoaderType loaderType) {
						getView().onFollowError(status, msg, item, position);
					}
				});
	}

	public void openSchema(String schema){
		// A null or empty schema is ignored, so tapping a row without a link does nothing.
		if(TextUtils.isEmpty(schema)){
			return;
		}
		Uri uri = Uri.parse(schema);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getContainer().startActivity(intent);
	}

	public void unfollow(final RecommendListBean item, final int position){
		Map<String,Object> params = new ArrayMap<String,Object>();
		params.put("actionType","1");
		params.put("targetUserIdList", item.uid);
		params.put("followSource",item.recommendSource);
		((NativeHomeFragment)getContainer()).requestGet(
				BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/followandunfollow",
				FollowBean.class, CacheType.DISABLED, params,
				new MVPRequestFragment.ResultCallback<FollowBean>() {
					@Override
					public void onSuccess(FollowBean result, MVPLoaderType loaderType, boolean isRequestCache) {
						getView().onUnfollowSuccess(item, position);
					}

					@Override
					public void onError(long status, String msg, MVPLoaderType loaderType) {
						getView().onUnfollowError(status, msg, item, position);
					}
				});
	}

	public void setFriendSwitch(boolean approval) {
		// Delegates straight to FindFriendNavigator with the flag.
		FindFriendNavigator.openFindFriendPage(approval);
	}
}
