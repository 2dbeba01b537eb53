/*
 * Page model holding a single count, with a controller that fakes loading it. Every constructor
 * except the empty one puts the model in LOADING. startLoad runs a background thread with its own
 * Looper; 2500 ms later it sets count to 5, switches to NORMAL, notifies listeners and quits the
 * Looper so the thread ends. For Parcelable, the base state is written first and count after it,
 * and the Parcel constructor reads them in that same order.
 */
package com.baidu.cyvoto.view.ptr.demo;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.Loadable;

public class PTRLinearLayoutDemoModel extends DefaultPageModel {

    public PTRLinearLayoutDemoModel() {
    }

    /**
     * 构造时,如果从Intent中传入参数,可以以此方式
     * 
     * @param data
     */
    public PTRLinearLayoutDemoModel(Uri data) {
        // The URI is not read; only the initial status is set.
        setStatus(ModelStatus.LOADING);
    }

    /**
     * 需要支持Parcelable,在恢复Model时自动调用.
     * 
     * @param parcel
     */
    public PTRLinearLayoutDemoModel(Parcel parcel) {
        super(parcel);
        // Read after super(parcel) to match writeToParcel, which writes count after the base
        // fields; changing either order would misread the parcel.
        count = parcel.readInt();
        // A restored model is put back to LOADING even though count came back, so a new load is
        // expected.
        setStatus(ModelStatus.LOADING);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Data
    // /////////////////////////////////////////////////////////////////////////

    private int count;

    // ///////////////////////////////////////////////////////////////////////////
    // Parcelable
    // /////////////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(count);
    }

    /**
     * Required by Parcelable; the framework uses it to rebuild the model through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<PTRLinearLayoutDemoModel> CREATOR = new Parcelable.Creator<PTRLinearLayoutDemoModel>() {
        @Override
        public PTRLinearLayoutDemoModel[] newArray(int size) {
            return new PTRLinearLayoutDemoModel[size];
        }

        @Override
        public PTRLinearLayoutDemoModel createFromParcel(Parcel source) {
            return new PTRLinearLayoutDemoModel(source);
        }
    };

    /**
     * 负责对model的操作,Model继承PageModel, Controller 继承 Loadable ,
     * Controller提供对应的Model的操作接口.
     * 
     */
    static class ModelController implements Loadable {
        private PTRLinearLayoutDemoModel model;

        /**
         * 恢复时(比如从后台返回,会恢复原来的状态，但此时没有参数)
         * 
         * @param model
         */
        public ModelController(PTRLinearLayoutDemoModel model) {
            this.model = model;
        }

        /**
         * 刚进入页面时
         * 
         * @param data
         */
        public ModelController(Uri data) {
            // On entering the page, the new model starts in LOADING.
            this.model = new PTRLinearLayoutDemoModel(data);
        }

        public PTRLinearLayoutDemoModel getModel() {
            return model;
        }

        @Override
        public boolean needLoad() {
            // Always asks for a load, whether the model is new or restored.
            return true;
        }

        @Override
        public void cancelLoad() {
        }

        @Override
        public void startLoad() {
            new Thread() {
                @Override
                public void run() {
                    // Needed because new Handler() binds to the calling thread's Looper; without
                    // it the worker thread has none and creating the Handler throws.
                    Looper.prepare();
                    // 在后台线程的Looper上延迟模拟加载完成,完成后退出Looper
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            model.count = 5;
                            model.setStatus(ModelStatus.NORMAL);
                            // Listeners are notified on this worker thread, not on the UI thread.
                            model.notifyDataChanged(null);
                            Looper.myLooper().quit();
                        }
                    }, 2500);
                    // Blocks this thread and runs the delayed Runnable until quit() ends the loop.
                    Looper.loop();
                }
            }.start();
        }
    }
}
