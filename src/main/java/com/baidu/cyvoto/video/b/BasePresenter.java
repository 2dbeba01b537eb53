/*
 * Holds one optional view reference that presenters set on attach, clear on detach, and check
 * before calling back.
 */
package com.baidu.cyvoto.video.b;

public class BasePresenter<T extends BaseView> {

    private T view;

    public void attachView(T view){
        this.view = view;
    }
    public void detachView(){
        this.view = null;
    }

    public boolean isViewAttached(){
        return view != null;
    }

    public T getView(){
        return view;
    }

}
