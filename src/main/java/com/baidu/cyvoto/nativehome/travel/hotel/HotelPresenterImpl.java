/*
 * Hotel presenter that creates a HotelDataModel, stores each received payload on it and tells the
 * view to render. It opens URLs with a VIEW intent through the container and logs a statistics
 * event when the full list is opened.
 */
package com.baidu.cyvoto.nativehome.travel.hotel;

import android.content.Intent;
import android.net.Uri;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;
import com.baidu.cyvoto.nativehome.travel.TravelStatistics;
import com.alvatix.R;

public class HotelPresenterImpl extends HotelPresenter {

	@Override
	public MVPBaseModel createModel() {
		return newModel();
	}

	/**
	 * 打开外链
	 *
	 * @param url
	 */
	@Override
	public void openUrl(final String url) {
		// Launches only when UiUtil.checkActivity accepts the container's activity; any exception
		// from parsing or starting the intent is caught and printed rather than thrown.
		if (UiUtil.checkActivity(getContainer().getActivity())) {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContainer().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * 打开更多
	 * 
	 * @param url
	 */
	@Override
	public void openViewMore(final String url) {
		// Opens the link first, then logs the view-more event whether or not the link opened.
		openUrl(url);
		TravelStatistics.logEventWithoutParams(R.string.native_travel_home_hotel_view_more_id, R.string.native_travel_home_hotel_view_more_text);

	}

	public HotelDataModel newModel() {
		return new HotelDataModel();
	}

	@Override
	public void onDataReceived(Object data) {
		// The bean goes on the model before the view is notified, because onDataLoaded reads it
		// back from the model.
		getModel().setBean((HotelBean) data);
		getView().onDataLoaded();
	}
}
