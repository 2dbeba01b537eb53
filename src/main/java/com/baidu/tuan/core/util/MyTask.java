package com.baidu.tuan.core.util;

import android.os.AsyncTask;

/**
 * A background task of the app's services: the platform's AsyncTask, run on the executor the
 * service gives (executeOnExecutor), with its result handed back on the main thread.
 */
public abstract class MyTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
