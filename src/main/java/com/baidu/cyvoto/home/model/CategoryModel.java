/*
 * Model and controller for the full category list. CategoryModel holds no state, and its Uri
 * constructor ignores the argument. startLoad ignores its paging arguments and sends one uncached
 * GET to the base URL plus /naserver/common/categorylist, with logpage=AllCat. The result is
 * parsed into MoreCategory and handled by CategoryListCallback. cancelLoad aborts that request and
 * clears both references, so a second cancel, or a cancel before any load, does nothing.
 */
package com.baidu.cyvoto.home.model;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;
import java.util.Map;

public class CategoryModel extends PTRListPageModel {

	private static final long serialVersionUID = 1L;

	public CategoryModel(Uri uri) {
	}

	public static class CategoryListController
			extends
				PTRListModelController<CategoryModel> {

		private MApiRequest mapiRequest;
		private RequestHandler<MApiRequest, MApiResponse> mapiHandler;

		public CategoryListController(CategoryModel model) {
			super(model);
		}

		public CategoryListController(Uri uri) {
			super(new CategoryModel(uri));
		}

		@Override
		public boolean needLoad() {
			// Reports false from needLoad regardless of state.
			return false;
		}

		@Override
		public void startLoad(int pageNum, int pageSize) {

			String baseUrl = BNEnvConfig.getInstance().getBaseUrl();

			Map<String, String> params = new HashMap<String, String>();
			params.put("logpage", "AllCat");

			mapiRequest = BasicMApiRequest.mapiGet(
					baseUrl + "/naserver/common/categorylist",
					CacheType.DISABLED, MoreCategory.class, params);
			// A fresh handler per load. Its reference is kept, together with the request, so
			// cancelLoad can abort the same pair.
			mapiHandler = new CategoryListCallback(this);
			BNApplication.getInstance().mapiService()
					.exec(mapiRequest, mapiHandler);
		}

		@Override
		public void cancelLoad() {
			if (mapiRequest != null && mapiHandler != null) {
				BNApplication
						.getInstance()
						.mapiService()
						.abort(mapiRequest, mapiHandler, true);
				mapiRequest = null;
				mapiHandler = null;
			}
		}

	}

}
