/*
 * Backs the chat screen's ListView by keeping one ordered list of ChatInformation rows and turning
 * each row into one of 17 view types chosen by its displayMsgType. Messages are added at the tail
 * for live traffic or at the head for history, and date-divider rows are inserted where
 * neighbouring messages are more than 2*60*1000 apart in msgCtime. Each row caches its child views
 * in a holder stored as the row tag. Bind methods put the message, or an {message, holder} array,
 * into child view tags so the shared click and long-click handlers know what was tapped. Voice and
 * image downloads report back through callbacks that update only rows currently on screen, matched
 * by database id, local path or thumbnail name. setChatSession and attachActivity must run before
 * rows that read the site icon, map sizes or the picture transition are bound or tapped.
 */
package com.baidu.rigel.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.rigel.activities.ChatActivity;
import com.baidu.rigel.activities.ChatWebViewActivity;
import com.baidu.rigel.activities.DisplayBigPicActivity;
import com.baidu.rigel.activities.MapWebViewActivity;
import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.bridgeclient.request.VoiceUrlRequest;
import com.baidu.rigel.chat2.CardItem;
import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.chat2.GtlinkItem;
import com.baidu.rigel.chat2.ImageItem;
import com.baidu.rigel.chat2.LeadingItem;
import com.baidu.rigel.chat2.MapItem;
import com.baidu.rigel.chat2.ScoreContent;
import com.baidu.rigel.chat2.VoiceItem;
import com.baidu.rigel.database.DbManager;
import com.baidu.rigel.imageloader.DisplayOptions;
import com.baidu.rigel.imageloader.DisplayOptionsBuilder;
import com.baidu.rigel.imageloader.ImageLoader;
import com.baidu.rigel.imageloader.RoundedCornerTransform;
import com.baidu.rigel.net.request.FileRequest;
import com.baidu.rigel.net.request.RequestManager;
import com.baidu.rigel.net.request.RequestRetryPolicy;
import com.baidu.rigel.ui.ViewUtils;
import com.baidu.rigel.util.ChatSettings;
import com.baidu.rigel.util.ChatStatsTracker;
import com.baidu.rigel.util.CoordConverter;
import com.baidu.rigel.util.DateUtils2;
import com.baidu.rigel.util.DensityUtils;
import com.baidu.rigel.util.DeviceInfo;
import com.baidu.rigel.util.Logger;
import com.baidu.rigel.util.ScreenUtils2;
import com.baidu.rigel.util.SmileyParser;
import com.baidu.rigel.widget.LongClickDialog;
import com.baidu.rigel.widget.MsgImageView;
import com.baidu.rigel.widget.RatingBar;
import com.baidu.rigel.widget.RichTextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is also its own click, long-click and scroll listener, so each event has one handler
 * that routes on the view id.
 */
public class ChatListViewAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener,
		AbsListView.OnScrollListener {

	/**
	 * Copied from the most recent onScroll callback.
	 */
	int firstVisibleItem;
	int visibleItemCount;
	int totalItemCount;

	/**
	 * Supplies the site icon, the leave-message URL (its lang field) and the session passed to
	 * voice and image requests; it must be set through setChatSession before rows that read the
	 * site icon are bound.
	 */
	ChatSession chatSession;

	Context context = null;
	private ListView listView;
	/**
	 * Rows in display order: real messages plus synthetic entries such as date dividers (display
	 * type 6). getView and every index lookup read this list directly, so its positions are the
	 * ListView positions.
	 */
	private List messages = new ArrayList();

	private LayoutInflater inflater;
	private ResendListener resendListener;

	/**
	 * Placeholder bitmap and its full bounds, drawn into picture rows until the real image is
	 * known.
	 */
	private Bitmap defaultBitmap;
	private Rect defaultBitmapBounds;

	/**
	 * Full dates for today, yesterday and the day before, formatted once when the adapter is
	 * built; addTimeDividerIfNeeded compares each message's formatted date with them to choose a
	 * relative label.
	 */
	private String todayDateText = DateUtils2.formatDate(DateUtils2.currentTimeMillis(), "yyyy年MM月dd日");

	/**
	 * One day back, subtracting 86,400,000 ms from the current time.
	 */
	private String yesterdayDateText = DateUtils2.formatDate((DateUtils2.currentTimeMillis() - 86400000L),
			"yyyy年MM月dd日");

	/**
	 * Two days back, subtracting 2 × 86,400,000 ms.
	 */
	private String dayBeforeYesterdayDateText = DateUtils2.formatDate((DateUtils2.currentTimeMillis()
			- 86400000L - 86400000L), "yyyy年MM月dd日");

	/**
	 * When true, failed outgoing text rows hide and disable their retry button instead of offering
	 * it.
	 */
	private boolean hideRetryButton;
	/**
	 * Receives taps on hint rows (type 8); while it is null, hint rows are bound as not clickable.
	 */
	private OnHintClickListener hintListener;
	/**
	 * Pixel sizes converted from 160 dp and 108 dp in the constructor.
	 */
	int imageMaxWidth;
	int imageMaxHeight;
	int thumbnailSize;

	/**
	 * Loaded once and reused for every row whose message has needsRefresh set.
	 */
	private Animation slideInAnimation;

	/**
	 * The context's default chat image must be a BitmapDrawable, or the cast below fails. The
	 * ListView is kept so the update methods can walk its visible child rows.
	 */
	public ChatListViewAdapter(Context context, ListView listView) {
		this.context = context;
		this.listView = listView;
		// Starts from a fresh empty list, replacing the one made by the field initializer.
		messages = new ArrayList();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		BitmapDrawable d = (BitmapDrawable) context.getResources().getDrawable(R.drawable.chat_default_img);
		defaultBitmap = d.getBitmap();
		defaultBitmapBounds = new Rect(0, 0, defaultBitmap.getWidth(), defaultBitmap.getHeight());
		imageMaxWidth = DensityUtils.dpToPx(160, context);
		imageMaxHeight = DensityUtils.dpToPx(160, context);
		thumbnailSize = DensityUtils.dpToPx(108, context);
		slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.chat_listitem_slide_in);
	}

	/**
	 * Prepends a page of older messages given oldest first. It walks the page backwards so each
	 * message goes to the head and the final order matches the input. Returns the rows added:
	 * every input message plus each divider created. Example: for three messages where only the
	 * oldest is more than 2*60*1000 before the next, the result is 3 + 1 = 4.
	 */
	public int insertHistoryMessages(List messages) {
		int totalMessages = 0;
		for (int i = messages.size() - 1; i >= 0; i--) {
			ChatInformation msg = (ChatInformation) messages.get(i);
			// A new divider now sits at index 0, so the message goes to index 1, directly under
			// the divider that labels it.
			if (addTimeDividerIfNeeded(false, true, msg)) {
				totalMessages++;
				this.messages.add(1, msg);
			} else {
				this.messages.add(0, msg);
			}
		}
		notifyDataSetChanged();
		totalMessages += messages.size();
		return totalMessages;
	}

	/**
	 * Removes every row whose server time is at or before time and works out a timestamp for
	 * loading history. Removing a row gives time + 1, and an empty list gives time + 1000; either
	 * result is then divided by 1000. Example: with time 5,000 and rows at 3,000 and 6,000, the
	 * first is removed and 5,001 / 1000 = 5 is returned; if both are removed, 6,000 / 1000 = 6. If
	 * nothing was removed and 1 to 19 rows remain, the first row's msgCtime is returned undivided;
	 * with 20 or more rows the result is 0.
	 */
	public long findLoadHistoryTime(long time) {
		// The iterator's remove lets rows be dropped while the list is being walked; null entries
		// are skipped.
		Iterator iterator = messages.iterator();
		long loadTime = 0L;
		while (iterator.hasNext()) {
			ChatInformation msg = (ChatInformation) iterator.next();
			if (msg != null && msg.getServertime() <= time) {
				loadTime = 1L + time;
				iterator.remove();
				Logger.info("TAG", "findLoadHistoryTime remove" + msg.displayMsg);
			}
		}
		// An empty list, whether it started empty or was emptied above, replaces the result with
		// time + 1000, which after the division is one unit past time / 1000.
		if (messages.size() == 0) {
			loadTime = time + 1000L;
		}
		if (loadTime > 0L) {
			loadTime /= 1000L;
		} else if (messages.size() == 0) {
			loadTime = System.currentTimeMillis();
		} else if (messages.size() < 20 && messages.size() > 0) {
			loadTime = ((ChatInformation) messages.get(0)).getMsgCtime();
		}
		return loadTime;
	}

	/**
	 * Decides whether msg needs a date divider and, if so, inserts one at the head (insertAtHead)
	 * or tail before the caller adds msg itself. A divider is forced when isAppend is true or the
	 * list is empty. Otherwise one is added only when the neighbouring row is not already a
	 * divider and is more than 2*60*1000 later (head) or earlier (tail). Example: 130,000 apart
	 * adds a divider, 120,000 does not. Returns whether a divider was chosen.
	 */
	private boolean addTimeDividerIfNeeded(boolean isAppend, boolean insertAtHead, ChatInformation msg) {
		boolean needDivider = false;
		long currentTime = msg.getMsgCtime();
		if (isAppend) {
			needDivider = true;
		} else if (null == messages || 0 == messages.size()) {
			needDivider = true;
		} else {
			if (insertAtHead) {
				ChatInformation firstMessage = (ChatInformation) messages.get(0);
				// A divider already at the head labels this spot, so a second one is not stacked
				// on it.
				if (firstMessage.getDisplayMsgType() == 6) {
					return needDivider;
				}
				if ((firstMessage.getMsgCtime() - currentTime) > 2 * 60 * 1000) {
					needDivider = true;
				}
			} else {
				ChatInformation lastMessage = (ChatInformation) messages.get(messages.size() - 1);
				if (lastMessage.getDisplayMsgType() == 6) {
					return needDivider;
				}
				if ((currentTime - lastMessage.getMsgCtime()) > 2 * 60 * 1000) {
					needDivider = true;
				}
			}
		}
		if (needDivider) {
			// The divider copies msg's msgCtime and server time, so time-based removal in
			// findLoadHistoryTime drops it together with the message it labels.
			ChatInformation divider = new ChatInformation();
			try {

				String messageDate = DateUtils2.formatDate(currentTime, "yyyy年MM月dd日");
				divider.setMsgCtime(currentTime);
				divider.setServertime(msg.getServertime());
				// The last three days get a string resource plus HH:mm; any other day falls back
				// to month-day and time.
				if (todayDateText.equals(messageDate)) {
					String hourMinute = DateUtils2.formatDate(currentTime, "HH:mm");
					divider.setDisplayMsg(context.getString(R.string.chat_item_date_today) + " " + hourMinute);
				} else if (yesterdayDateText.equals(messageDate)) {
					String hourMinute = DateUtils2.formatDate(currentTime, "HH:mm");
					divider.setDisplayMsg(context.getString(R.string.chat_item_date_yesterday) + " " + hourMinute);
				} else if (dayBeforeYesterdayDateText.equals(messageDate)) {
					String hourMinute = DateUtils2.formatDate(currentTime, "HH:mm");
					divider.setDisplayMsg(context.getString(R.string.chat_item_date_before_yesterday) + " " + hourMinute);
				} else {
					messageDate = DateUtils2.formatDate(currentTime, "MM-dd HH:mm");
					divider.setDisplayMsg(messageDate);
				}
				// Type 6 marks a divider: getView binds it with the date layout, and the checks
				// here, getFirstMessage and removeDuplicateDateDivider all recognise it by this
				// value.
				divider.setDisplayMsgType(6);
				if (insertAtHead) {
					this.messages.add(0, divider);
				} else {
					this.messages.add(divider);
				}
			} catch (NumberFormatException e) {
				Logger.error("ChatListViewAdapter", "NumberFormatException " + e);
			}
		}
		return needDivider;
	}

	/**
	 * Returns the live backing list, not a copy; changes made through it show after the next
	 * notifyDataSetChanged.
	 */
	public List getMessages() {
		return messages;
	}

	public void setResendListener(ResendListener resendListener) {
		this.resendListener = resendListener;
	}

	/**
	 * Returns the earliest real message, or null when the list is empty or holds only dividers and
	 * hints.
	 */
	public ChatInformation getFirstMessage() {
		for (Iterator iterator = messages.iterator(); iterator.hasNext();) {
			ChatInformation obj = (ChatInformation) iterator.next();
			// skips date dividers and hints
			if (obj.getDisplayMsgType() != 6 && obj.getDisplayMsgType() != 8) {
				return obj;
			}
		}
		return null;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int index) {
		// An Integer 0 comes back only when the list field is null; otherwise the row at index is
		// returned.
		return messages == null ? Integer.valueOf(0) : messages.get(index);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so the id of a row changes whenever rows are inserted at the head.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The row's displayMsgType is its ListView view type, so it has to stay below
		// getViewTypeCount.
		if (messages != null) {
			ChatInformation cm = (ChatInformation) messages.get(position);
			return cm.getDisplayMsgType();
		}
		return 0;
	}

	/**
	 * Opens the location of a map message. It uses the installed map app when its package is
	 * found, otherwise a MapWebViewActivity page. With a non-empty address the marker is built
	 * from the map item's fields; without one, poiName is taken as a ready-made marker URL and
	 * only rewritten for the app.
	 */
	private void openMapFromTag(Object object) {
		if (object instanceof ChatInformation) {
			ChatInformation msg = (ChatInformation) object;
			// Checked on each tap, so installing or removing the app takes effect on the next tap.
			boolean hasBaiduMap = DeviceInfo.isAppInstalled(context, "com.baidu.BaiduMap");
			MapItem mapItem = msg.getMapItem();
			if (mapItem != null) {
				String content = msg.getDisplayMsgHtml();
				Logger.info("ChatListViewAdapter", "web content:" + mapItem.address + " - " + content.toString());
				if (!TextUtils.isEmpty(mapItem.address)) {
					// Shared title and content parameters for both targets: the address and the
					// item's lat field.
					StringBuffer params = new StringBuffer("&title=");
					params.append(mapItem.address).append("&content=").append(mapItem.lat);
					if (hasBaiduMap) {
						StringBuffer uri = new StringBuffer("baidumap://map/marker?&zoom=15");
						// The location parameter is poiId, a comma, then lng, followed by the
						// shared title and content.
						uri.append("&location=").append(mapItem.poiId).append(",").append(mapItem.lng);
						uri.append(params.toString());
						// a plain view intent, so message text cannot name a component or extras
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
						context.startActivity(intent);
					} else {
						StringBuffer webUrl = new StringBuffer("http://map.baidu.com/mobile/webapp/place/marker/");
						// The web page takes converted x/y values: lng and poiId go through
						// CoordConverter.lonLatToMc, and its x and y are joined by %7C, the
						// encoded form of '|'.
						Map point = CoordConverter.lonLatToMc(mapItem.lng, mapItem.poiId);
						webUrl.append("qt=inf&vt=map&act=read_share&code=/point=");
						webUrl.append(point.get("x")).append("%7C").append(point.get("y"));
						webUrl.append(params.toString());
						Logger.info("ChatListViewAdapter", "web content location:" + webUrl.toString());
						Intent intent = new Intent(context, MapWebViewActivity.class);
						intent.putExtra("title", context.getString(R.string.business_location));
						intent.putExtra("url", webUrl.toString());
						context.startActivity(intent);
					}
				} else {
					// No address: poiName already holds a complete marker URL.
					String markerUrl = mapItem.poiName;
					Logger.info("ChatListViewAdapter", "web content - location:" + markerUrl);
					if (hasBaiduMap) {
						// Converts the web marker URL to the app scheme by swapping the prefix,
						// dropping output=html and adding zoom=15. A URL with another prefix keeps
						// its prefix and gets only the other two changes.
						String uri = markerUrl.replace("https://api.map.baidu.com/marker?", "baidumap://map/marker?")
								.replace("&output=html", "") + "&zoom=15";
						Logger.info("ChatListViewAdapter", "web content location-->" + uri);
						// a plain view intent, so message text cannot name a component or extras
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
						context.startActivity(intent);
					} else {
						Logger.info("ChatListViewAdapter", "web content & location:" + markerUrl);
						Intent intent = new Intent(context, MapWebViewActivity.class);
						intent.putExtra("title", context.getString(R.string.business_location));
						intent.putExtra("url", markerUrl);
						context.startActivity(intent);
					}
				}
			}
		}
	}

	/**
	 * Starts the full-screen picture viewer with startX/startY and animDirection extras describing
	 * where the tapped thumbnail sits. On API levels below Honeycomb nothing happens.
	 */
	private void openBigPicture(View clickView, int viewId, String url) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ViewUtils.prepareSharedView(clickView);

			Bundle bundle = new Bundle();

			int[] loc = new int[2];
			// Window coordinates include the status bar, so its height is subtracted from y; a
			// thumbnail at y = 500 under a 75 px bar is sent as 425.
			int offset = ScreenUtils2.getStatusBarHeight(context);

			clickView.getLocationInWindow(loc);

			bundle.putInt("startX", loc[0]);
			bundle.putInt("startY", loc[1] - offset);

			bundle.putBoolean("hasActionBar", false);
			bundle.putInt("animDirection", 1);
			Intent intent = new Intent(context, DisplayBigPicActivity.class);
			intent.putExtras(bundle);

			// Outgoing pictures pass the same path as both url and localPath, plus the message's
			// scale; incoming ones pass only url.
			if (viewId == R.id.chat_item_right_img) {

				ChatInformation cm = (ChatInformation) clickView.getTag();
				intent.putExtra("url", url);
				intent.putExtra("localPath", url);
				intent.putExtra("type", R.id.chat_item_right_img);
				intent.putExtra("scale", cm.scale);
			} else if (viewId == R.id.chat_item_left_img) {
				intent.putExtra("url", url);
				intent.putExtra("type", R.id.chat_item_left_img);
			}

			context.startActivity(intent);
			// Uses the attached ChatActivity, so attachActivity must have run before any picture
			// is tapped; the default exit transition becomes a fade-out.
			chatActivity.overridePendingTransition(0, android.R.anim.fade_out);
		}
	}

	/**
	 * Set by attachActivity; openBigPicture needs it for the transition.
	 */
	private ChatActivity chatActivity;
	/**
	 * Static map size in pixels, computed in attachActivity and written into every map image URL;
	 * both stay 0 until then.
	 */
	private int mapWidth;
	private int mapHeight;

	/**
	 * Stores the activity and sizes the static map: screen width minus 115 dp, 125 dp high, both
	 * scaled by getDensityScale. Example: on a 1080 px wide screen at 480 dpi, where dpToPx gives
	 * 3 px per dp, the size is (1080 − 345) × 0.6 = 441 by 375 × 0.6 = 225.
	 */
	public void attachActivity(ChatActivity activity) {
		this.chatActivity = activity;
		mapWidth = context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(115, context);
		mapHeight = DensityUtils.dpToPx(125, context);
		float density = getDensityScale(context);
		mapWidth = (int) (mapWidth * density);
		mapHeight = (int) (density * mapHeight);
	}

	/**
	 * Maps densityDpi to the factor applied to map sizes: 0.5 at exactly 360, 0.7 below 320, and
	 * 0.6 at 320 and every other value.
	 */
	public static float getDensityScale(Context context) {
		float density = 0.6f;
		int densityint = context.getResources().getDisplayMetrics().densityDpi;

		if (densityint == 320) {
			density = 0.6f;
		} else if (densityint == 360) {
			density = 0.5f;
		} else if (densityint < 320) {
			density = 0.7f;
		} else {
			density = 0.6f;
		}

		return density;
	}

	/**
	 * Routes every click by view id, with data taken from the tag set during binding. The tag is
	 * either a ChatInformation or an Object[] of {message, holder} for rows that are rebound in
	 * place. Ids with no branch are ignored.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		int id = v.getId();
		// An outgoing picture opens from its local path with no status check.
		if (R.id.chat_item_right_img == id) {
			if (v.getTag() instanceof ChatInformation) {
				ChatInformation cm = (ChatInformation) v.getTag();
				if (cm != null) {
					ImageItem imageItem = cm.getImageItem();
					openBigPicture(v, R.id.chat_item_right_img, imageItem.localPath);
				}
			}
		} else if (R.id.chat_item_left_retry_button == id) {
			// Retry on an incoming picture rebinds the same holder, which starts the download
			// again while localPath is null.
			if (v.getTag() instanceof Object[]) {
				Object[] objs = (Object[]) v.getTag();
				ChatInformation msg = (ChatInformation) objs[0];
				MsgImageHolder holder = (MsgImageHolder) objs[1];
				bindLeftImageMessage(msg, holder);
			}
		} else if (R.id.chat_item_left_img == id) {
			if (v.getTag() instanceof ChatInformation) {
				ChatInformation cm = (ChatInformation) v.getTag();
				ImageItem imageItem = cm.getImageItem();

				// Incoming pictures open only once loaded, at image status 100 or more.
				if (imageItem.status >= 100) {
					openBigPicture(v, R.id.chat_item_left_img, imageItem.localPath);
				}
			}
		} else if (R.id.chat_item_text_hint == id && hintListener != null) {
			hintListener.onHintClick((ChatInformation) v.getTag());
		} else if (R.id.chat_item_right_retry_button == id) {
			if (v.getTag() instanceof ChatInformation) {
				ChatInformation cm = (ChatInformation) v.getTag();
				if (resendListener != null) {
					resendListener.onResend(cm);
					cm.status = 0;
					removeDuplicateDateDivider(cm);
					messages.remove(cm);
					messages.add(cm);
					removeDuplicateDateDivider(cm);
					notifyDataSetChanged();
				}
			}
		} else if (R.id.chat_item_right_img_retry_button == id) {
			// Outgoing picture and voice retries take the same steps as the text retry, but run
			// the divider check only once, before removal.
			if (v.getTag() instanceof ChatInformation) {
				ChatInformation cm = (ChatInformation) v.getTag();
				if (resendListener != null) {
					resendListener.onResend(cm);
					cm.status = 0;
					removeDuplicateDateDivider(cm);
					messages.remove(cm);

					messages.add(cm);
					notifyDataSetChanged();
				}
			}
		} else if (R.id.chat_item_voice_right_retry_button == id) {
			if (v.getTag() instanceof ChatInformation) {
				ChatInformation cm = (ChatInformation) v.getTag();
				if (resendListener != null) {
					resendListener.onResend(cm);
					cm.status = 0;
					removeDuplicateDateDivider(cm);
					messages.remove(cm);
					messages.add(cm);
					notifyDataSetChanged();
				}
			}

		} else if (R.id.chat_item_right_voice_bg == id) {
			// Playback goes through ChatSettings with this adapter passed as the player; each play
			// also increments a stats counter.
			if (v.getTag() instanceof ChatInformation) {
				ChatInformation cm = (ChatInformation) v.getTag();
				ChatSettings.getInstance().playVoice(cm, this);
				ChatStatsTracker.getInstance().incrementSessionH();
			}
		} else if (R.id.chat_item_left_voice_bg == id) {
			// An incoming clip plays only when its file is already in the image loader's disk
			// cache under the format key; otherwise the tap does nothing.
			if (v.getTag() instanceof ChatInformation) {
				ChatInformation cm = (ChatInformation) v.getTag();
				VoiceItem item = cm.getVoiceItem();
				if (item != null && item.format != null) {
					File file = ImageLoader.getInstance().getDiskCache().getFile(item.format);
					if (file != null && file.exists()) {
						ChatSettings.getInstance().playVoice(cm, this);
						ChatStatsTracker.getInstance().incrementSessionH();
					}
				}
			}
		} else if (R.id.chat_item_voice_left_receive_failure == id) {
			// The failure icon restarts the incoming clip's download from its format URL into the
			// same holder.
			if (v.getTag() instanceof Object[]) {
				Object[] objs = (Object[]) v.getTag();
				ChatInformation msg = (ChatInformation) objs[0];
				LeftVoiceViewHolder holder = (LeftVoiceViewHolder) objs[1];
				String url = msg.getVoiceItem().format;
				fetchLeftVoiceFile(url, msg, holder);
			}
			// 留言
		} else if (R.id.chat_item_message == id) {
			// The leave-message page URL is the session's lang field.
			Intent intent = new Intent(context, ChatWebViewActivity.class);
			intent.putExtra("title", context.getString(R.string.leave_message));
			intent.putExtra("url", chatSession.lang);
			context.startActivity(intent);
		} else if (R.id.chat_item_map_img == id) {
			openMapFromTag(v.getTag());
		} else if (R.id.chat_item_pictext_img == id || R.id.chat_item_pictext_url == id) {
			openPicTextUrl(v.getTag());
		}

	}

	/**
	 * Opens a pic-text link in the in-app web view, with gtlinkId as the page URL and the url
	 * field as the title, as bindPicTextMessage shows them.
	 */
	private void openPicTextUrl(Object object) {
		if (object instanceof GtlinkItem) {
			GtlinkItem gItem = (GtlinkItem) object;
			Intent intent = new Intent(context, ChatWebViewActivity.class);
			intent.putExtra("url", gItem.gtlinkId);
			intent.putExtra("title", gItem.url);
			context.startActivity(intent);
		}
	}

	/**
	 * Returns true only when a dialog was shown, which consumes the long click so no normal click
	 * follows. Text rows offer their HTML text with dialog type 1 and map rows offer their lat
	 * text. Outgoing voice rows use type 2 in ear mode and type 3 otherwise, passing the message
	 * and this adapter as player.
	 */
	@Override
	public boolean onLongClick(View v) {
		boolean ret = false;
		int id = v.getId();
		if (R.id.chat_item_left_text_content == id || R.id.chat_item_right_text_content == id) {
			if (v.getTag() instanceof ChatInformation) {
				ChatInformation cm = (ChatInformation) v.getTag();
				String content = cm.getDisplayMsgHtml();
				if (cm != null) {
					new LongClickDialog(context, content, 1).show();
					ret = true;
				}
			}
		} else if (R.id.chat_item_map_content == id) {
			if (v.getTag() instanceof ChatInformation) {
				ChatInformation cm = (ChatInformation) v.getTag();
				String content = cm.getMapItem().lat;
				if (cm != null) {
					new LongClickDialog(context, content, 1).show();
					ret = true;
				}
			}
		} else if (R.id.chat_item_right_voice_bg == id) {
			if (v.getTag() instanceof ChatInformation) {
				ChatInformation cm = (ChatInformation) v.getTag();
				if (cm != null) {
					int type = 0;
					if (!ChatSettings.getInstance().isEarMode()) {
						type = 3;
					} else {
						type = 2;
					}

					LongClickDialog dialog = new LongClickDialog(context, cm.getDisplayMsgHtml(), type);
					dialog.setMessage(cm);
					dialog.setPlayer(this);
					dialog.show();
					ret = true;
				}
			}
		}
		return ret;
	}

	@Override
	public int getViewTypeCount() {
		// Every displayMsgType in use must be below this count for ListView's view recycling.
		return 17;
	}

	/**
	 * Inflates a row only when ListView has no recycled view. Because getItemViewType returns the
	 * display type, a recycled convertView has the layout and holder of the same type. Binding
	 * runs on every call, so each bind method has to reset whatever an earlier message left in the
	 * reused views.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatInformation msg = (ChatInformation) messages.get(position);
		View view = convertView;

		int type = getItemViewType(position);
		if (view == null) {
			// Types 0 and 4 share the incoming text layout, and 1 and 5 share the incoming picture
			// layout.
			switch (type) {
			case 0:
			case 4:
				view = inflateLeftTextItem();
				break;
			case 1:
			case 5:
				view = inflateLeftImageItem();
				break;
			case 2:
				view = inflateRightTextItem();
				break;
			case 3:
				view = inflateRightImageItem();
				break;
			case 6:
				view = inflateDateItem();
				break;
			case 8:
				view = inflateHintItem();
				break;
			case 9:
				view = inflateLeftVoiceItem();
				break;
			case 10:
				view = inflateAutoAnswerItem();
				break;
			case 11:
				view = inflateMapItem();
				break;
			case 12:
				view = inflatePicTextItem();
				break;
			case 13:
				view = inflateStoreItem();
				break;
			case 14:
				view = inflateTuanItem();
				break;
			case 15:
				view = inflateLdItem();
				break;
			case 16:
				view = inflateRightVoiceItem();
				break;
			default:
				break;

			}
		}
		switch (type) {
		case 0:
		case 4:
			TimeHolder bridgeHolder = (TimeHolder) view.getTag();
			bindLeftTextMessage(msg, bridgeHolder);
			break;
		case 1:
		case 5:
			MsgImageHolder leftImageHolder = (MsgImageHolder) view.getTag();
			bindLeftImageMessage(msg, leftImageHolder);
			break;
		case 2:
			RightTextViewHolder visitorHolder = (RightTextViewHolder) view.getTag();
			bindRightTextMessage(msg, visitorHolder);
			break;
		case 3:
			RightImageViewHolder rightImageHolder = (RightImageViewHolder) view.getTag();
			bindRightImageMessage(msg, rightImageHolder);
			break;
		case 6:
			TitleTextHolder timeHolder = (TitleTextHolder) view.getTag();
			// Divider rows just show the label built in addTimeDividerIfNeeded.
			timeHolder.text.setText(msg.getDisplayMsgHtml());
			break;
		case 8:
			ContentTextHolder titleHolder = (ContentTextHolder) view.getTag();
			bindHintMessage(msg, titleHolder);
			break;
		case 9:
			LeftVoiceViewHolder leftVoiceHolder = (LeftVoiceViewHolder) view.getTag();
			bindLeftVoiceMessage(msg, leftVoiceHolder);
			break;
		case 10:
			RichContentHolder autoHolder = (RichContentHolder) view.getTag();
			bindAutoAnswerMessage(msg, autoHolder);
			break;
		case 11:
			MapViewHolder mapHolder = (MapViewHolder) view.getTag();
			bindMapMessage(msg, mapHolder);
			break;
		case 12:
			PicTextViewHolder picHolder = (PicTextViewHolder) view.getTag();
			bindPicTextMessage(msg, picHolder);
			break;
		case 13:
			ItemRatingHolder storeHolder = (ItemRatingHolder) view.getTag();
			bindStoreMessage(msg, storeHolder);
			break;
		case 14:
			ItemImageHolder tuanHolder = (ItemImageHolder) view.getTag();
			bindTuanMessage(msg, tuanHolder);
			break;
		case 15:
			LdViewHolder ldHolder = (LdViewHolder) view.getTag();
			bindLdMessage(msg, ldHolder);
			break;
		case 16:
			RightVoiceViewHolder rightVoiceHolder = (RightVoiceViewHolder) view.getTag();
			bindRightVoiceMessage(msg, rightVoiceHolder);
			break;
		default:
			break;
		}
		// needsRefresh marks a newly added message. It slides in once, and clearing the flag keeps
		// the animation from replaying when the row scrolls back into view.
		if (msg.needsRefresh) {

			view.startAnimation(slideInAnimation);

			msg.needsRefresh = false;

		}
		return view;
	}

	/**
	 * Must be set before bridge-side rows are bound, since they read the site icon from it.
	 */
	public void setChatSession(ChatSession chatSession) {
		this.chatSession = chatSession;
	}

	/**
	 * Appends one live message, with a divider only if the time gap calls for one, then scrolls so
	 * it is visible.
	 */
	public void addMessageAndRefresh(ChatInformation msg) {
		appendMessage(false, msg);
		refreshAndScrollToBottom();
	}

	/**
	 * Shows a playback state on cm's row if that row is on screen, matched by msgDbId through the
	 * message in the bubble's tag. State 1 starts the play animation; 2 and 3 stop it and reset it
	 * to the first frame. For a clip whose voice size is 0, any matching update marks it read in
	 * the database and sets size to 1, so size serves as a played flag. Rows off screen are not
	 * touched.
	 */
	public void updateVoicePlayState(ChatInformation cm, int state) {
		if (cm != null) {
			int count = listView.getChildCount();
			for (int i = 0; i < count; i++) {
				Object tag = listView.getChildAt(i).getTag();
				if (tag instanceof LeftVoiceViewHolder) {
					LeftVoiceViewHolder leftHolder = (LeftVoiceViewHolder) tag;
					ChatInformation chat = (ChatInformation) leftHolder.bg.getTag();
					if (chat.getMsgDbId() == cm.getMsgDbId()) {
						if (1 == state) {
							AnimationDrawable anim = (AnimationDrawable) leftHolder.playIcon.getDrawable();
							anim.start();
							// An incoming clip hides its unplayed dot as soon as playing starts.
							leftHolder.unplayedIcon.setVisibility(View.GONE);
						} else if (2 == state || 3 == state) {
							AnimationDrawable anim = (AnimationDrawable) leftHolder.playIcon.getDrawable();
							anim.stop();
							anim.selectDrawable(0);
						}
						VoiceItem voiceItem = cm.getVoiceItem();
						if (voiceItem.size == 0) {
							DbManager.getInstance().markVoiceRead(cm.getMsgDbId());

							voiceItem.size = 1;

						}
					}
				} else if (tag instanceof RightVoiceViewHolder) {
					RightVoiceViewHolder rightHolder = (RightVoiceViewHolder) tag;
					ChatInformation chat = (ChatInformation) rightHolder.bg.getTag();
					if (chat.getMsgDbId() == cm.getMsgDbId()) {
						if (1 == state) {
							AnimationDrawable anim = (AnimationDrawable) rightHolder.playIcon.getDrawable();
							anim.start();
						} else if (2 == state || 3 == state) {
							AnimationDrawable anim = (AnimationDrawable) rightHolder.playIcon.getDrawable();
							anim.stop();
							anim.selectDrawable(0);
						}
						VoiceItem voiceItem = cm.getVoiceItem();
						if (voiceItem.size == 0) {
							DbManager.getInstance().markVoiceRead(cm.getMsgDbId());

							voiceItem.size = 1;

						}
					}
				}
			}
		}
	}

	/**
	 * Applies a server acknowledgement in JSON: content.systimestr is the server time, and
	 * extend.adata.msguuid names the message through its bridgeNote. The first matching row gets
	 * that server time and msgCtime = time / 1000, and the database and the site's update time are
	 * written. Example: systimestr 5,000,123 gives msgCtime 5,000. Malformed JSON is only logged.
	 */
	public void updateMessageTimestamp(String data) {
		if (!TextUtils.isEmpty(data)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(data);
				JSONObject contentObject = jsonObject.optJSONObject("content");
				long answerTime = contentObject.optLong("systimestr");
				JSONObject extendObject = jsonObject.optJSONObject("extend");
				JSONObject adataObject = extendObject.optJSONObject("adata");
				String uuid = adataObject.optString("msguuid");
				for (Iterator iterator = messages.iterator(); iterator.hasNext();) {
					ChatInformation msg = (ChatInformation) iterator.next();
					// A zero time or an empty uuid never matches, so no row changes.
					if (uuid.equals(msg.bridgeNote) && answerTime != 0 && !TextUtils.isEmpty(uuid)) {
						msg.setServertime(answerTime);
						msg.setMsgCtime(answerTime / 1000);
						DbManager.getInstance().updateServerTime(msg.bridgeNote, answerTime);
						chatSession.site.setUpdateTime(answerTime);
						DbManager.getInstance().updateSiteLastContent(chatSession.site);
						return;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called when a picture's storage name resolves to a URL. It searches the rows on screen for
	 * an image whose thumbUrl equals bcsname, stores the URL as its localPath and rebinds that
	 * row, stopping at the first match. Messages not on screen are left unchanged here.
	 */
	public void updateImageUrlByBcsname(String bcsname, String url) {
		int count = listView.getChildCount();
		Logger.debug("ChatListViewAdapter",
				"parseImageData -upateUrlByBcsname url:" + ((count + "") + " " + url + ""));
		for (int i = 0; i < count; i++) {
			Object tag = listView.getChildAt(i).getTag();
			if (tag instanceof MsgImageHolder) {
				MsgImageHolder imgHolder = (MsgImageHolder) tag;
				Object data = imgHolder.messageImage.getTag();
				if (data != null && data instanceof ChatInformation) {
					ChatInformation cm = (ChatInformation) data;
					ImageItem imgItem = cm.getImageItem();
					if (bcsname.equals(imgItem.thumbUrl)) {
						imgItem.localPath = url;
						bindLeftImageMessage(cm, imgHolder);
						return;
					}
				}
			} else if (tag instanceof RightImageViewHolder) {
				RightImageViewHolder imgHolder = (RightImageViewHolder) tag;
				Object data = imgHolder.image.getTag();
				if (data != null && data instanceof ChatInformation) {
					ChatInformation cm = (ChatInformation) data;
					ImageItem imgItem = cm.getImageItem();
					if (bcsname.equals(imgItem.thumbUrl)) {
						imgItem.localPath = url;
						bindRightImageMessage(cm, imgHolder);
						return;
					}
				}
			}
		}
	}

	/**
	 * Adds msg at the tail after any divider it needs; isHistory forces a divider. It does not
	 * notify the list, so callers must refresh afterwards.
	 */
	public void appendMessage(boolean isHistory, ChatInformation msg) {
		addTimeDividerIfNeeded(isHistory, false, msg);
		messages.add(msg);
	}

	/**
	 * Appends each message in order as a live message, again without notifying the list.
	 */
	public void appendMessages(List messages) {
		for (Iterator iterator = messages.iterator(); iterator.hasNext();) {
			appendMessage(false, (ChatInformation) iterator.next());
		}
	}

	/**
	 * True when the list is empty or the given server time is newer than the last message shown,
	 * so that stored history has to be read again.
	 */
	public boolean isWebsiteUpdated(long serverTime) {
		return messages.isEmpty()
				|| serverTime > ((ChatInformation) messages.get(messages.size() - 1)).getServertime();
	}

	public void noOp() {

	}

	/**
	 * Updates the on-screen row of an outgoing picture from cm's status. Status 2 shows the retry
	 * button and a shade. Status 1 hides both and marks the image complete with image status 100.
	 * Status 0 shows cm's image status as a percentage while it is below 100; for example, 42
	 * shows "42%". The row's own message also takes the new status so later rebinds agree.
	 */
	public void updateSendPicProgress(ChatInformation cm) {
		int count = listView.getChildCount();
		for (int i = 0; i < count; i++) {
			Object tag = listView.getChildAt(i).getTag();
			if (tag instanceof RightImageViewHolder) {
				RightImageViewHolder holder = (RightImageViewHolder) tag;
				ChatInformation data = (ChatInformation) holder.image.getTag();

				if (data.getMsgDbId() == cm.getMsgDbId()) {
					int status = cm.getStatus();
					data.setStatus(status);
					Logger.info("ChatListViewAdapter", "updateSendPicProgress " + status);
					holder.image.setOnClickListener(this);
					holder.retryButton.setOnClickListener(this);

					// The retry button gets cm itself, which onClick resends.
					holder.retryButton.setTag(cm);
					if (status == 2) {
						holder.retryButton.setVisibility(View.VISIBLE);
						holder.progressText.setVisibility(View.GONE);
						holder.image.setFrontShadow(true);
					} else if (status == 1) {
						holder.retryButton.setVisibility(View.GONE);
						holder.progressText.setVisibility(View.GONE);
						data.getImageItem().status = 100;
						holder.image.setFrontShadow(false);
					} else if (status == 0) {
						int progress = cm.getImageItem().status;
						if (progress < 100) {
							holder.progressText.setVisibility(View.VISIBLE);
							holder.progressText.setText(progress + "%");
							holder.image.setFrontShadow(true);
						}
					}
				}
			}
		}
	}

	/**
	 * States 0 and 4 are only logged; every other state is passed to updateVoicePlayState, which
	 * acts on 1, 2 and 3.
	 */
	public void onVoiceStatusChange(ChatInformation chat, int state) {
		if (state == 0) {
			Logger.info("ChatListViewAdapter", "onVoiceStatusChange STATUS_BEIGN");
		} else if (state == 4) {
			Logger.info("ChatListViewAdapter", "onVoiceStatusChange STATUS_END");
		} else if (state == 2) {
			updateVoicePlayState(chat, state);
		} else {

			updateVoicePlayState(chat, state);
		}

	}

	/**
	 * Selects the last row after refreshing so the newest message is visible; on an empty list it
	 * only refreshes.
	 */
	public void refreshAndScrollToBottom() {
		notifyDataSetChanged();
		int page = 1;
		if (messages.size() > 0) {
			listView.setSelection(messages.size() - page);
		}
	}

	/**
	 * Copies cm's status onto the matching outgoing text row on screen and redraws its spinner and
	 * retry button. Rows are walked from the bottom, and every visible row is checked.
	 */
	public void updateMessageStatus(ChatInformation cm) {
		int count = listView.getChildCount();
		Logger.info("ChatListViewAdapter", "updateMessageStatus->" + cm);
		for (int i = count - 1; i >= 0; i--) {
			Object tag = listView.getChildAt(i).getTag();
			if (tag instanceof RightTextViewHolder) {
				RightTextViewHolder holder = (RightTextViewHolder) tag;
				ChatInformation data = (ChatInformation) holder.content.getTag();
				if (data.getMsgDbId() == cm.getMsgDbId()) {
					data.setStatus(cm.getStatus());
					setRightTextRetryState(cm, holder);
					Logger.info("ChatListViewAdapter", "updateMessageStatus-->" + cm.getMsgDbId());
				}
			}
		}
	}

	/**
	 * Binds an incoming voice row and makes sure its audio is local. An empty format means no
	 * download URL is known yet, so one is requested using localPath and fileId. A format already
	 * in the disk cache makes the clip playable; otherwise the file is fetched from format. The
	 * animation runs only if this exact message is the one ChatSettings is playing, so a recycled
	 * row does not keep animating for another clip.
	 */
	private void bindLeftVoiceMessage(final ChatInformation cm, LeftVoiceViewHolder holder) {
		setTextOrHide(holder.nickname, cm.getBridgeName());
		// With no avatar of its own, the row shows the site icon, or the default bridge icon when
		// the site has none.
		if (TextUtils.isEmpty(cm.getBridgeAvator())) {
			loadImageWithPlaceholder(chatSession.site.getSiteIcon(), holder.head, R.drawable.chat_bridge_icon);
		}
		holder.bg.setOnClickListener(this);
		holder.failureIcon.setOnClickListener(this);
		// The failure icon carries {message, holder} so onClick can refetch into this same row.
		holder.failureIcon.setTag(new Object[] { cm, holder });
		holder.bg.setTag(cm);
		holder.bg.setOnLongClickListener(this);
		VoiceItem item = cm.getVoiceItem();
		// The duration is followed by two apostrophes; 7 becomes 7''.
		holder.time.setText(item.duration + "''");
		// All status views are reset first because the row may be recycled from another clip.
		holder.loadingBar.setVisibility(View.GONE);
		holder.failureIcon.setVisibility(View.GONE);
		holder.unplayedIcon.setVisibility(View.GONE);
		boolean isPlay = ChatSettings.getInstance().isPlaying();
		ChatInformation playingChat = ChatSettings.getInstance().getPlayingChat();
		long msgId = cm.getMsgDbId();

		if (isPlay && playingChat != null && playingChat.getMsgDbId() == msgId) {
			AnimationDrawable anim = (AnimationDrawable) holder.playIcon.getDrawable();
			if (!anim.isRunning()) {
				anim.start();
			}
		} else {
			AnimationDrawable anim = (AnimationDrawable) holder.playIcon.getDrawable();
			anim.stop();
			anim.selectDrawable(0);
		}
		String localUrl = item.format;
		String bcs = item.localPath;
		// "".endsWith(x) is true only when x is empty, so this branch runs for a null or empty
		// format.
		if (localUrl == null || "".endsWith(localUrl)) {
			Logger.info("ChatListViewAdapter", "displayLeftVoice url is null " + localUrl + " " + bcs + " token "
					+ item.fileId);
			holder.loadingBar.setVisibility(View.VISIBLE);
			holder.failureIcon.setVisibility(View.GONE);
			downloadLeftVoice(cm, holder, item, bcs);
		} else {
			File file = ImageLoader.getInstance().getDiskCache().getFile(item.format);
			if (file != null && file.exists()) {
				Logger.info("ChatListViewAdapter", "displayLeftVoice file is not null " + file.exists() + bcs
						+ " token " + item.format);
				holder.playIcon.setEnabled(true);
				holder.loadingBar.setVisibility(View.GONE);
				holder.failureIcon.setVisibility(View.GONE);

				// A size of 0 means the clip has not been played, so the unplayed dot shows.
				if (item.size == 0) {
					holder.unplayedIcon.setVisibility(View.VISIBLE);
				} else {
					holder.unplayedIcon.setVisibility(View.GONE);
				}
			} else {

				Logger.info("ChatListViewAdapter", "displayLeftVoice file is null " + bcs + " token " + item.format);
				fetchLeftVoiceFile(item.format, cm, holder);
			}
		}

		setVoiceBubbleWidth(holder.bg, item);
	}

	/**
	 * Downloads an incoming clip under retry policy values 3000, 3 and 1.0, registered under the
	 * "ChatActivity" tag. The localPath read now goes to both listeners so the result can be
	 * ignored if the holder has since been rebound to another clip. A null url leaves the spinner
	 * showing.
	 */
	void fetchLeftVoiceFile(String url, ChatInformation cm, LeftVoiceViewHolder holder) {
		holder.loadingBar.setVisibility(View.VISIBLE);
		holder.failureIcon.setVisibility(View.GONE);
		String path = cm.getVoiceItem().localPath;
		if (url != null) {
			FileRequest request = new FileRequest(url, new LeftVoiceFetchSuccessListener(this, holder, path),
					new LeftVoiceFetchErrorListener(this, holder, path));
			request.setRetryPolicy(new RequestRetryPolicy(3000, 3, 1.0f));

			RequestManager.addRequest(request, "ChatActivity");
		}
	}

	/**
	 * Same as fetchLeftVoiceFile for an outgoing clip, showing the send spinner and hiding the
	 * retry button.
	 */
	void fetchRightVoiceFile(String url, ChatInformation cm, RightVoiceViewHolder holder) {
		holder.sendLoading.setVisibility(View.VISIBLE);
		holder.retryButton.setVisibility(View.GONE);
		String path = cm.getVoiceItem().localPath;
		if (url != null) {
			FileRequest request = new FileRequest(url, new RightVoiceFetchSuccessListener(this, holder, path),
					new RightVoiceFetchErrorListener(this, holder, path));
			request.setRetryPolicy(new RequestRetryPolicy(3000, 3, 1.0f));

			RequestManager.addRequest(request, "ChatActivity");
		}
	}

	/**
	 * Applies a download result to an incoming voice row. The holder's current message is read
	 * from the bubble tag, and the result is used only when that message's localPath still equals
	 * path, since the row may now show another clip. Success enables play and stores status 3 in
	 * the database; failure shows the failure icon, disables play and stores status 5.
	 */
	void updateLeftVoiceStatus(LeftVoiceViewHolder holder, boolean isSuccess, String path) {
		if (holder != null) {
			ChatInformation chat = (ChatInformation) holder.bg.getTag();

			VoiceItem item = chat.getVoiceItem();
			if (path.equals(item.localPath)) {
				if (isSuccess) {
					Logger.info("ChatListViewAdapter", "upateLeftVoiceStatus " + isSuccess);
					holder.loadingBar.setVisibility(View.GONE);
					holder.failureIcon.setVisibility(View.GONE);
					holder.playIcon.setEnabled(true);
					if (item.size == 0) {
						holder.unplayedIcon.setVisibility(View.VISIBLE);
						Logger.info("ChatListViewAdapter",
								"displayLeftVoice file is not null upateLeftVoiceStatus  VOICE_STATUS_UNPLAYED");
					} else {
						holder.unplayedIcon.setVisibility(View.GONE);
					}
					DbManager.getInstance().updateStatus(chat.getMsgDbId(), 3);
				} else {
					Logger.info("ChatListViewAdapter", "upateLeftVoiceStatus " + isSuccess);
					holder.loadingBar.setVisibility(View.GONE);
					holder.failureIcon.setVisibility(View.VISIBLE);
					holder.playIcon.setEnabled(false);
					holder.unplayedIcon.setVisibility(View.GONE);
					DbManager.getInstance().updateStatus(chat.getMsgDbId(), 5);
				}
			}
		}

	}

	/**
	 * Outgoing counterpart of updateLeftVoiceStatus, with the retry button in place of the failure
	 * icon and the same database status codes.
	 */
	void updateRightVoiceStatus(RightVoiceViewHolder holder, boolean isSuccess, String path) {
		if (holder != null) {
			ChatInformation chat = (ChatInformation) holder.bg.getTag();

			VoiceItem item = chat.getVoiceItem();
			if (path.equals(item.localPath)) {
				if (isSuccess) {
					Logger.info("ChatListViewAdapter", "upateRightVoiceStatus " + isSuccess);
					holder.sendLoading.setVisibility(View.GONE);
					holder.retryButton.setVisibility(View.GONE);
					holder.playIcon.setEnabled(true);
					DbManager.getInstance().updateStatus(chat.getMsgDbId(), 3);
				} else {
					Logger.info("ChatListViewAdapter", "upateRightVoiceStatus " + isSuccess);
					holder.sendLoading.setVisibility(View.GONE);
					holder.retryButton.setVisibility(View.VISIBLE);
					holder.playIcon.setEnabled(false);
					DbManager.getInstance().updateStatus(chat.getMsgDbId(), 5);
				}
			}
		}

	}

	/**
	 * Requests the clip's URL from localPath and fileId; the callback receives everything needed
	 * to continue the download into this row.
	 */
	private void downloadLeftVoice(final ChatInformation cm, final LeftVoiceViewHolder holder, VoiceItem item,
			final String path) {
		VoiceUrlRequest request = new VoiceUrlRequest(path, item.fileId, chatSession);
		request.execute(new LeftVoiceDownloadCallback(this, item, path, cm, holder));
	}

	/**
	 * Binds an incoming picture. The placeholder is drawn unless the image is complete (status
	 * 100) or its thumbnail rectangle is known. A null localPath starts a download. The image
	 * loader then displays localPath with callbacks that update this holder.
	 */
	private void bindLeftImageMessage(ChatInformation cm, MsgImageHolder holder) {
		holder.messageImage.setTag(cm);
		ImageItem imgItem = cm.getImageItem();
		if (imgItem.status == 100 || imgItem.thumbRect != null) {
			Logger.info("ChatListViewAdapter", "handleLeftImage bcsnam->" + imgItem.thumbUrl);
		} else {
			holder.messageImage.setContentBitmap(defaultBitmap, defaultBitmapBounds);
			Logger.info("ChatListViewAdapter", "handleLeftImage bcsname：" + imgItem.thumbUrl);
		}
		if (TextUtils.isEmpty(cm.getBridgeAvator())) {
			loadImageWithPlaceholder(chatSession.site.getSiteIcon(), holder.avatar, R.drawable.chat_bridge_icon);
		}
		setTextOrHide(holder.title, cm.getBridgeName());
		holder.messageImage.setOnClickListener(this);
		holder.statusIcon.setOnClickListener(this);
		// The retry icon carries {message, holder} so onClick can rebind this row.
		holder.statusIcon.setTag(new Object[] { cm, holder });
		String bcsname = imgItem.thumbUrl;
		String localPath = imgItem.localPath;
		if (localPath == null) {
			ChatInformation.downloadImage(cm, this, chatSession);
		}
		holder.time.setTag(localPath);
		Logger.info("ChatListViewAdapter", "handleLeftImage bcsname：" + bcsname + " " + localPath);
		ImageLoader.getInstance().displayImage(localPath, holder.messageImage,
				new LeftImageLoadCallback(this, imgItem, holder, localPath),
				new LeftImageErrorCallback(this, holder, imgItem));
	}

	/**
	 * Binds an outgoing picture. Status controls are set first; then the view is sized to the
	 * stored thumbnail rectangle if there is one, otherwise the placeholder is drawn. A null
	 * localPath starts a download. The loader shows the default image for empty or failed loads
	 * and caches on disk.
	 */
	private void bindRightImageMessage(ChatInformation cm, RightImageViewHolder holder) {
		setRightImageButtons(cm, holder);
		setTextOrHide(holder.nickname, cm.getVisitor().getNickname());
		loadImageWithPlaceholder(cm.getVisitor().getAvatar(), holder.head, R.drawable.chat_visitor_icon);
		ImageItem imageItem = cm.getImageItem();
		if (imageItem == null) {
			holder.progressText.setVisibility(View.GONE);
		} else {
			Rect bounds = imageItem.thumbRect;
			if (bounds != null) {
				Logger.info("ChatListViewAdapter", "displayRightImage " + bounds.width() + "," + bounds.height());
				ViewGroup.LayoutParams layoutParam = holder.image.getLayoutParams();
				layoutParam.width = bounds.width();
				layoutParam.height = bounds.height();
				holder.image.setLayoutParams(layoutParam);
			} else {
				holder.image.setContentBitmap(defaultBitmap, defaultBitmapBounds);
			}
			imageItem.index = -1;
			holder.image.setTag(cm);
			String loacalUrl = cm.getImageItem().localPath;
			if (loacalUrl == null) {
				ChatInformation.downloadImage(cm, this, chatSession);
			}

			MsgImageView image = holder.image;
			Logger.info("ChatListViewAdapter", "handleRightImage " + loacalUrl);
			DisplayOptionsBuilder builder = new DisplayOptionsBuilder();
			builder.setFailResId(R.drawable.chat_default_img);
			builder.setEmptyResId(R.drawable.chat_default_img);
			builder.setCacheOnDisk();
			DisplayOptions options = builder.build();
			ImageLoader.getInstance().displayImage(loacalUrl, image, options,
					new RightImageLoadCallback(this, holder, loacalUrl, imageItem));
		}
	}

	/**
	 * Sizes the voice bubble by duration: 0 to 10 get 60 dp, and 11 to 30 get 120 × d / 20 = 6d dp
	 * (15 → 90, 30 → 180). Every other value, including negatives and anything above 30, gets 180
	 * dp. The integer term 0 / 20 adds nothing.
	 */
	private void setVoiceBubbleWidth(LinearLayout bg, VoiceItem item) {

		int secondStep = 0;
		switch (item.duration) {
		case 0:
			secondStep = 60;
			break;
		case 1:
			secondStep = 60;
			break;
		case 2:
			secondStep = 60;
			break;
		case 3:
			secondStep = 60;
			break;
		case 4:
			secondStep = 60;
			break;
		case 5:
			secondStep = 60;
			break;
		case 6:
			secondStep = 60;
			break;
		case 7:
			secondStep = 60;
			break;
		case 8:
			secondStep = 60;
			break;
		case 9:
			secondStep = 60;
			break;
		case 10:
			secondStep = 60;
			break;
		case 11:
			secondStep = (int) (120.0 * 11 / 20 + 0 / 20);
			break;
		case 12:
			secondStep = (int) (120.0 * 12 / 20 + 0 / 20);
			break;
		case 13:
			secondStep = (int) (120.0 * 13 / 20 + 0 / 20);
			break;
		case 14:
			secondStep = (int) (120.0 * 14 / 20 + 0 / 20);
			break;
		case 15:
			secondStep = (int) (120.0 * 15 / 20 + 0 / 20);
			break;
		case 16:
			secondStep = (int) (120.0 * 16 / 20 + 0 / 20);
			break;
		case 17:
			secondStep = (int) (120.0 * 17 / 20 + 0 / 20);
			break;
		case 18:
			secondStep = (int) (120.0 * 18 / 20 + 0 / 20);
			break;
		case 19:
			secondStep = (int) (120.0 * 19 / 20 + 0 / 20);
			break;
		case 20:
			secondStep = (int) (120.0 * 20 / 20 + 0 / 20);
			break;
		case 21:
			secondStep = (int) (120.0 * 21 / 20 + 0 / 20);
			break;
		case 22:
			secondStep = (int) (120.0 * 22 / 20 + 0 / 20);
			break;
		case 23:
			secondStep = (int) (120.0 * 23 / 20 + 0 / 20);
			break;
		case 24:
			secondStep = (int) (120.0 * 24 / 20 + 0 / 20);
			break;
		case 25:
			secondStep = (int) (120.0 * 25 / 20 + 0 / 20);
			break;
		case 26:
			secondStep = (int) (120.0 * 26 / 20 + 0 / 20);
			break;
		case 27:
			secondStep = (int) (120.0 * 27 / 20 + 0 / 20);
			break;
		case 28:
			secondStep = (int) (120.0 * 28 / 20 + 0 / 20);
			break;
		case 29:
			secondStep = (int) (120.0 * 29 / 20 + 0 / 20);
			break;
		case 30:
			secondStep = (int) (120.0 * 30 / 20 + 0 / 20);
			break;
		default:
			secondStep = 180;
			break;
		}
		int timeWidth = ScreenUtils2.dpToPx(context, secondStep);

		ViewGroup.LayoutParams layoutParams = bg.getLayoutParams();
		// Layout params are replaced only when the width changes, avoiding a relayout on every
		// bind.
		if (layoutParams != null && layoutParams.width != timeWidth) {
			layoutParams.width = timeWidth;
			bg.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Plain image load that shows the given resource for empty or failed URLs; used for card
	 * pictures, without rounded corners.
	 */
	private void loadImageOrResource(String url, ImageView image, int defaultResId) {
		if (TextUtils.isEmpty(url)) {
			image.setImageResource(defaultResId);
		} else {
			DisplayOptionsBuilder builder = new DisplayOptionsBuilder();
			builder.setFailResId(defaultResId);
			builder.setEmptyResId(defaultResId);
			builder.setCacheOnDisk();
			DisplayOptions options = builder.build();
			ImageLoader.getInstance().displayImage(url, image, options);
		}
	}

	/**
	 * Avatar load with corner radius 10 and disk caching. A null view is skipped, and an empty URL
	 * shows the placeholder directly.
	 */
	private void loadImageWithPlaceholder(String url, ImageView image, int placeholderResId) {
		if (!TextUtils.isEmpty(url) && image != null) {
			DisplayOptionsBuilder builder = new DisplayOptionsBuilder();
			builder.setFailResId(placeholderResId);
			builder.setEmptyResId(placeholderResId);
			builder.setCacheOnDisk();
			builder.setDisplayer(new RoundedCornerTransform(10));
			DisplayOptions options = builder.build();
			ImageLoader.getInstance().displayImage(url, image, options);
		} else if (image != null) {
			image.setImageResource(placeholderResId);
		}
	}

	/**
	 * Hides the view for null or empty text so a recycled row does not keep an old name.
	 */
	private void setTextOrHide(TextView textView, String value) {
		if (value == null || "".equals(value)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(value);
		}
	}

	/**
	 * Sets an outgoing picture's send controls. Status 2 shows retry and a shade, 0 shows progress
	 * text and a shade, and 1 clears both; any other value leaves the views as they were.
	 */
	private void setRightImageButtons(ChatInformation cm, RightImageViewHolder holder) {
		if (cm != null) {
			holder.image.setOnClickListener(this);
			holder.retryButton.setOnClickListener(this);
			holder.retryButton.setTag(cm);
			switch (cm.status) {
			case 2:
				holder.progressText.setVisibility(View.GONE);
				holder.retryButton.setVisibility(View.VISIBLE);
				holder.image.setFrontShadow(true);
				break;
			case 0:
				holder.progressText.setVisibility(View.VISIBLE);
				holder.retryButton.setVisibility(View.GONE);
				holder.image.setFrontShadow(true);
				break;
			case 1:
				holder.image.setOnClickListener(this);
				holder.progressText.setVisibility(View.GONE);
				holder.retryButton.setVisibility(View.GONE);
				holder.image.setFrontShadow(false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Status 2 shows the retry button wired to onClick unless hideRetryButton is set. Status 1
	 * hides both controls. Every other value, including 0, shows the spinner.
	 */
	private void setRightTextRetryState(ChatInformation cm, RightTextViewHolder holder) {
		if (cm.status == 2) {
			holder.sendLoading.setVisibility(View.GONE);
			if (hideRetryButton) {
				holder.retryButton.setVisibility(View.GONE);
				holder.retryButton.setClickable(false);
			} else {
				holder.retryButton.setVisibility(View.VISIBLE);
				holder.retryButton.setOnClickListener(this);
				holder.retryButton.setTag(cm);
				holder.retryButton.setClickable(true);
			}
		} else if (cm.status == 1) {
			holder.retryButton.setVisibility(View.GONE);
			holder.sendLoading.setVisibility(View.GONE);
		} else {
			holder.retryButton.setVisibility(View.GONE);
			holder.retryButton.setClickable(false);
			holder.sendLoading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same three states for outgoing voice; the play icon stays visible in each of them.
	 */
	private void setRightVoiceStatusIcon(ChatInformation cm, RightVoiceViewHolder holder) {
		if (cm != null) {
			switch (cm.status) {
			case 0:
				holder.retryButton.setVisibility(View.GONE);
				holder.playIcon.setVisibility(View.VISIBLE);
				holder.sendLoading.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.retryButton.setVisibility(View.GONE);
				holder.playIcon.setVisibility(View.VISIBLE);
				holder.sendLoading.setVisibility(View.GONE);
				break;
			case 2:
				holder.retryButton.setVisibility(View.VISIBLE);
				holder.playIcon.setVisibility(View.VISIBLE);
				holder.sendLoading.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Inflated with no parent. The holder with the looked-up child views becomes the row tag,
	 * which getView and the update methods read back.
	 */
	private View inflateLeftImageItem() {
		View view = inflater.inflate(R.layout.chat_listitem_left_img, null);
		MsgImageHolder holder = new MsgImageHolder(this);
		holder.avatar = (ImageView) view.findViewById(R.id.chat_item_left_img_head);
		holder.title = (TextView) view.findViewById(R.id.chat_item_left_img_nickname);
		holder.messageImage = (MsgImageView) view.findViewById(R.id.chat_item_left_img);
		holder.statusIcon = (ImageView) view.findViewById(R.id.chat_item_left_retry_button);
		holder.time = (TextView) view.findViewById(R.id.chat_item_left_img_progresshint);
		view.setTag(holder);
		return view;
	}

	private View inflateDateItem() {
		View view = inflater.inflate(R.layout.chat_listitem_date, null);
		TitleTextHolder holder = new TitleTextHolder(this);
		holder.text = (TextView) view.findViewById(R.id.chat_item_text_date);
		view.setTag(holder);
		return view;
	}

	private View inflateHintItem() {
		View view = inflater.inflate(R.layout.chat_listitem_hint, null);
		ContentTextHolder holder = new ContentTextHolder(this);
		holder.text = (TextView) view.findViewById(R.id.chat_item_text_hint);
		view.setTag(holder);
		return view;
	}

	private View inflateLeftVoiceItem() {
		View view = inflater.inflate(R.layout.chat_listitem_left_voice, null);
		LeftVoiceViewHolder holder = new LeftVoiceViewHolder(this);
		holder.head = (ImageView) view.findViewById(R.id.chat_item_left_voice_head);
		holder.nickname = (TextView) view.findViewById(R.id.chat_item_left_voice_nickname);
		holder.time = (TextView) view.findViewById(R.id.chat_item_voice_left_time);
		holder.playIcon = (ImageView) view.findViewById(R.id.chat_item_voice_left_play_icon);
		holder.bg = (LinearLayout) view.findViewById(R.id.chat_item_left_voice_bg);
		holder.failureIcon = (ImageView) view.findViewById(R.id.chat_item_voice_left_receive_failure);
		holder.unplayedIcon = (ImageView) view.findViewById(R.id.chat_item_voice_left_unplayed);
		holder.loadingBar = (ProgressBar) view.findViewById(R.id.chat_item_voice_left_receive_loading);
		view.setTag(holder);
		return view;
	}

	private View inflateRightVoiceItem() {
		View view = inflater.inflate(R.layout.chat_listitem_right_voice, null);
		RightVoiceViewHolder holder = new RightVoiceViewHolder(this);
		holder.head = (ImageView) view.findViewById(R.id.chat_item_right_voice_head);
		holder.nickname = (TextView) view.findViewById(R.id.chat_item_right_voice_nickname);
		holder.time = (TextView) view.findViewById(R.id.chat_item_voice_right_time);
		holder.playIcon = (ImageView) view.findViewById(R.id.chat_item_voice_right_play_icon);
		holder.bg = (LinearLayout) view.findViewById(R.id.chat_item_right_voice_bg);
		holder.retryButton = (ImageView) view.findViewById(R.id.chat_item_voice_right_retry_button);
		holder.sendLoading = (ProgressBar) view.findViewById(R.id.chat_item_voice_right_send_loading);
		view.setTag(holder);
		return view;

	}

	private View inflateAutoAnswerItem() {
		View view = inflater.inflate(R.layout.chat_listitem_auto_answer, null);
		RichContentHolder holder = new RichContentHolder(this);
		holder.icon = (ImageView) view.findViewById(R.id.chat_item_left_text_head);
		holder.title = (TextView) view.findViewById(R.id.chat_item_left_text_nickname);
		holder.content = (RichTextView) view.findViewById(R.id.chat_item_left_text_content);
		// The holder's time field holds the leave-message view, whose clicks onClick routes by id.
		holder.time = (TextView) view.findViewById(R.id.chat_item_message);
		view.setTag(holder);
		return view;
	}

	private View inflateMapItem() {
		View view = inflater.inflate(R.layout.chat_listitem_map, null);
		MapViewHolder holder = new MapViewHolder(this);
		holder.head = (ImageView) view.findViewById(R.id.chat_item_left_text_head);
		holder.nickname = (TextView) view.findViewById(R.id.chat_item_left_text_nickname);
		holder.mapImage = (ImageView) view.findViewById(R.id.chat_item_map_img);
		holder.content = (TextView) view.findViewById(R.id.chat_item_map_content);
		holder.hintLayout = (LinearLayout) view.findViewById(R.id.chat_layout_img_hint);
		holder.progressHint = (TextView) view.findViewById(R.id.chat_item_left_map_progresshint);
		holder.retryButton = (Button) view.findViewById(R.id.chat_item_map_retry_button);
		view.setTag(holder);
		return view;
	}

	private View inflatePicTextItem() {
		View view = inflater.inflate(R.layout.chat_listitem_pictext, null);
		PicTextViewHolder holder = new PicTextViewHolder(this);
		holder.nickname = (TextView) view.findViewById(R.id.chat_item_pictext_nickname);
		holder.image = (ImageView) view.findViewById(R.id.chat_item_pictext_img);
		holder.title = (TextView) view.findViewById(R.id.chat_item_pictext_title);
		holder.url = (RichTextView) view.findViewById(R.id.chat_item_pictext_url);
		holder.hintLayout = (LinearLayout) view.findViewById(R.id.chat_layout_img_hint);
		holder.progressHint = (TextView) view.findViewById(R.id.chat_item_pictext_progresshint);
		holder.retryButton = (Button) view.findViewById(R.id.chat_item_pictext_retry_button);
		view.setTag(holder);
		return view;
	}

	private View inflateStoreItem() {
		View view = inflater.inflate(R.layout.chat_listitem_store, null);
		ItemRatingHolder holder = new ItemRatingHolder(this);
		holder.container = (RelativeLayout) view.findViewById(R.id.chat_store_rl);
		holder.avatar = (ImageView) view.findViewById(R.id.chat_item_store_head);
		holder.icon = (ImageView) view.findViewById(R.id.chat_item_store_img);
		holder.title = (TextView) view.findViewById(R.id.chat_item_store_title);
		holder.time = (TextView) view.findViewById(R.id.chat_item_store_content);
		holder.subtitle = (TextView) view.findViewById(R.id.chat_item_store_score);
		holder.ratingBar = (RatingBar) view.findViewById(R.id.chat_item_store_ratingbar);
		view.setTag(holder);
		return view;
	}

	private View inflateTuanItem() {
		View view = inflater.inflate(R.layout.chat_listitem_tuan, null);
		ItemImageHolder holder = new ItemImageHolder(this);
		holder.container = (RelativeLayout) view.findViewById(R.id.chat_tuan_rl);
		holder.avatar = (ImageView) view.findViewById(R.id.chat_item_tuan_head);
		holder.icon = (ImageView) view.findViewById(R.id.chat_item_tuan_img);
		holder.title = (TextView) view.findViewById(R.id.chat_item_tuan_title);
		holder.subtitle = (TextView) view.findViewById(R.id.chat_item_tuan_price);
		holder.time = (TextView) view.findViewById(R.id.chat_item_tuan_bookcount);
		view.setTag(holder);
		return view;
	}

	private View inflateLdItem() {
		View view = inflater.inflate(R.layout.chat_listitem_ld, null);
		LdViewHolder holder = new LdViewHolder(this);
		holder.head = (ImageView) view.findViewById(R.id.chat_item_ld_head);
		holder.title = (TextView) view.findViewById(R.id.chat_item_ld_title);
		holder.listView = (ListView) view.findViewById(R.id.chat_item_ld_content_lv);
		view.setTag(holder);
		return view;
	}

	private View inflateLeftTextItem() {
		View view = inflater.inflate(R.layout.chat_listitem_left_text, null);
		TimeHolder holder = new TimeHolder(this);
		holder.icon = (ImageView) view.findViewById(R.id.chat_item_left_text_head);
		holder.title = (TextView) view.findViewById(R.id.chat_item_left_text_nickname);
		// The message text lives in the holder's time field, which bindLeftTextMessage fills.
		holder.time = (TextView) view.findViewById(R.id.chat_item_left_text_content);
		view.setTag(holder);
		return view;
	}

	private View inflateRightTextItem() {
		View view = inflater.inflate(R.layout.chat_listitem_right_text, null);
		RightTextViewHolder holder = new RightTextViewHolder(this);
		holder.head = (ImageView) view.findViewById(R.id.chat_item_right_text_head);
		holder.nickname = (TextView) view.findViewById(R.id.chat_item_right_text_nickname);
		holder.content = (RichTextView) view.findViewById(R.id.chat_item_right_text_content);
		holder.retryButton = (ImageView) view.findViewById(R.id.chat_item_right_retry_button);
		holder.sendLoading = (ProgressBar) view.findViewById(R.id.chat_item_right_send_loading);
		view.setTag(holder);
		return view;
	}

	private View inflateRightImageItem() {
		View view = inflater.inflate(R.layout.chat_listitem_right_img, null);
		RightImageViewHolder holder = new RightImageViewHolder(this);
		holder.head = (ImageView) view.findViewById(R.id.chat_item_right_img_head);
		holder.nickname = (TextView) view.findViewById(R.id.chat_item_right_img_nickname);
		holder.image = (MsgImageView) view.findViewById(R.id.chat_item_right_img);
		holder.retryButton = (ImageView) view.findViewById(R.id.chat_item_right_img_retry_button);
		holder.progressText = (TextView) view.findViewById(R.id.chat_item_right_progress_text);
		view.setTag(holder);
		return view;
	}

	/**
	 * Binds an outgoing voice row. The disk cache is checked under localPath, then under format,
	 * and a zero-length cached file is deleted so it counts as missing. A missing file is
	 * refetched from format, or its URL is requested first when format is empty.
	 */
	private void bindRightVoiceMessage(final ChatInformation cm, RightVoiceViewHolder holder) {
		setTextOrHide(holder.nickname, cm.getVisitor().getNickname());
		loadImageWithPlaceholder(cm.getVisitor().getAvatar(), holder.head, R.drawable.chat_visitor_icon);
		VoiceItem item = cm.getVoiceItem();
		int duration = item.duration;
		holder.time.setText(duration + "''");
		setRightVoiceStatusIcon(cm, holder);
		holder.bg.setOnClickListener(this);
		holder.retryButton.setOnClickListener(this);
		holder.retryButton.setTag(cm);
		holder.bg.setTag(cm);
		boolean isPlay = ChatSettings.getInstance().isPlaying();
		ChatInformation playingChat = ChatSettings.getInstance().getPlayingChat();
		long msgId = cm.getMsgDbId();

		if (isPlay && playingChat != null && playingChat.getMsgDbId() == msgId) {
			AnimationDrawable anim = (AnimationDrawable) holder.playIcon.getDrawable();
			if (!anim.isRunning()) {
				anim.start();
			}
		} else {
			AnimationDrawable anim = (AnimationDrawable) holder.playIcon.getDrawable();
			anim.stop();
			anim.selectDrawable(0);
		}

		String duplicateUrl = item.localPath;
		File file = ImageLoader.getInstance().getDiskCache().getFile(item.localPath);
		// The second lookup happens only when the first returned null and format is non-empty.
		if ((file == null) && (item != null && !TextUtils.isEmpty(item.format))) {
			file = ImageLoader.getInstance().getDiskCache().getFile(item.format);
			if (file != null && file.length() == 0) {
				file.delete();
				file = null;
			}
		}
		if (file == null || (file != null && !file.exists())) {

			Logger.info("ChatListViewAdapter", "displayLeftVoice file is null " + duplicateUrl + " token "
					+ item.format);
			String url = item.format;
			if (url == null || "".endsWith(url)) {
				Logger.info("ChatListViewAdapter", "displayLeftVoice url is null " + url + " " + duplicateUrl
						+ " token " + item.fileId);
				holder.sendLoading.setVisibility(View.VISIBLE);
				holder.retryButton.setVisibility(View.GONE);
				downloadRightVoice(cm, holder, item, duplicateUrl);
			} else {
				fetchRightVoiceFile(item.format, cm, holder);
			}
		} else {
			holder.playIcon.setEnabled(true);
			holder.sendLoading.setVisibility(View.GONE);
			holder.retryButton.setVisibility(View.GONE);
		}

		setVoiceBubbleWidth(holder.bg, item);
	}

	/**
	 * Outgoing counterpart of downloadLeftVoice.
	 */
	private void downloadRightVoice(final ChatInformation cm, final RightVoiceViewHolder holder, VoiceItem item,
			final String path) {
		VoiceUrlRequest request = new VoiceUrlRequest(path, item.fileId, chatSession);
		request.execute(new RightVoiceDownloadCallback(this, item, path, cm, holder));
	}

	/**
	 * Shows welcome words and a list of leading phrases inside the row. A new ArrayAdapter is
	 * built on each bind. The nested ListView gets a fixed height equal to every item's measured
	 * height plus the dividers, so all phrases show at once. Example: three 40 px items with 1 px
	 * dividers give 120 + 2 = 122.
	 */
	private void bindLdMessage(ChatInformation cm, LdViewHolder holder) {

		LeadingItem item = cm.getLeadingItem();
		if (item != null) {
			if (TextUtils.isEmpty(cm.getBridgeAvator())) {
				loadImageWithPlaceholder(chatSession.site.getSiteIcon(), holder.head, R.drawable.chat_bridge_icon);
			}
			holder.title.setText(item.welcomeWords);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.chat_listitem_ld_item,
					R.id.ld_tv, item.leadingWords);
			holder.listView.setAdapter(adapter);
			holder.listView.setOnItemClickListener(new LdItemClickListener(this, adapter));

			ListAdapter myListAdapter = holder.listView.getAdapter();
			if (myListAdapter != null) {
				int totalHeight = 0;
				for (int index = 0; index < myListAdapter.getCount(); index++) {
					View listItem = myListAdapter.getView(index, null, holder.listView);
					// measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural
					// height.
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = holder.listView.getLayoutParams();
				params.height = totalHeight + (holder.listView.getDividerHeight() * (myListAdapter.getCount() - 1));
				holder.listView.setLayoutParams(params);
			}
		}
	}

	/**
	 * Fills a deal card from a CardItem: title is the picture URL, linkUrl the heading, and
	 * cardType and imageUrl the two detail lines. The literal string "null" is treated as empty.
	 * With no link, the click listener is cleared so a recycled row cannot open an earlier card's
	 * link.
	 */
	private void bindTuanMessage(ChatInformation cm, ItemImageHolder holder) {
		CardItem item = cm.getCardItem();
		if (item != null) {
			loadImageWithPlaceholder(cm.getVisitor().getAvatar(), holder.avatar, R.drawable.chat_visitor_icon);
			loadImageOrResource(item.title, holder.icon, R.drawable.chat_default_img);
			holder.time.setText("已售：" + item.cardType);
			holder.title.setText(item.linkUrl);
			if (!TextUtils.isEmpty(item.imageUrl) && !"null".equals(item.imageUrl)) {
				holder.subtitle.setText("人均：￥" + item.imageUrl + "/人");
			} else {
				holder.subtitle.setText("");
			}
			if (!TextUtils.isEmpty(item.content) && !"null".equals(item.content)) {
				Logger.info("wtf", "alvatixTuan.link->" + item.content);
				holder.container.setOnClickListener(new TuanLinkClickListener(this, item));
			} else {
				holder.container.setOnClickListener(null);
			}
		}

	}

	/**
	 * Fills a store card from the message's ScoreContent. A non-empty score has to parse as a
	 * float for the rating bar. Price and link treat "null" as empty, as on the deal card.
	 */
	private void bindStoreMessage(ChatInformation cm, ItemRatingHolder holder) {
		ScoreContent item = cm.getFileItem();
		if (item != null) {
			loadImageWithPlaceholder(cm.getVisitor().getAvatar(), holder.avatar, R.drawable.chat_visitor_icon);
			loadImageOrResource(item.image, holder.icon, R.drawable.chat_default_img);
			holder.title.setText(item.title);
			if (!TextUtils.isEmpty(item.score)) {
				holder.ratingBar.setStar(Float.valueOf(item.score));
				holder.subtitle.setText(item.score);
			}
			if (!TextUtils.isEmpty(item.perPrice) && !"null".equals(item.perPrice)) {
				holder.time.setText("￥" + item.perPrice + "/人");
			} else {
				holder.time.setText("");
			}
			if (!TextUtils.isEmpty(item.link) && !"null".equals(item.link)) {
				Logger.info("wtf", "alvatixStore.link->" + item.link);
				holder.container.setOnClickListener(new StoreLinkClickListener(this, item));
			} else {
				holder.container.setOnClickListener(null);
			}
		}
	}

	/**
	 * Binds a pic-text card: url is the heading, gtlinkId the link text, and title, URL-decoded as
	 * UTF-8, the picture address. The picture and the link text both carry the GtlinkItem as tag
	 * for openPicTextUrl. The picture is cleared first so a recycled row does not show the
	 * previous image while loading.
	 */
	private void bindPicTextMessage(ChatInformation cm, PicTextViewHolder holder) {
		setTextOrHide(holder.nickname, cm.getBridgeName());
		if (TextUtils.isEmpty(cm.getBridgeAvator())) {
			loadImageWithPlaceholder(chatSession.site.getSiteIcon(), holder.head, R.drawable.chat_bridge_icon);
		}
		GtlinkItem item = cm.getGtlinkItem();
		holder.title.setText(item.url);
		holder.url.setText(item.gtlinkId);
		holder.url.setOnClickListener(this);
		holder.url.setTag(item);
		ImageView image = holder.image;
		image.setOnClickListener(this);
		image.setTag(item);
		image.setImageBitmap(null);
		String url = "";
		try {
			url = URLDecoder.decode(item.title, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.info("ChatListViewAdapter", "pictext url:" + url + " " + item.gtlinkId);
		DisplayOptionsBuilder builder = new DisplayOptionsBuilder();
		builder.setDisplayer(new RoundedCornerTransform(10));
		DisplayOptions options = builder.build();
		ImageLoader.getInstance().displayImage(url, image, options, new PicTextImageCallback(this, holder));
	}

	/**
	 * Binds a map card. The text shows the item's lat field, and the picture is a static map image
	 * whose center and marker are lng then poiId, sized with mapWidth and mapHeight from
	 * attachActivity. Both views carry the message as tag so onClick opens the map and onLongClick
	 * offers the text.
	 */
	private void bindMapMessage(ChatInformation cm, MapViewHolder holder) {
		setTextOrHide(holder.nickname, cm.getBridgeName());
		if (TextUtils.isEmpty(cm.getBridgeAvator())) {
			loadImageWithPlaceholder(chatSession.site.getSiteIcon(), holder.head, R.drawable.chat_bridge_icon);
		}
		holder.mapImage.setOnClickListener(this);
		holder.content.setOnLongClickListener(this);
		holder.content.setTag(cm);
		holder.mapImage.setTag(cm);
		MapItem item = cm.getMapItem();

		holder.content.getTag();
		holder.mapImage.getDrawable();
		holder.content.setText(item.lat);
		// Clears the recycled picture before the new load starts.
		holder.mapImage.setImageBitmap(null);
		StringBuffer sb = new StringBuffer("https://api.map.baidu.com/staticimage?center=");
		sb.append(item.lng).append(",");
		sb.append(item.poiId);
		sb.append("&width=").append(mapWidth);
		sb.append("&height=").append(mapHeight);
		sb.append("&markers=").append(item.lng);
		sb.append(",").append(item.poiId);
		sb.append("&zoom=15&scale=2&markerStyles=-1,http://assets.example/site/pin.png,-1,23,25");

		String url = sb.toString();

		DisplayOptionsBuilder builder = new DisplayOptionsBuilder();
		builder.setDisplayer(new RoundedCornerTransform(10));
		DisplayOptions options = builder.build();
		ImageLoader.getInstance().displayImage(url, holder.mapImage, options,
				new MapImageSuccessCallback(this, holder, url), new MapImageErrorCallback(this, holder));
	}

	/**
	 * Auto-answer row: rich HTML text with a long-press dialog, plus a view wired to onClick,
	 * where its id opens the leave-message page.
	 */
	private void bindAutoAnswerMessage(ChatInformation cm, RichContentHolder holder) {
		String nickname = cm.getBridgeName();
		setTextOrHide(holder.title, nickname);
		if (TextUtils.isEmpty(cm.getBridgeAvator())) {
			loadImageWithPlaceholder(chatSession.site.getSiteIcon(), holder.icon, R.drawable.chat_bridge_icon);
		}
		holder.content.setCharSequence(cm.getDisplayMsgHtml());
		holder.content.setOnLongClickListener(this);
		holder.content.setTag(cm);
		holder.time.setOnClickListener(this);
	}

	/**
	 * Hint rows are clickable only while a hint listener is set; otherwise the listener is removed
	 * so a recycled row stays inert.
	 */
	private void bindHintMessage(ChatInformation cm, ContentTextHolder holder) {
		holder.text.setText(cm.getDisplayMsgHtml());
		if (hintListener != null) {
			holder.text.setOnClickListener(this);
			holder.text.setTag(cm);
			holder.text.setClickable(true);
		} else {
			holder.text.setOnClickListener(null);
			holder.text.setClickable(false);
		}
	}

	/**
	 * Smiley codes in the HTML text are replaced before display; the content view carries the
	 * message for long-press and status updates.
	 */
	private void bindRightTextMessage(ChatInformation cm, RightTextViewHolder holder) {
		CharSequence content = SmileyParser.getInstance().replaceSmileys((CharSequence) cm.getDisplayMsgHtml());

		String nickname = cm.getVisitor().getNickname();
		setTextOrHide(holder.nickname, nickname);
		loadImageWithPlaceholder(cm.getVisitor().getAvatar(), holder.head, R.drawable.chat_visitor_icon);
		holder.content.setText(content);
		holder.content.setTag(cm);
		setRightTextRetryState(cm, holder);
		holder.content.setOnLongClickListener(this);
	}

	/**
	 * Incoming text goes into the holder's time view, which also takes the long press.
	 */
	private void bindLeftTextMessage(ChatInformation cm, TimeHolder holder) {
		CharSequence text = SmileyParser.getInstance().replaceSmileys((CharSequence) cm.getDisplayMsgHtml());

		holder.time.setText(text);

		// 头像处理
		if (TextUtils.isEmpty(cm.getBridgeAvator())) {
			loadImageWithPlaceholder(chatSession.site.getSiteIcon(), holder.icon, R.drawable.chat_bridge_icon);
		}

		String chatName = cm.getBridgeName();
		setTextOrHide(holder.title, chatName);
		holder.time.setOnLongClickListener(this);
		holder.time.setTag(cm);
	}

	/**
	 * If chatspec sits between two divider rows, removes the earlier one, so removing chatspec
	 * afterwards leaves a single divider. Does nothing for the first or last row, or for a message
	 * not in the list (indexOf gives -1).
	 */
	public void removeDuplicateDateDivider(ChatInformation chatspec) {
		if (messages != null && messages.size() > 0 && chatspec != null) {
			int indexOfTag = messages.indexOf(chatspec);
			if (indexOfTag > 0 && indexOfTag + 1 < messages.size()) {
				ChatInformation previous = (ChatInformation) messages.get(indexOfTag - 1);
				ChatInformation next = (ChatInformation) messages.get(indexOfTag + 1);
				if (previous.getDisplayMsgType() == 6
						&& next.getDisplayMsgType() == 6) {
					messages.remove(previous);
					notifyDataSetChanged();
				}
			}
		}
	}

	// ////滑动监听
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Keeps the latest scroll window figures.
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
