/*
 * Shows a full-screen dimmed popup with a swipeable pager holding one page per entry in codes,
 * each page showing a UiUtil.createQRCode image, the code text and, for types other than "1", a
 * UiUtil.createBarCode image. Bitmaps are made off the main thread: instantiateItem pushes a task
 * onto qrTasks or barTasks and messages a HandlerThread, whose handler pops the most recently
 * pushed task. A finished task caches its bitmap by page index and posts an updater to the main
 * thread, which fills every holder whose pos matches. Callers set codes, optionally setPageIndex,
 * then build before show; dismissing the window quits both threads and clears the caches.
 */
package com.baidu.cyvoto.quan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.view.DotView;
import com.alvatix.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

@SuppressWarnings("unused")
public class QuanCodePopup implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * One pager page per element; the array index is the key used by every task, cache map and
	 * holder pos.
	 */
	private QuanCodeBean[] codes;
	private CouponCopyPopup menu;
	private View rootView;
	private ImageView closeButton;
	private Context context;
	private View anchorView;
	private int screenWidth;
	private DotView dotView;
	private View indicatorShort;
	private View indicatorLong;
	private TextView indicatorNum;
	private Handler qrHandler;
	private Handler barHandler;
	private Handler mainHandler;
	/**
	 * Used as LIFO queues, so the page requested last is rendered first; each stack is its own
	 * lock for pushes, pops and scans.
	 */
	private Stack<QrCodeTask> qrTasks;
	private Stack<BarCodeTask> barTasks;
	private HandlerThread qrThread;
	private HandlerThread barThread;
	/**
	 * Keyed by page index; written on the worker threads and read on the main thread, so every
	 * access locks the map.
	 */
	private HashMap<Integer, Bitmap> qrBitmaps;
	private HashMap<Integer, Bitmap> barBitmaps;
	private PopupWindow popupWindow;
	/**
	 * Every inflated page's holder, scanned by the updaters to find pages whose pos matches a
	 * finished index; uninit sets it to null so later updaters skip.
	 */
	private Set<ItemViewHolder> holders;
	private int qrSize = 0;
	private int barWidth = 0;
	private int barHeight = 0;
	private boolean showing = false;
	private int pageIndex = 0;
	/**
	 * Raw screen position of the last ACTION_DOWN on a code text, used to place the copy menu on
	 * long press; -1 until the first touch.
	 */
	private float touchX = -1;
	private float touchY = -1;

	public QuanCodePopup(Context context, View anchorView) {
		this.context = context;
		this.anchorView = anchorView;
		qrBitmaps = new HashMap<Integer, Bitmap>();
		barBitmaps = new HashMap<Integer, Bitmap>();
		qrTasks = new Stack<QrCodeTask>();
		barTasks = new Stack<BarCodeTask>();
		qrThread = new HandlerThread("GenQRThread");
		qrThread.start();
		barThread = new HandlerThread("GenBARThread");
		barThread.start();
		qrHandler = new Handler(qrThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Runs at most one task per message; a message can find the stack empty, for
				// example when instantiateItem found the task already queued and sent a message
				// without pushing, and then does nothing.
				if (msg.what == 1) {
					QrCodeTask task = null;
					synchronized (qrTasks) {
						if (qrTasks != null && qrTasks.size() > 0) {
							task = qrTasks.pop();
						}
					}
					if (task != null) {
						task.run();
					}
				}
				super.handleMessage(msg);
			}
		};
		barHandler = new Handler(barThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					BarCodeTask task = null;
					synchronized (barTasks) {
						if (barTasks != null && barTasks.size() > 0) {
							task = barTasks.pop();
						}
					}
					if (task != null) {
						task.run();
					}
				}
				super.handleMessage(msg);
			}
		};
		mainHandler = new Handler();
	}

	public QuanCodePopup setCodes(QuanCodeBean[] codes) {
		this.codes = codes;
		return this;
	}

	public QuanCodePopup setPageIndex(int index) {
		this.pageIndex = index;
		return this;
	}

	/**
	 * init must come first because holders and the bitmap sizes are used once pages are
	 * instantiated, and createPopupWindow needs rootView from createContentView.
	 */
	public QuanCodePopup build() {
		init();
		rootView = createContentView();
		popupWindow = createPopupWindow();
		return this;
	}

	/**
	 * Sizes are converted from dp to pixels: a square of 117 dp for the QR image and 238 by 57 dp
	 * for the bar image.
	 */
	private synchronized void init() {
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		qrSize = UiUtil.dip2px(BNApplication.instance(), 117);
		barWidth = UiUtil.dip2px(BNApplication.getInstance(), 238);
		barHeight = UiUtil.dip2px(BNApplication.getInstance(), 57);
		holders = new HashSet<ItemViewHolder>();
	}

	/**
	 * Quitting the loopers discards pending messages, so queued tasks never run; nulling holders
	 * makes any updater still posted to the main thread a no-op.
	 */
	public synchronized void uninit() {
		if (qrThread != null) {
			qrThread.getLooper().quit();
		}
		if (barThread != null) {
			barThread.getLooper().quit();
		}
		synchronized (qrTasks) {
			if (qrTasks != null) {
				qrTasks.clear();
			}
		}
		synchronized (barTasks) {
			if (barTasks != null) {
				barTasks.clear();
			}
		}
		synchronized (qrBitmaps) {
			if (qrBitmaps != null) {
				qrBitmaps.clear();
			}
		}
		synchronized (barBitmaps) {
			if (barBitmaps != null) {
				barBitmaps.clear();
			}
		}
		holders = null;
	}

	private View createContentView() {
		LayoutInflater inflater = (LayoutInflater) BNApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.quan_qr_list_view, null);
		closeButton = (ImageView) rootView.findViewById(R.id.close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		indicatorShort = rootView.findViewById(R.id.indicators_1);
		dotView = (DotView) rootView.findViewById(R.id.indicators_dotview);
		dotView.setSelectedColor(Color.parseColor("#FF2244"));
		dotView.setSelectDotStyle(Paint.Style.FILL);
		dotView.setDefaultColor(Color.parseColor("#FFFFFFFF"));
		dotView.setUnSelectDotStyle(Paint.Style.FILL_AND_STROKE);
		dotView.setStrokeWidth(1);
		dotView.setDotMargin(UiUtil.dip2px(BNApplication.instance(), 4));
		dotView.setRadius(UiUtil.dip2px(BNApplication.instance(), 4));
		dotView.setMaxCount(codes == null ? 0 : codes.length);
		indicatorLong = rootView.findViewById(R.id.indicators_2);
		indicatorNum = (TextView) rootView.findViewById(R.id.indicators_num);
		if (codes != null) {
			int count = codes.length;
			// Estimated dot-indicator width in dp: 8 per dot, 36 extra and 9 between dots, so 10
			// codes give 80 + 36 + 81 = 197 dp; if that exceeds the screen width the other
			// indicator view is shown instead.
			int width = UiUtil.dip2px(BNApplication.instance(), count * 8 + 36 + (count - 1) * 9);
			if (screenWidth > 0 && width > screenWidth) {
				indicatorShort.setVisibility(View.GONE);
				indicatorLong.setVisibility(View.VISIBLE);
			} else {
				indicatorShort.setVisibility(View.VISIBLE);
				indicatorLong.setVisibility(View.GONE);
			}
		} else {
			indicatorShort.setVisibility(View.GONE);
			indicatorLong.setVisibility(View.GONE);
		}
		WrapContentViewPager gallery = (WrapContentViewPager) rootView.findViewById(R.id.qr_gallery);
		gallery.setAdapter(new PagerAdapter() {

			View[] views = new View[codes.length];

			@Override
			public int getCount() {
				return codes.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int i) {
				View contentView = views[i];
				ItemViewHolder holder;
				if (contentView == null) {
					LayoutInflater inflater = (LayoutInflater) BNApplication.instance()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					contentView = inflater.inflate(R.layout.quan_qr_list_item, null);
					holder = new ItemViewHolder();
					holder.qrImage = (ImageView) contentView.findViewById(R.id.qr);
					holder.bgImage = (ImageView) contentView.findViewById(R.id.qr_bg);
					holder.codeText = (TextView) contentView.findViewById(R.id.qr_code);
					holder.barImage = (ImageView) contentView.findViewById(R.id.qr_bar);
					holder.qrFrame = (FrameLayout) contentView.findViewById(R.id.qr_frame);
					contentView.setTag(holder);
					// Registering the holder is what lets QrCodeUpdater and BarCodeUpdater reach
					// this page later.
					holders.add(holder);
					holder.bgImage.setImageDrawable(context.getResources().getDrawable(R.drawable.default_img_small));
					holder.codeText.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							if (menu == null) {
								menu = new CouponCopyPopup((Activity) context);
							}
							// The tag holds the raw coupon code set below, not the grouped display
							// text, so the menu receives the unformatted value.
							String code = (String) view.getTag();
							menu.showPopupAbove(touchX, touchY, code);
							return false;
						}
					});
					holder.codeText.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent motionEvent) {
							// Returns false so the event still reaches the long-click listener,
							// which reads the recorded position.
							if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
								touchX = motionEvent.getRawX();
								touchY = motionEvent.getRawY();
							}
							return false;
						}
					});
				} else {
					holder = (ItemViewHolder) contentView.getTag();
				}
				// Reset on every instantiation so updaters match the page's current position.
				holder.pos = i;
				Bitmap qrBitmap = null;
				synchronized (qrBitmaps) {
					if (qrBitmaps != null) {
						qrBitmap = qrBitmaps.get(i);
					}
				}
				Bitmap barBitmap = null;
				synchronized (barBitmaps) {
					if (barBitmaps != null) {
						barBitmap = barBitmaps.get(i);
					}
				}
				boolean needQr = false;
				boolean needBar = false;
				// A cached bitmap is shown at once; otherwise the placeholder background is shown
				// and a generation task is requested below.
				if (qrBitmap != null) {
					holder.qrImage.setImageBitmap(qrBitmap);
					holder.bgImage.setImageDrawable(null);
				} else {
					needQr = true;
					holder.qrImage.setImageBitmap(null);
					holder.bgImage.setImageDrawable(context.getResources().getDrawable(R.drawable.default_img_small));
				}
				// Displayed through ValueUtil.split with 4 and a space, while the tag keeps the
				// ungrouped code for copying.
				holder.codeText.setText(ValueUtil.split(codes[i].coupon_code, 4, " "));
				holder.codeText.setTag(codes[i].coupon_code);
				// Type "1" pages show only the QR image: code text and bar image are hidden and
				// the frame gets 30 dp top and 15 dp bottom margins.
				if (!codes[i].type.equals("1")) {
					if (barBitmap != null) {
						holder.barImage.setVisibility(View.VISIBLE);
						holder.barImage.setImageBitmap(barBitmap);
						holder.codeText.setVisibility(View.VISIBLE);
					} else {
						needBar = true;
					}
				} else {
					holder.codeText.setVisibility(View.GONE);
					holder.barImage.setVisibility(View.GONE);
					LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holder.qrFrame.getLayoutParams();
					llp.topMargin = UiUtil.dip2px(BNApplication.getInstance(), 30);
					llp.bottomMargin = UiUtil.dip2px(BNApplication.getInstance(), 15);
					holder.qrFrame.setLayoutParams(llp);
				}
				// A page can be instantiated again before its task runs, for example after swiping
				// away and back, so the scan keeps one task per index; the message is sent either
				// way.
				if (needQr) {
					synchronized (qrTasks) {
						boolean found = false;
						for (int j = 0; j < qrTasks.size(); j++) {
							QrCodeTask task = qrTasks.get(j);
							if (task != null && task.index == i) {
								found = true;
								break;
							}
						}
						if (!found) {
							QrCodeTask task = new QrCodeTask(i, codes[i].coupon_code);
							qrTasks.push(task);
						}
					}
					qrHandler.sendEmptyMessage(1);
				}
				if (needBar) {
					synchronized (barTasks) {
						boolean found = false;
						for (int j = 0; j < barTasks.size(); j++) {
							BarCodeTask task = barTasks.get(j);
							if (task != null && task.index == i) {
								found = true;
								break;
							}
						}
						if (!found) {
							BarCodeTask task = new BarCodeTask(i, codes[i].coupon_code);
							barTasks.push(task);
						}
					}
					barHandler.sendEmptyMessage(2);
				}
				container.addView(contentView);
				return contentView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});

		// Keeps the dots, the "n / count" text and pageIndex in step; selecting position 2 of 5
		// shows "3 / 5".
		gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				dotView.setIndex(i);
				dotView.invalidate();
				if (codes != null) {
					int count = codes.length;
					indicatorNum.setText(String.format("%d / %d", i + 1, count));
				}
				pageIndex = i;
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		// Opens at the index passed to setPageIndex, defaulting to the first page.
		gallery.setCurrentItem(pageIndex);
		return rootView;
	}

	private PopupWindow createPopupWindow() {
		popupWindow = new PopupWindow(context);
		popupWindow.setContentView(rootView);
		popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// Full-screen window with a half-transparent black background behind the content.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x7F000000));
		popupWindow.setOutsideTouchable(true);
		// Every dismissal path, whether close button, outside tap or back, ends here, so worker
		// shutdown and closing the copy menu happen once per dismissal.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setShowing(false);
				uninit();
				if (menu != null) {
					menu.dismiss();
				}
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// On ACTION_UP, a release outside the quan_pop_container bounds (taken from
		// getLocationInWindow and its size) dismisses the popup and consumes the event; releases
		// inside pass through.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int[] tempLoc = new int[2];
					int tempHeight, tempWidth;
					View popupView = rootView.findViewById(R.id.quan_pop_container);
					popupView.getLocationInWindow(tempLoc);
					tempHeight = popupView.getHeight();
					tempWidth = popupView.getWidth();
					if (event.getX() > tempLoc[0] && event.getX() < (tempLoc[0] + tempWidth)
							&& event.getY() > tempLoc[1] && event.getY() < (tempLoc[1] + tempHeight)) {
						return false;
					} else {
						popupWindow.dismiss();
						return true;
					}
				}
				return false;
			}
		});
		return popupWindow;
	}

	/**
	 * build must have run first, since popupWindow is only created there.
	 */
	public void show() {
		setShowing(true);
		popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Cached bitmaps are cleared here as well as in uninit, so they are released even when the
	 * window is not showing.
	 */
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		synchronized (barBitmaps) {
			barBitmaps.clear();
		}
		synchronized (qrBitmaps) {
			qrBitmaps.clear();
		}
	}

	public synchronized void setShowing(boolean showing) {
		this.showing = showing;
	}

	@Override
	public void onGlobalLayout() {
	}

	private class ItemViewHolder {
		public FrameLayout qrFrame;
		public ImageView qrImage;
		public ImageView bgImage;
		public TextView codeText;
		public ImageView barImage;
		public int pos;
	}

	/**
	 * Runs on qrThread; if generation throws, the error is printed and nothing is cached, so the
	 * page keeps its placeholder until it is instantiated again.
	 */
	private class QrCodeTask implements Runnable {

		int index;
		String code;

		public QrCodeTask(int index, String code) {
			this.index = index;
			this.code = code;
		}

		@Override
		public void run() {
			Bitmap bitmap = null;
			try {
				bitmap = UiUtil.createQRCode(code, qrSize);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bitmap != null) {
				synchronized (qrBitmaps) {
					if (qrBitmaps != null) {
						qrBitmaps.put(index, bitmap);
					}
					// Posted even when the map has been cleared, because the updater carries the
					// bitmap itself.
					mainHandler.post(new QrCodeUpdater(index, bitmap));
				}
			}
		}
	}

	/**
	 * Same flow as QrCodeTask but runs on barThread, with barWidth by barHeight pixels.
	 */
	private class BarCodeTask implements Runnable {

		int index;
		String code;

		public BarCodeTask(int index, String code) {
			this.index = index;
			this.code = code;
		}

		@Override
		public void run() {
			Bitmap bitmap = null;
			try {
				bitmap = UiUtil.createBarCode(code, barWidth, barHeight);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bitmap != null) {
				synchronized (barBitmaps) {
					if (barBitmaps != null) {
						barBitmaps.put(index, bitmap);
					}
					mainHandler.post(new BarCodeUpdater(index, bitmap));
				}
			}
		}
	}

	/**
	 * Runs on the main thread and locks the popup because uninit, which replaces holders, is
	 * synchronized on it.
	 */
	private class QrCodeUpdater implements Runnable {

		private int index;
		private Bitmap bitmap;

		public QrCodeUpdater(int index, Bitmap bitmap) {
			this.index = index;
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			synchronized (QuanCodePopup.this) {
				if (holders != null) {
					ItemViewHolder[] array = new ItemViewHolder[holders.size()];
					holders.toArray(array);
					for (int i = 0; i < array.length; i++) {
						if (array[i].pos == index && bitmap != null) {
							array[i].bgImage.setImageBitmap(null);
							array[i].qrImage.setImageBitmap(bitmap);
						}
					}
				}
			}
		}
	}

	/**
	 * Sets only the bar image, leaving the placeholder background, which belongs to the QR image,
	 * alone.
	 */
	private class BarCodeUpdater implements Runnable {
		private int index;
		private Bitmap bitmap;

		public BarCodeUpdater(int index, Bitmap bitmap) {
			this.index = index;
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			synchronized (QuanCodePopup.this) {
				if (holders != null) {
					ItemViewHolder[] array = new ItemViewHolder[holders.size()];
					holders.toArray(array);
					for (int i = 0; i < array.length; i++) {
						if (array[i].pos == index && bitmap != null) {
							array[i].barImage.setImageBitmap(bitmap);
						}
					}
				}
			}
		}
	}
}
