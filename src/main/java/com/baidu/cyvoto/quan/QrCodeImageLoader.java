/*
 * Generates QR code bitmaps for coupon code rows on a worker thread and shows each one in the row
 * holders whose position matches. Tasks wait on a stack, and each worker message with what equal
 * to 1 pops the most recently pushed task and runs it. The task puts its bitmap in an LRU cache
 * keyed by position and posts a display task to a handler on the thread that built the loader.
 * When the cache drops an entry, its bitmap is recycled unless it belongs to the current, previous
 * or next position; after uninit, every removed or late bitmap is recycled.
 */
package com.baidu.cyvoto.quan;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.datasource.cache.ListenableLruCache;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

public class QrCodeImageLoader {
    private Context context;
    /**
     * Row holders that may display a bitmap; display tasks scan them by position. uninit() sets
     * this to null.
     */
    private Set<CouponDetailView.CodeListAdapter.CodeItemHolder> activeHolders;
    private ListenableLruCache<Integer, Bitmap> bitmapCache;
    private Stack<QrCodeGenerateTask> pendingTasks;
    private HandlerThread workerThread;
    private Handler workerHandler;
    private Handler mainHandler;
    /**
     * Side length in pixels passed to createQRCode, converted from 213 dp.
     */
    private int qrSize = 0;
    private int currentPosition = 0;
    /**
     * With previous at -1 and current at 0, the next position computed in the cache listener is 1.
     */
    private int previousPosition = -1;
    /**
     * Set once by uninit(). The cache listener and the generate task both check it, so bitmaps
     * removed or produced after release are recycled instead of kept.
     */
    private AtomicBoolean released = new AtomicBoolean(false);

    public QrCodeImageLoader(Context context){
        this.context = context;
        qrSize = UiUtil.dip2px(BNApplication.instance(),213);

        activeHolders = new HashSet<CouponDetailView.CodeListAdapter.CodeItemHolder>();
        bitmapCache = new ListenableLruCache<Integer,Bitmap>(5);
        bitmapCache.setListener(new ListenableLruCache.EntryListener<Integer, Bitmap>() {
            @Override
            public void onEntryRemoved(boolean evicted,Integer index, Bitmap oldValue, Bitmap newValue) {
                // A removed bitmap is recycled only when no row near the current position may
                // still be showing it; after release, every removed bitmap is recycled.
                if(oldValue != null){
                    if(released.get()){
                        oldValue.recycle();
                    }
                    else{
                        // Takes the loader's lock, the same lock the generate and display tasks
                        // use, so the positions are read consistently.
                        synchronized (QrCodeImageLoader.this) {
                            // Extrapolates one step in the direction of travel: previous 2 and
                            // current 3 give 4, while previous 3 and current 2 give 1.
                            int nextPosition = QrCodeImageLoader.this.currentPosition
                                    + (QrCodeImageLoader.this.currentPosition - QrCodeImageLoader.this.previousPosition);
                            // keep the bitmaps of the current, previous and next positions
                            if (index!=QrCodeImageLoader.this.currentPosition
                                    && index!= QrCodeImageLoader.this.previousPosition
                                    && index != nextPosition) {
                                oldValue.recycle();
                            }
                        }
                    }
                }
            }

            @Override
            public Bitmap onCreate(Integer index, Bitmap value) {
                return value;
            }

            @Override
            public int adjustSize(Integer index, Bitmap value, int size) {
                return size;
            }

        });

        pendingTasks = new Stack<QrCodeGenerateTask>();
        workerThread = new HandlerThread("GenQRThread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                // Pops under the stack's lock, so the newest request is generated first and each
                // task runs at most once; the generation itself runs outside that lock.
                if(msg.what == 1){
                    QrCodeGenerateTask qrTask = null;
                    synchronized (pendingTasks) {
                        if( pendingTasks!= null &&pendingTasks.size()>0){
                            qrTask = pendingTasks.pop();
                        }
                    }
                    if(qrTask!=null){
                        qrTask.run();
                    }
                }
                super.handleMessage(msg);
            }
        };

        mainHandler = new Handler();
    }

    /**
     * Quits the worker looper first so queued messages start no more tasks. released is set before
     * evictAll, so the listener recycles every evicted bitmap instead of keeping the ones near the
     * current position.
     */
    public synchronized void uninit(){
        if(workerThread != null){
            workerThread.getLooper().quit();
        }
        synchronized (pendingTasks) {
            if(pendingTasks != null) {
                pendingTasks.clear();
            }
        }
        released.set(true);
        synchronized (bitmapCache) {
            if (bitmapCache != null) {
                bitmapCache.evictAll();
            }
        }

        // Display tasks that run after this point find null and skip.
        activeHolders = null;
    }

    public void addHolder(CouponDetailView.CodeListAdapter.CodeItemHolder activeHolder){
        activeHolders.add(activeHolder);
    }

    /**
     * owner supplies the cache, lock, size and handler that run() and createBitmap use.
     */
    private class QrCodeGenerateTask implements Runnable{
        String code;
        boolean isBase64;
        int index;
        QrCodeImageLoader owner;
        @Override
        public void run() {
            Bitmap bitmap = createBitmap(code,isBase64);
            if(bitmap!=null) {
                // Holding the owner's lock means release cannot slip between the released check
                // and the cache put; a bitmap finished after uninit() is recycled and never shown.
                synchronized (owner) {
                    if (owner.released.get()) {
                        bitmap.recycle();
                        return;
                    }
                    if (owner.bitmapCache != null) {
                        owner.bitmapCache.put(index, bitmap);
                    }
                    owner.mainHandler.post(owner.new QrCodeDisplayTask(index, bitmap));
                }
            }
        }

        /**
         * Returns null for a null or empty code, and for any exception thrown while decoding or
         * encoding.
         */
        public Bitmap createBitmap(String code,boolean isBase64){
            Bitmap qrcodeBitmap = null;
            if(code != null && code.length()!=0){
                try {
                    // A Base64 code already holds an image, which is scaled up twice by copying
                    // each pixel into a 2x2 block. With oldw 3, source pixel i 1, j 2 lands at
                    // indices 26 and 27 in row 4 and at 32 and 33 in row 5 of the six-pixel-wide
                    // result.
                    if (isBase64) {
                        Bitmap oldbitmap = UiUtil.base64ToBitmap(code);
                        int oldw = oldbitmap.getWidth(), oldh = oldbitmap.getHeight();
                        int[] invertPixels = new int[oldw * oldh];
                        int[] newPixels = new int[2 * oldw * 2 * oldh];
                        oldbitmap.getPixels(invertPixels, 0, oldw, 0, 0, oldw, oldh);
                        for (int i = 0; i < oldw; i++) {
                            for (int j = 0; j < oldh; j++) {
                                newPixels[2 * j * 2 * oldw + 2 * i] = invertPixels[j * oldw + i];
                                newPixels[(2 * j + 1) * 2 * oldw + 2 * i] = invertPixels[j * oldw + i];
                                newPixels[2 * j * 2 * oldw + 2 * i + 1] = invertPixels[j * oldw + i];
                                newPixels[(2 * j + 1) * 2 * oldw + 2 * i + 1] = invertPixels[j * oldw + i];
                            }
                        }

                        qrcodeBitmap = Bitmap.createBitmap(newPixels, 2 * oldw, 2 * oldh, Bitmap.Config.ARGB_8888);
                    } else {
                        // Any other code is encoded as a QR image qrSize pixels across.
                        qrcodeBitmap = UiUtil.createQRCode(code, owner.qrSize);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    qrcodeBitmap = null;
                }
            }
            return qrcodeBitmap;
        }


    }

    public class QrCodeDisplayTask implements Runnable{
        int position;
        Bitmap bitmap;
        public QrCodeDisplayTask(int position,Bitmap bitmap){
            this.position = position;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // Copies the holder set to an array, then gives the bitmap to every holder at this
            // position and clears its background image; a holder whose row has moved to another
            // position is skipped.
            synchronized (QrCodeImageLoader.this){
                if(activeHolders != null) {
                    CouponDetailView.CodeListAdapter.CodeItemHolder[] holders = new CouponDetailView.CodeListAdapter.CodeItemHolder[activeHolders.size()];
                    activeHolders.toArray(holders);
                    for (int i = 0; i < holders.length; ++i) {
                        if (holders[i].position == position) {
                            holders[i].qrImageView.setImageBitmap(bitmap);
                            holders[i].qrBgView.setImageBitmap(null);
                        }
                    }
                }
            }
        }
    }


}
