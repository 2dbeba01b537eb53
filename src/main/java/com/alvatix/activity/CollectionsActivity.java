/*
 * Shows the user's saved deals in a pull-to-refresh list. A PageLoader fills the shared
 * selectedDeals list through CollectionsLoader and reports results to CollectionsCallback. The
 * click listeners created in initViews handle selection, the delete confirmation and opening a
 * deal. deleteCollection sends a CollectionDeleteRequest built from the stored user id and access
 * token. A result for request code 0 with RESULT_OK drops the clicked entry and refreshes the
 * selection count. Request code 5 either rebuilds the list or closes the screen, and the back key
 * clears any selection before normal back handling runs.
 */
package com.alvatix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.activity.helper.CollectionsLoader;
import com.alvatix.activity.list.DealLoadListener;
import com.alvatix.activity.RefreshListener;
import com.alvatix.adapter.CollectionAdapter;
import com.alvatix.api.CollectionDeleteRequest;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.entity.Deal2;
import com.alvatix.manager.FavoriteManager;
import com.alvatix.thirdparty.PullToRefreshListView;
import com.alvatix.util.DataCallback;

import java.util.ArrayList;

public class CollectionsActivity extends BaseEffectActivity {

	View emptyView;
	Dialog dialog;
	private ListView listView;
	CollectionAdapter adapter;
	/**
	 * The same list object is handed to both the adapter and the pager, and onActivityResult
	 * removes entries from it directly.
	 */
	ArrayList<Deal2> selectedDeals = new ArrayList<Deal2>();
	TextView editButton;
	private ImageView checkAllImage;
	private ImageView backImage;
	FavoriteManager locationHelper;
	TextView selectedCountText;
	int pageIndex;
	PageLoader<Deal2> pager;
	private PullToRefreshListView pullRefreshList;
	private CollectionsLoader dealsHandler;
	DealLoadListener footerHandler;

	boolean editMode = true;
	/**
	 * Assigned in onCreate only after initViews has run, so it is still null while initViews
	 * executes; deleteCollection reads it later.
	 */
	SharedPreferences prefs;

	/**
	 * Builds the request from the user id and token held in prefs, and hands the outcome to
	 * DeleteCollectionCallback together with the deal that was deleted.
	 */
	void deleteCollection(Deal2 deal) {
		long userId = PrefsHelper.getUserId(prefs);
		String token = PrefsHelper.getAccessToken(prefs);
		CollectionDeleteRequest request = new CollectionDeleteRequest(this, 1);
		request.setParams(userId, token, deal.dealId);
		request.execute(new DeleteCollectionCallback(this, deal));
	}

	/**
	 * Finds views, wires listeners, builds a new adapter and pager over selectedDeals and starts
	 * the first load. editButton is not looked up here, so onCreate must set it first.
	 * onActivityResult calls this again for request code 5, which replaces the adapter and pager.
	 */
	private void initViews(){
		emptyView = findViewById(R.id.collection_empty);
		backImage = (ImageView)findViewById(R.id.back_button);
		checkAllImage = (ImageView)findViewById(R.id.cb_selectall);
		selectedCountText = (TextView)findViewById(R.id.collection_selectedcount);
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.collections_list);
		listView = (ListView) pullRefreshList.getRefreshableView();
		DealClickListener detailListener = new DealClickListener(this, (byte) 0);
		CollectionsClickListener listener = new CollectionsClickListener(this, (byte) 0);
		backImage.setOnClickListener(listener);
		checkAllImage.setOnClickListener(listener);
		editButton.setOnClickListener(listener);
		adapter = new CollectionAdapter(this, selectedDeals, detailListener);
		listView.setAdapter(adapter);
		pager = new PageLoader<Deal2>(pullRefreshList, adapter, selectedDeals);
		dealsHandler = new CollectionsLoader(this);
		RefreshListener refreshListener = new RefreshListener(this);
		pager.setRefreshListener(refreshListener);
		footerHandler = new DealLoadListener(this);
		pager.setLoadListener(footerHandler);
		pager.setDataSource(dealsHandler);
		pager.setCallback(loadListener);
		// Loading starts only after the data source and callback are set. loadListener is a field
		// initializer, so it already exists when onCreate reaches this point.
		pager.load();
	}

	/**
	 * Dismisses any confirmation still showing before creating a new one, so only the latest stays
	 * on screen; OK and Cancel are handled by DeleteConfirmListener and DeleteCancelListener.
	 */
	void showDeleteDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.collection_delete_confirm).setCancelable(true)
				.setPositiveButton(R.string.ok, new DeleteConfirmListener(this))
				.setNegativeButton(R.string.cancel, new DeleteCancelListener(this));
		dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collections);
		locationHelper=FavoriteManager.getInstance();
		initTitle(this, R.string.collect_title);
		// Must come before initViews, which attaches the click listener to this view.
		editButton=(TextView)findViewById(R.id.btnEdit);
		((TextView)findViewById(R.id.title_mode)).setText(R.string.collection_mode);
		findViewById(R.id.title_search_button).setVisibility(View.GONE);
		initViews();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
	}

	DataCallback<Deal2> loadListener = new CollectionsCallback(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				if (selectedDeals.size() > 0) {
					// Removes by the adapter's clicked position; with 3 deals and clicked position
					// 1, the second deal and its id go and 2 deals remain.
					Deal2 deal = selectedDeals.remove(adapter.getClickedPosition());
					adapter.getSelectedIds().remove(deal.dealId);
				}
				if (selectedDeals.size() == 0) {
					// An emptied list is reported through the same callback as a load that
					// returned no data.
					loadListener.onLoaded(null, true);
				}
				// With no ids left selected the selection state is reset; otherwise the label
				// shows the remaining count, e.g. 2 for two selected ids.
				if (adapter.getSelectedIds().size() == 0) {
					clearSelection();
				} else {
					selectedCountText.setText("已选定" + adapter.getSelectedIds().size() + "个");
				}
				adapter.notifyDataSetChanged();
			}
		}else if (requestCode == 5){
			// result code 1 is treated like RESULT_OK
			if (resultCode == RESULT_OK ||  resultCode == 1) {
				// Either accepted result code rebuilds views and pager and reloads; any other
				// result closes the activity.
				initViews();
			}else {
				finish();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Only resets state; callers call notifyDataSetChanged afterwards so the list redraws.
	 */
	final void clearSelection() {
		adapter.getSelectedIds().clear();
		emptyView.setVisibility(View.GONE);
		editButton.setClickable(true);
		editMode = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while ids are selected: the adapter switches to mode 2 and the
		// selection is cleared. Otherwise default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && adapter != null && adapter.getSelectedIds().size() > 0) {
			adapter.setMode(2);
			clearSelection();
			adapter.notifyDataSetChanged();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
