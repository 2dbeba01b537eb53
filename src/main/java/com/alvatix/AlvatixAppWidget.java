package com.alvatix;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.alvatix.activity.DealGallery;
import com.alvatix.activity.MainActivity;
import com.alvatix.service.AlvatixAppService;

/**
 * Home-screen widget. onUpdate shows a placeholder that opens MainActivity, then starts
 * AlvatixAppService with the widget id.
 */
public class AlvatixAppWidget extends AppWidgetProvider {

	private int refreshCount = 0;
	private int errorCount = 0;

	//build deal widget
	public static void buildDealWidget(final Context context, AppWidgetManager appWidgetMan, final int widgetId, long dealId, String shopName, String dealName, Bitmap galleryImg) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.base_widget);
		
		//shop name
		remoteViews.setTextViewText(R.id.ntshopname, shopName);
		
		//deal title
		int dealTilteIndex = dealName.indexOf("】") + 1;
		// Drops everything up to and including the first "】", so "【Shop】Dinner for two" becomes
		// "Dinner for two". If there is no bracket (index -1 + 1 = 0), or it is the last
		// character, the full name is kept.
		if(dealTilteIndex>0 && dealTilteIndex<dealName.length()){
			dealName = dealName.substring(dealTilteIndex);
		}
		remoteViews.setTextViewText(R.id.ntdealtitle, dealName);
		
		//deal gallery img
		if(galleryImg == null){
			// With no bitmap, the bundled no_pic image is shown.
			remoteViews.setImageViewResource(R.id.ntdealimage, R.drawable.no_pic);
		}else{
			remoteViews.setImageViewBitmap(R.id.ntdealimage, galleryImg);
		}
		
		//open deal gallery
		Intent intent = new Intent(context, DealGallery.class);
		intent.putExtra("detail_type", 10);
		intent.putExtra("cur_index", 0);
		intent.putExtra("deal_id", dealId);
		// One tap intent per widget id; its extras are refreshed each time the widget is rebuilt.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.ntlayout, pendingIntent);
		
		appWidgetMan.updateAppWidget(widgetId, remoteViews);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Every id in the array gets the placeholder view and the service start.
		for (int appWidgetId : appWidgetIds) {

			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.base_widget);
			
			//default pending intent
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
					PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.ntlayout, pendingIntent);
			
			//remote view
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			// The placeholder goes up before the service starts, so a tap opens MainActivity until the
			// widget is rebuilt.
			manager.updateAppWidget(appWidgetId, remoteViews);

			Intent alvatixService = new Intent(context, AlvatixAppService.class);
			alvatixService.putExtra("widgetId", appWidgetId);
			alvatixService.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			context.startService(alvatixService);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Intent service = new Intent(context, AlvatixAppService.class);
		service.putExtra("widgetId", appWidgetIds[0]);
		// stopService stops the service as a whole; the widgetId extra plays no part in which
		// service stops.
		context.stopService(service);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}
}
