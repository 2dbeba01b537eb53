/*
 * Shows a pull-to-refresh, paged list of deals, either as a normal list or as an aggregate list
 * with a header image. The static start and createIntent helpers pack the list type, sid, source
 * and title into extras, and onCreate reads them back. A PageLoader handles paging over the deals
 * list and adapter they share, and DealListCallback requests pages by type and sid. Tapping a row
 * opens the deal gallery for that deal, and onImageLoaded resizes a loaded image to the full
 * screen width.
 */
package com.alvatix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.activity.loader.DealListCallback;
import com.alvatix.activity.list.DealLoadListener;
import com.alvatix.activity.RefreshListener;
import com.alvatix.adapter.DealListAdapter;
import com.alvatix.base.BaseActivity;
import com.alvatix.base.ImageCallback;
import com.alvatix.base.ImageLoader2;
import com.alvatix.display.ScreenMetrics;
import com.alvatix.entity.Deal2;
import com.alvatix.thirdparty.PullToRefreshListView;
import com.alvatix.util.DataCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AggregateDealListActivity extends BaseActivity implements AdapterView.OnItemClickListener, ImageCallback {
	private String title;
	private int listType = TYPE_NORMAL; // by which type to get deals from, sid or aggregate 
	public static int TYPE_NORMAL = 0;	// by default we take normal list
	public static int TYPE_AGGREGATE = 1;

	private int sid;
	TextView titleView;
	ImageView headerImage;
	ImageLoader2 requestTask;
	
	private ListView listView;
	private DealListAdapter dealAdapter;
	private PullToRefreshListView refreshListView;
	public PageLoader<Deal2> listLoader;
	private DealListCallback dealCallback;
	DealLoadListener loadMoreListener;


	
	private ArrayList<Long> dealIds = new ArrayList<Long>();
	private ArrayList<Deal2> deals = new ArrayList<Deal2>();	// store all deals of the list
	
	DataCallback<Deal2> itemCallback = new DealItemCallback(this);
	PageCallback<Deal2> requestCallback = new DealRequestCallback(this);
	
	private String from;
	/**
	 * Callers pass the deal source as dealType; it is stored under the "from" extra, and a
	 * non-null value changes back navigation and the analytics events.
	 */
	public static void start(Context context, int listType, int sid,
			String dealType, String title) {
		context.startActivity(createIntent(context, listType, sid, dealType, title));
	}
	
	public static Intent createIntent(Context context, int listType, int sid,
			String dealType, String title) {
		Intent intent;
		intent = new Intent(context, AggregateDealListActivity.class);
		intent.putExtra("from", dealType);
		intent.putExtra("title", title);
		intent.putExtra("type", listType);
		intent.putExtra("sid", sid);
		
		return intent;
	}

	@Override
	public final void onImageLoaded(ImageView view, Bitmap bitmap) {
		if (view != null && bitmap != null) {
			view.setImageBitmap(bitmap);
			// Keeps the bitmap's aspect ratio at full screen width and multiplies before dividing
			// so integer division loses less: a 600x300 bitmap on a 720-pixel-wide screen gets
			// height 720*300/600 = 360.
			int height = ScreenMetrics.screenWidth * bitmap.getHeight()
					/ bitmap.getWidth();
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.height = height;
			view.setLayoutParams(params);
		}
	}
	/**
	 * On failure the view is left unchanged.
	 */
	@Override
	public final void onImageFailed(ImageView view, Drawable errDrawable) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// When a source is set, back opens MainActivity before this screen finishes; without a
		// source, only a back event is logged.
		if (from != null) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		} else {
			MobclickAgent.onEvent(this, "giftcard_click", "see_back");
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.deal_list);
		Bundle bundle = getIntent().getExtras();
		// Reads the extras written by createIntent; a missing type falls back to TYPE_NORMAL and a
		// missing sid to 0.
		listType = bundle.getInt("type", TYPE_NORMAL);
		sid = bundle.getInt("sid", 0);
		from = bundle.getString("from");
		title = bundle.getString("title");

		findViewById(R.id.btn_back).setOnClickListener(new DealListBackListener(this));

		titleView = (TextView) findViewById(R.id.title_text);
		if (title != null && !TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}

		findViewById(R.id.btn_add).setVisibility(View.GONE);

		refreshListView = (PullToRefreshListView) findViewById(R.id.deal_list);
		listView = (ListView) refreshListView.getRefreshableView();

		dealAdapter = new DealListAdapter(this, deals);

		// Any type other than TYPE_NORMAL adds the header, and it is added before setAdapter,
		// which older Android list views require.
		if (listType != TYPE_NORMAL) {
			View header = getLayoutInflater().inflate(R.layout.header_aggregate_deals, null);
			headerImage = (ImageView) header.findViewById(R.id.header);
			listView.addHeaderView(header);
		}

		listView.setAdapter(dealAdapter);
		listView.setOnItemClickListener(this);

		// The loader gets the same deals list the adapter uses, so pages it adds appear in the
		// list and can be found by onItemClick.
		listLoader = new PageLoader<Deal2>(refreshListView, dealAdapter, deals);


		// Carries the type, sid and source so each page request targets the right list;
		// requestCallback receives the page results.
		dealCallback = new DealListCallback(this, listType, sid, requestCallback, from);

		listLoader.setRefreshListener(new RefreshListener(this));
		listLoader.setLoadListener(loadMoreListener = new DealLoadListener(this));

		listLoader.setPageCallback(dealCallback);

		listLoader.setDataCallback(itemCallback);
		
		// Starts the first page only after every listener and callback is set.
		listLoader.load();

		MobclickAgent.onEvent(this, "pdetail1_click", "PV");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (from != null) {
			MobclickAgent.onEvent(this, "giftcard_click", "see_product");
		}

		if (listType != TYPE_NORMAL) {
			// we have to remove header offset
			position--;
		}

		// After the header shift, a tap on the header becomes -1 and is ignored, and so is any
		// position past the loaded deals; with a header, row 1 opens deals.get(0).
		if (position >= 0 && position < deals.size()) {
			DealGallery.startByDealIdFrom(this, deals.get(position).dealId,
					"AggregateDealListActivity");
		}
	}
}
