/*
 * Holds the scroll demo's state, a single count, and a controller that fakes loading it. A load
 * runs on its own thread and, after a delay, sets the count, moves status from LOADING to NORMAL
 * and notifies listeners. The model survives a Parcel round trip by writing and reading count
 * after the parent's fields.
 */
package com.baidu.cyvoto.view.ptr.demo;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.Loadable;

public class PTRScrollDemoModel extends DefaultPageModel {
    public static final Parcelable.Creator<PTRScrollDemoModel> CREATOR = new Parcelable.Creator<PTRScrollDemoModel>() {
        
        @Override
        public PTRScrollDemoModel[] newArray(int size) {
            return new PTRScrollDemoModel[size];
        }
        
        @Override
        public PTRScrollDemoModel createFromParcel(Parcel source) {
            return new PTRScrollDemoModel(source);
        }
    };
    
    public PTRScrollDemoModel() {
    }
    
    /**
     * The uri is not read. A newly created model simply starts in LOADING.
     */
    public PTRScrollDemoModel(Uri uri) {
        setStatus(ModelStatus.LOADING);
    }
    
    public PTRScrollDemoModel(Parcel source) {
        // Reads must follow writeToParcel's order: parent fields first, then count. A restored
        // model is set back to LOADING.
        super(source);
        count = source.readInt();
        setStatus(ModelStatus.LOADING);
    }
    
    private int count;
    
    static class ModelController implements Loadable {
        
        private PTRScrollDemoModel model;
        
        public ModelController(PTRScrollDemoModel model) {
            this.model = model;
        }
        
        public ModelController(Uri uri) {
            this.model = new PTRScrollDemoModel(uri);
        }
        
        public PTRScrollDemoModel getModel() {
            return model;
        }
        
        @Override
        public boolean needLoad() {
            return true;
        }
        
        @Override
        public void startLoad() {
            // Simulates a load on a background looper thread that completes after a delay
            new Thread() {
                public void run() {
                    // Handler's no-argument constructor needs a looper on the current thread, so
                    // one is prepared here. The posted runnable then runs on this background
                    // thread, not on the main thread.
                    Looper.prepare();
                    new Handler().postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            model.count = 5;
                            model.setStatus(ModelStatus.NORMAL);
                            model.notifyDataChanged(null);
                            // Quitting lets Looper.loop below return, so the thread ends. Without
                            // this the thread would keep waiting for messages.
                            Looper.myLooper().quit();
                        }
                    }, 2500);
                    Looper.loop();
                };
            }.start();
        }
        
        @Override
        public void cancelLoad() {
            
        }
        
    }
    
    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     * */
    @Override
    public int describeContents() {
        return 0;
    }
    
    /* (non-Javadoc)
     * @see com.baidu.cyvoto.app.DefaultPageModel#writeToParcel(android.os.Parcel, int)
     * */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(count);
    }
    
}
