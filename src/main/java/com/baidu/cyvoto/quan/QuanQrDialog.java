/*
 * Shows coupon codes in a full-screen popup with a swipeable Gallery, where each page holds a QR
 * image that is generated on a background thread. Callers set the codes, the initial index and the
 * content mode, then call build() and then show(). Dismissing the popup runs uninit, which stops
 * the worker looper, clears pending tasks, marks the dialog released and evicts the cache. When
 * getView finds no cached bitmap for a position, it pushes a task onto genStack and messages the
 * worker. The task stores the bitmap in an LRU cache keyed by position and posts it to the main
 * thread, where it goes into every holder showing that position. Bitmaps removed from the cache
 * are recycled only when they are far from the current position and no holder still displays them.
 */
package com.baidu.cyvoto.quan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.datasource.cache.ListenableLruCache;
import com.baidu.cyvoto.view.DotView;
import com.alvatix.R;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 优惠券二维码弹窗
 */
public class QuanQrDialog implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Created the first time a code text is long-pressed, then reused.
     */
    private CouponCopyPopup qrLongPressHelper;
    private View indicatorSingle;
    private View indicatorMulti;
    private QuanCodeBean[] codes;
    private Context context;
    private View anchorView;
    private View rootView;
    private PopupWindow popupWindow;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private View closeArea;
    private TextView indicatorNumText;
    /**
     * The gallery selection applied at build time; it is updated whenever the user selects another
     * page.
     */
    private int selectedIndex = 0;
    /**
     * Side length in pixels of the QR ImageView (182dp). Each bitmap is generated at two thirds of
     * this size.
     */
    private int qrSize = 0;
    private boolean showContent = false;

    private boolean shown = false;
    /**
     * currentPos and previousPos record the last two positions for which getView inflated a new
     * view. recycleIfStale uses their difference as the scrolling direction.
     */
    private int currentPos = 0;
    private int previousPos = -1;
    private ListenableLruCache<Integer, Bitmap> bitmapCache;
    private Handler qrHandler;
    private Handler mainHandler;
    private HandlerThread qrThread;
    /**
     * Pending generation tasks, guarded by their own monitor. The worker pops the newest task
     * first, so the page bound most recently is served before older requests.
     */
    private Stack<QrCodeTask> genStack;
    /**
     * Every holder the adapter has inflated. It becomes null after uninit, which BitmapDeliverTask
     * and the recycling runnable check before touching any view.
     */
    private Set<ViewHolder> holders;
    private String title;
    private DotView dotView;
    /**
     * Raw screen coordinates of the last ACTION_DOWN on a code text. They stay at -1 until the
     * first touch and set where the long-press popup appears.
     */
    private float touchRawX = -1.0F;
    private float touchRawY = -1.0F;

    /**
     * Set by uninit. Any bitmap generated after this point is recycled instead of being cached or
     * delivered.
     */
    private AtomicBoolean released = new AtomicBoolean(false);

    public QuanQrDialog(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;

        // Keyed by gallery position. onCreate and adjustSize pass their values through unchanged,
        // and each removal goes to recycleIfStale.
        bitmapCache = new ListenableLruCache<Integer, Bitmap>(5);
        bitmapCache.setListener(new ListenableLruCache.EntryListener<Integer, Bitmap>() {

            @Override
            public Bitmap onCreate(Integer key, Bitmap value) {
                return value;
            }

            @Override
            public void onEntryRemoved(boolean evicted, Integer key, Bitmap oldBitmap, Bitmap newBitmap) {
                recycleIfStale(evicted, key, oldBitmap, newBitmap);
            }

            @Override
            public int adjustSize(Integer key, Bitmap value, int size) {
                return size;
            }

        });

        genStack = new Stack<QrCodeTask>();
        qrThread = new HandlerThread("GenQRThread");
        qrThread.start();
        // Runs on the GenQRThread looper. Each message 1 pops at most one task, always the most
        // recently pushed, so surplus messages simply find the stack empty.
        qrHandler = new Handler(qrThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    QrCodeTask task = null;
                    synchronized (genStack) {
                        if (genStack != null && genStack.size() > 0) {
                            task = genStack.pop();
                        }
                    }
                    if (task != null) {
                        task.run();
                    }
                    break;
                }
                super.handleMessage(msg);
            }

        };

        // Bound to the looper of the constructing thread. Delivery and recycling runnables touch
        // views through it, so the dialog has to be constructed on the UI thread.
        mainHandler = new Handler();
    }

    public QuanQrDialog setCodes(QuanCodeBean[] codes) {
        this.codes = codes;
        return this;
    }

    public QuanQrDialog setInitialIndex(int initialIndex) {
        this.selectedIndex = initialIndex;
        return this;
    }

    public QuanQrDialog setShowContent(boolean showContent) {
        this.showContent = showContent;
        return this;
    }

    /**
     * The setters must be called before build(), because createContentView reads codes,
     * showContent and selectedIndex. show() needs the popupWindow that build() creates.
     */
    public QuanQrDialog build() {
        init();

        rootView = createContentView();
        popupWindow = createPopupWindow();
        return this;
    }

    private synchronized void init() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        qrSize = UiUtil.dip2px(BNApplication.instance(), 182.0F);
        holders = new HashSet<ViewHolder>();
    }

    public synchronized void uninit() {

        if (qrThread != null) {
            // Stopping the looper first keeps queued messages from starting new tasks. A task that
            // is already running sees released under the dialog lock instead.
            qrThread.getLooper().quit();
        }
        synchronized (genStack) {
            if (genStack != null) {
                genStack.clear();
            }
        }
        // released is set before eviction, so recycleIfStale recycles each evicted bitmap
        // immediately instead of checking positions.
        released.set(true);

        synchronized (bitmapCache) {
            if (bitmapCache != null) {
                bitmapCache.evictAll();
            }
        }

        // With holders null, later deliveries and recycling checks skip all view work.
        holders = null;
    }

    private View createContentView() {
        rootView = ((LayoutInflater) (BNApplication.getInstance()).getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.quan_list_qr, null);

        Button b = (Button) rootView.findViewById(R.id.close);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        closeArea = rootView.findViewById(R.id.close_area);
        closeArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This one-shot layout listener is removed at the end of onGlobalLayout.
        closeArea.getViewTreeObserver().addOnGlobalLayoutListener(this);
        indicatorSingle = rootView.findViewById(R.id.indicators_1);
        dotView = (DotView) rootView.findViewById(R.id.indicators_dotview);
        dotView.setSelectedColor(Color.parseColor("#FFFFFFFF"));
        dotView.setDefaultColor(Color.parseColor("#80FFFFFF"));
        dotView.setDotMargin(UiUtil.dip2px(BNApplication.instance(), 9));
        dotView.setRadius(UiUtil.dip2px(BNApplication.instance(), 4));
        dotView.setMaxCount((null == codes) ? 0 : codes.length);

        indicatorMulti = rootView.findViewById(R.id.indicators_2);
        indicatorNumText = (TextView) rootView.findViewById(R.id.indicators_num);
        if (codes != null) {
            int itemCount = codes.length;
            // Estimated dp width of the dot row: a 36dp arrow, plus 9dp between dots, plus 8dp per
            // dot. For 10 codes that is 36 + 81 + 80 = 197dp. The result is converted to pixels
            // and compared with the screen width, and the "n / count" text replaces the dots when
            // it is wider.
            int dotSize = 4 * 2;
            int dotMargin = 9;
            int arrow = 38 - 2;
            int indicatorDotGroupWidth = UiUtil.dip2px(BNApplication.instance(), arrow + dotMargin * (itemCount - 1)
                    + dotSize * itemCount);
            if (screenWidth > 0 && indicatorDotGroupWidth > screenWidth) {
                indicatorSingle.setVisibility(View.GONE);
                indicatorMulti.setVisibility(View.VISIBLE);
            } else {
                indicatorSingle.setVisibility(View.VISIBLE);
                indicatorMulti.setVisibility(View.GONE);
            }
        } else {
            indicatorSingle.setVisibility(View.GONE);
            indicatorMulti.setVisibility(View.GONE);
        }

        Gallery gallery = (Gallery) rootView.findViewById(R.id.qr_gallery);
        gallery.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return codes.length;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int pos, View convertView, ViewGroup parent) {
                ViewHolder vh = null;

                // Holders are created only for newly inflated views; recycled views reuse the
                // holder stored in their tag. Each new holder joins holders so that deliveries can
                // find it.
                if (convertView == null) {
                    convertView = ((LayoutInflater) (BNApplication.instance())
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.quan_list_qr_item,
                            null);

                    vh = new ViewHolder();

                    vh.qrImage = (ImageView) convertView.findViewById(R.id.qr);
                    vh.bgImage = (ImageView) convertView.findViewById(R.id.qr_bg);
                    vh.codeText = (TextView) convertView.findViewById(R.id.code);

                    convertView.setTag(vh);

                    holders.add(vh);

                    convertView.setLayoutParams(new Gallery.LayoutParams(UiUtil.dip2px(BNApplication.instance(), 220),
                            UiUtil.dip2px(BNApplication.instance(), 305)));

                    vh.title = (TextView) convertView.findViewById(R.id.title);
                    // Outside content mode, the title is set once at inflation from the
                    // dialog-level title. In content mode, it is set per position further down.
                    if (!showContent) {
                        if (ValueUtil.isEmpty(title)) {
                            vh.title.setVisibility(View.GONE);
                        } else {
                            vh.title.setText(title);
                        }
                    }

                    vh.bgImage
                            .setImageDrawable(context.getResources().getDrawable(R.drawable.default_img_small));
                    FrameLayout.LayoutParams flps = (FrameLayout.LayoutParams) vh.qrImage.getLayoutParams();
                    flps.width = qrSize;
                    flps.height = qrSize;
                    vh.qrImage.setLayoutParams(flps);

                    // Position history moves only when a view is inflated, not when a recycled
                    // view is rebound.
                    synchronized (QuanQrDialog.this) {
                        previousPos = currentPos;
                        currentPos = pos;
                    }

                    vh.codeText.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            if (qrLongPressHelper == null) {
                                qrLongPressHelper = new CouponCopyPopup((Activity) context);
                            }
                            String code = (String) v.getTag();
                            qrLongPressHelper.showPopupAbove(touchRawX, touchRawY, code);

                            // Returning false leaves the long click unconsumed.
                            return false;

                        }
                    });

                    vh.codeText.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                // Record down point when start to
                                // touch. used by the long-press popup
                                touchRawX = event.getRawX();
                                touchRawY = event.getRawY();
                            }
                            // Returning false lets the touch continue to normal handling, so the
                            // long click can still fire.
                            return false;
                        }
                    });

                } else {
                    vh = (ViewHolder) convertView.getTag();
                }
                // pos is updated on every bind, so a later delivery reaches the view that now
                // shows this position.
                vh.pos = pos;

                // Content mode shows each code's own title and content and hides whichever is
                // empty; the other mode shows coupon_code. The visible text is split into groups
                // of 4 separated by spaces, while the tag keeps the unsplit string for the
                // long-press popup.
                if (showContent) {
                    if (ValueUtil.isEmpty(codes[pos].title)) {
                        vh.title.setVisibility(View.GONE);
                    } else {
                        vh.title.setVisibility(View.VISIBLE);
                        vh.title.setText(codes[pos].title);
                    }

                    if (ValueUtil.isEmpty(codes[pos].content)) {
                        vh.codeText.setVisibility(View.GONE);
                    } else {
                        vh.codeText.setVisibility(View.VISIBLE);

                        vh.codeText.setText(ValueUtil.split(codes[pos].content, 4, " "));
                        vh.codeText.setTag(codes[pos].content);
                    }
                } else {
                    vh.codeText.setText(ValueUtil.split(codes[pos].coupon_code, 4, " "));
                    vh.codeText.setTag(codes[pos].coupon_code);
                }

                Bitmap cached = null;

                synchronized (bitmapCache) {
                    if (bitmapCache != null) {
                        cached = bitmapCache.get(pos);
                    }
                }

                if (cached != null) {
                    vh.qrImage.setImageBitmap(cached);
                    vh.bgImage.setImageDrawable(null);
                } else { // 如果未缓存，则异步生成
                    // The stack is scanned by index so that a position is queued only once, even
                    // when getView runs repeatedly for it. The QR image is always generated from
                    // coupon_code, whatever the display mode.
                    boolean inQueue = false;
                    synchronized (genStack) {
                        for (int i = 0; i < genStack.size(); i++) {
                            QrCodeTask task = genStack.get(i);
                            if (task != null && task.index == pos) {
                                inQueue = true;
                                break;
                            }
                        }
                        if (!inQueue) {
                            genStack.push(new QrCodeTask(pos, codes[pos].coupon_code));
                        }
                    }
                    // A message is sent even when the task was already queued; the worker
                    // tolerates extra messages.
                    qrHandler.sendEmptyMessage(1);
                    // Until a delivery arrives, the QR image is cleared and the placeholder
                    // drawable is shown behind it.
                    vh.qrImage.setImageBitmap(null);
                    vh.bgImage.setImageDrawable(context.getResources().getDrawable(R.drawable.default_img_small));
                }

                return convertView;
            }

        });

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dotView.setIndex(position);
                dotView.invalidate();

                if (codes != null) {
                    int count = codes.length;
                    indicatorNumText.setText(String.format("%d / %d", position + 1, count));
                }

                selectedIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The selection is applied after the adapter is set, so the initial index refers to an
        // existing page.
        gallery.setSelection(selectedIndex);

        return rootView;
    }

    private PopupWindow createPopupWindow() {
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(rootView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full-screen popup with a semi-transparent black backdrop.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xaf000000));

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setShown(false);
                // Dismissal releases the worker thread, the pending tasks, the cache and the
                // holders.
                uninit();

                if (qrLongPressHelper != null) {
                    qrLongPressHelper.dismiss();
                }
            }
        });
        popupWindow.setFocusable(true);
        return popupWindow;
    }

    public void show() {
        setShown(true);
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public synchronized void setShown(boolean shown) {
        this.shown = shown;
    }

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
                // Example: a qrSize of 546px (182dp at density 3) gives a 364px bitmap. An
                // exception is printed and leaves bitmap null, so nothing is cached and the page
                // keeps its placeholder.
                bitmap = UiUtil.createQRCode(code, qrSize * 2 / 3);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                // uninit synchronizes on the same monitor, so a bitmap is either cached before
                // uninit evicts it or recycled here afterwards.
                synchronized (QuanQrDialog.this) {
                    if (released.get()) {
                        bitmap.recycle();
                        return;
                    }
                    if (bitmapCache != null) {
                        bitmapCache.put(index, bitmap);
                    }
                    // Views may only be touched on the main thread, so the bitmap is handed over
                    // through mainHandler.
                    mainHandler.post(new BitmapDeliverTask(index, bitmap));
                }
            }
        }
    }

    private class BitmapDeliverTask implements Runnable {

        private Bitmap bitmap;
        private int index;

        public BitmapDeliverTask(int index, Bitmap bitmap) {
            this.index = index;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // Every holder whose current pos matches gets the bitmap, and its placeholder
            // background is cleared.
            synchronized (QuanQrDialog.this) {
                // 页面还没有释放
                ViewHolder vh = null;
                if (holders != null) {
                    ViewHolder[] arr = new ViewHolder[QuanQrDialog.this.holders.size()];
                    holders.toArray(arr);
                    for (int i = 0; i < arr.length; i++) {
                        if (arr[i].pos == index) {
                            vh = arr[i];
                            vh.qrImage.setImageBitmap(bitmap);
                            vh.bgImage.setImageBitmap(null);
                        }
                    }
                }
            }
        }
    }

    private class ViewHolder {
        public ImageView qrImage;
        public ImageView bgImage;
        public TextView codeText;
        public TextView title;
        public int pos;
    }

    // 回收掉不在展示位置的bitmap
    private void recycleIfStale(boolean evicted, Integer key, Bitmap oldBitmap, Bitmap newBitmap) {

        // Example: with currentPos 4 and previousPos 3, offset is 1 and nextIndex is 5, so keys 3,
        // 4 and 5 are kept. Moving backward, with current 2 and previous 3, the kept keys are 2, 3
        // and 1.
        if (oldBitmap != null) {
            if (released.get()) {
                oldBitmap.recycle();
                return;
            }
            synchronized (QuanQrDialog.this) { // 防止和uninit的竞态，
                int offset = currentPos - previousPos;
                int nextIndex = currentPos + offset;
                // A bitmap for the current, previous or projected next position is left alone even
                // after it leaves the cache, because a view probably still shows it.
                if (key != currentPos && key != previousPos && key != nextIndex) { // 确认不需要了才回收
                    final Bitmap stale = oldBitmap;
                    // Runs after any delivery already queued, and only if no view still shows it.
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            synchronized (QuanQrDialog.this) {
                                if (holders != null) {
                                    for (ViewHolder vh : holders) {
                                        Drawable d = vh.qrImage.getDrawable();
                                        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == stale) {
                                            return;
                                        }
                                    }
                                }
                                stale.recycle();
                            }
                        }
                    });
                }
            }

        }
    }

    @Override
    public void onGlobalLayout() {
        // When the close area sits above the top of the window's visible display frame, it is
        // pinned to the parent's top with a top margin equal to that frame's top.
        if (context != null) {
            Rect visibleSize = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleSize);
            int[] loc = new int[2];
            closeArea.getLocationOnScreen(loc);

            if (loc[1] < visibleSize.top) {
                RelativeLayout.LayoutParams lps = (android.widget.RelativeLayout.LayoutParams) closeArea
                        .getLayoutParams();
                lps.bottomMargin = 0;
                lps.topMargin = visibleSize.top;
                lps.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                closeArea.setLayoutParams(lps);
            }
        }

        // The listener removes itself, so the adjustment runs on the first layout only.
        closeArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
