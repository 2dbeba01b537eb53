/*
 * Adds server loading to the MVP fragment. onCreate sets up the pending-request map, a
 * BeanDispatcher and the first-load flag, and onViewCreated starts a CREATE load only on the first
 * view creation. startLoad records the loader type, calls the subclass requestData, then tells
 * views that have a presenter and whose model is not an MVPMarker that loading began. requestGet
 * and requestPost keep each request in pendingRequests by url and report through ResultCallback
 * with the loader type current at request time. onDestroyView aborts whatever is still pending.
 */
package com.baidu.cyvoto.nativehome.internal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * **********************
 * 定义基于请求的MVPFragment
 * **********************
 */
public abstract class MVPRequestFragment extends MVPBaseFragment {

    /**
     * isCache carries the response's own cache flag; onError receives the code and text from the
     * response message, or defaults when there is none.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result, MVPLoaderType loaderType, boolean isCache);

        void onError(long errorNo, String errorMsg, MVPLoaderType loaderType);
    }

    /**
     * One entry per url, so a second request to the same url aborts and replaces the first; null
     * after onDestroyView until the next request creates it again.
     */
    protected HashMap<String, RequestHolder> pendingRequests;

    /**
     * Bound to this fragment in onCreate; its dispatch sends beans to views whose model implements
     * MVPMarker.
     */
    protected BeanDispatcher beanDispatcher;

    /**
     * Keeps the request together with its handler because abort needs both.
     */
    public class RequestHolder {
        public RequestHandler handler;
        public MApiRequest request;

        public RequestHolder(RequestHandler handler, MApiRequest request) {
            this.handler = handler;
            this.request = request;
        }
    }

    /**
     * True from onCreate until the first onViewCreated, so a view recreated while the fragment
     * lives on does not start another automatic load.
     */
    protected boolean firstLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingRequests = new HashMap<String, RequestHolder>();
        beanDispatcher = new BeanDispatcher(this);
        firstLoad = true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (firstLoad) {
            startLoad(MVPLoaderType.CREATE);
        }
        firstLoad = false;
    }

    /**
     * 请求服务端数据，get
     *
     * @param url        服务端地址
     * @param clazz      服务端bean结构的类定义
     * @param cacheType  缓存类型，参见mapi的CacheType类
     * @param params     服务端param，防空传空map就好，不要传null
     * @param completion 数据返回回调
     * @param <T>        服务端bean类型
     */
    public <T> void requestGet(final String url, final Class<T> clazz, CacheType cacheType, Map<String, Object> params, final ResultCallback<T> completion) {
        final MVPLoaderType requestLoaderType = loaderType;
        //如果有相同的url已经在队列里，先abort掉
        if (pendingRequests != null && pendingRequests.containsKey(url)) {
            // The earlier request under the same url is aborted with its own handler, so only the
            // newest request for a url is tracked.
            RequestHolder holder = pendingRequests.remove(url);
            BNApplication.getInstance().mapiService().abort(holder.request, holder.handler, true);
        }
        //添加hander去接收请求结果
        MApiRequestHandler handler = new MApiRequestHandler() {

            @Override
            public void onRequestStart(MApiRequest request) {
            }

            @Override
            public void onRequestProgress(MApiRequest request, int i, int i1) {
            }

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {
                boolean successed = false;
                // A missing response or result falls through to the error path with successed
                // still false.
                if (response != null && response.result() != null) {
                    try {
                        if (completion != null) {
                            // A result that is not a T makes clazz.cast throw; the catch logs it
                            // and the error path runs. An exception from onSuccess itself is
                            // caught the same way, so the callback can then also get onError. With
                            // a null completion successed stays false, so the error branch only
                            // removes the url.
                            T data = clazz.cast(response.result());
                            // loaderType is captured when the request is made, so a later
                            // startLoad does not change the type passed here.
                            completion.onSuccess(data, requestLoaderType, response.isCache());
                            successed = true;
                        }
                    } catch (Exception e) {
                        Log.e("mvpBase", "~~~~parse http data error", e);
                    }
                }
                if (!successed) {
                    // 10000 and the fixed message are used only when the response has no message
                    // object; otherwise both come from that message.
                    long errorNo = 10000;
                    String errorMsg = "未知错误";
                    if (response != null && response.message() != null) {
                        errorNo = response.message().getErrorNo();
                        errorMsg = response.message().getErrorMsg();
                    }
                    if (completion != null) {
                        completion.onError(errorNo, errorMsg, requestLoaderType);
                    }
                    if (pendingRequests != null) {
                        pendingRequests.remove(url);
                    }
                }
            }

            @Override
            public void onRequestFailed(MApiRequest request, MApiResponse response) {
                // Same defaults as the finish path; dropping the url means a later request to it
                // starts without an abort.
                long errorNo = 10000;
                String errorMsg = "未知错误";
                if (response != null && response.message() != null) {
                    errorNo = response.message().getErrorNo();
                    errorMsg = response.message().getErrorMsg();
                }
                if (completion != null) {
                    completion.onError(errorNo, errorMsg, requestLoaderType);
                }
                if (pendingRequests != null) {
                    pendingRequests.remove(url);
                }
            }
        };
        //创建request
        MApiRequest request = BasicMApiRequest.mapiGet(url, cacheType, clazz, params);
        if (pendingRequests == null) {
            pendingRequests = new HashMap<String, RequestHolder>();
        }
        RequestHolder holder = new RequestHolder(handler, request);
        // Stored before exec, so a callback that fires during exec already finds the entry to
        // remove.
        pendingRequests.put(url, holder);
        //开始请求
        BNApplication.getInstance().mapiService().exec(request, handler);
    }

    /**
     * 请求服务端数据，post
     *
     * @param url        服务端地址
     * @param clazz      服务端bean结构的类定义
     * @param params     服务端param，防空传空map就好，不要传null
     * @param completion 数据返回回调
     * @param <T>        服务端bean类型
     */
    public <T> void requestPost(final String url, final Class<T> clazz, Map<String, Object> params, final ResultCallback<T> completion) {
        // Same flow as requestGet, except the request is built with mapiPost and has no cache
        // type.
        final MVPLoaderType requestLoaderType = loaderType;
        //如果有相同的url已经在队列里，先abort掉
        if (pendingRequests != null && pendingRequests.containsKey(url)) {
            RequestHolder holder = pendingRequests.remove(url);
            BNApplication.getInstance().mapiService().abort(holder.request, holder.handler, true);
        }
        //添加hander去接收请求结果
        MApiRequestHandler handler = new MApiRequestHandler() {

            @Override
            public void onRequestStart(MApiRequest request) {
            }

            @Override
            public void onRequestProgress(MApiRequest request, int i, int i1) {
            }

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {
                boolean successed = false;
                if (response != null && response.result() != null) {
                    try {
                        if (completion != null) {
                            T data = clazz.cast(response.result());
                            completion.onSuccess(data, requestLoaderType, response.isCache());
                            successed = true;
                        }
                    } catch (Exception e) {
                        Log.e("mvpBase", "~~~~parse http data error", e);
                    }
                }
                if (!successed) {
                    long errorNo = 10000;
                    String errorMsg = "未知错误";
                    if (response != null && response.message() != null) {
                        errorNo = response.message().getErrorNo();
                        errorMsg = response.message().getErrorMsg();
                    }
                    if (completion != null) {
                        completion.onError(errorNo, errorMsg, requestLoaderType);
                    }
                    if (pendingRequests != null) {
                        pendingRequests.remove(url);
                    }
                }
            }

            @Override
            public void onRequestFailed(MApiRequest request, MApiResponse response) {
                long errorNo = 10000;
                String errorMsg = "未知错误";
                if (response != null && response.message() != null) {
                    errorNo = response.message().getErrorNo();
                    errorMsg = response.message().getErrorMsg();
                }
                if (completion != null) {
                    completion.onError(errorNo, errorMsg, requestLoaderType);
                }
                if (pendingRequests != null) {
                    pendingRequests.remove(url);
                }
            }
        };
        //创建request
        MApiRequest request = BasicMApiRequest.mapiPost(url, clazz, params);
        if (pendingRequests == null) {
            pendingRequests = new HashMap<String, RequestHolder>();
        }
        RequestHolder holder = new RequestHolder(handler, request);
        pendingRequests.put(url, holder);
        //开始请求
        BNApplication.getInstance().mapiService().exec(request, handler);
    }

    /**
     * Starts as CREATE and changes only in startLoad; requestGet and requestPost read it when they
     * are called.
     */
    protected MVPLoaderType loaderType = MVPLoaderType.CREATE;

    /**
     * @see {@link MVPLoaderType}
     */
    public final void startLoad(MVPLoaderType loaderType) {
        // Set before requestData so requests issued inside it are tagged with this loader type.
        this.loaderType = loaderType;
        requestData();

        // Runs after requestData returns; for the automatic first load, super.onViewCreated has
        // already filled presenterViews.
        for (MVPBaseView view : presenterViews) {
            if (view.getPresenter() != null) {
                //请求服务端数据的model由BeanDispatcher分发，这里不通知
                if (view.getPresenter().getModel() instanceof MVPMarker) {
                    continue;
                }
            } else {
                //无presenter，不通知
                continue;
            }
            // Reached only by views with a presenter whose model is not an MVPMarker. For example,
            // on the first load a view with a local model gets onStartLoad(CREATE), while a view
            // backed by an MVPRemoteModel waits for dispatch.
            view.onStartLoad(loaderType);
        }
    }

    @Override
    public void onDestroyView() {
        //清空未完成请求的记录
        if (pendingRequests != null) {
            // In-flight requests are aborted so their handlers do not call back after the view is
            // gone.
            for (RequestHolder holder : pendingRequests.values()) {
                BNApplication.getInstance().mapiService().abort(holder.request, holder.handler, true);
            }
            pendingRequests.clear();
            // Set to null rather than left empty; requestGet and requestPost create a new map on
            // the next request.
            pendingRequests = null;
        }
        super.onDestroyView();
    }

    /**
     * 重写此方法，在startLoad时请求服务端数据
     */
    protected abstract void requestData();

}
