/*
 * MVP view that saves its presenter model's bean into the state Bundle under getDataKey() plus
 * ".data", and optionally saves its visibility under the bare key. On restore, a LoadDataTask
 * reads the bean back and sets it on the model on a pool thread. Back on the main thread, the task
 * calls onDataLoaded only if the bean was restored and the task was not cancelled. Visibility is
 * restored right away and defaults to GONE.
 */
package com.baidu.cyvoto.nativehome.internal;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class DefaultMVPBaseView<Presenter extends MVPBasePresenter> extends MVPBaseView<Presenter> {
    public DefaultMVPBaseView(Context context) {
        super(context);
    }

    public DefaultMVPBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultMVPBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A single fixed pool of three threads is shared by every instance, so restores from many
     * views queue behind each other.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(3);

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        if (outState != null) {
            // getPresenter() is dereferenced here, so bindModel must have run before state is
            // saved.
            outState.putSerializable(getDataKey() + ".data", getPresenter().getModel().getBean());
            if (shouldRestoreVisibility()) {
                outState.putInt(getDataKey(), getVisibility());
            }
        }
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // The task runs only when the ".data" key is present. onSaveState writes the bare key only
        // when shouldRestoreVisibility() is true.
        if (savedInstanceState != null && savedInstanceState.containsKey(getDataKey() + ".data")) {
            new LoadDataTask(savedInstanceState).executeOnExecutor(executor);
            if (shouldRestoreVisibility()) {
                setVisibility(savedInstanceState.getInt(getDataKey(), GONE));
            }
        }
    }

    public abstract String getDataKey();

    public abstract boolean shouldRestoreVisibility();

    public class LoadDataTask extends AsyncTask<Void, Void, Boolean> {
        private Bundle bundle;

        public LoadDataTask(Bundle savedInstanceState) {
            this.bundle = savedInstanceState;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return restoreData(params);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            onDataRestored(aBoolean);
        }

        /**
         * Returns false and leaves the model untouched unless the stored value is an MVPBaseBean.
         */
        protected Boolean restoreData(Void... params) {
            boolean result = false;
            Serializable data = bundle.getSerializable(getDataKey() + ".data");
            if (data != null && (data instanceof MVPBaseBean)) {
                MVPBaseBean bean = (MVPBaseBean) data;
                getPresenter().getModel().setBean(bean);
                result = true;
            }
            return result;
        }

        /**
         * Runs on the main thread through onPostExecute.
         */
        protected void onDataRestored(Boolean restored) {
            if (restored && !isCancelled()) {
                onDataLoaded();
            }
        }
    }
}
