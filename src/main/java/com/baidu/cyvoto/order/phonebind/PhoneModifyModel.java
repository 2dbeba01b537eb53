/*
 * Page model whose status codes track fetching the currently bound phone. All of them are above
 * 1000, so PhoneChangePageCtrl.showView handles them itself rather than passing them to the base
 * class. It starts in the EMPTY status.
 */
package com.baidu.cyvoto.order.phonebind;

import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.PageModel;

public class PhoneModifyModel extends DefaultPageModel {

    /**
     * 发起获取当前绑定手机号请求
     **/
    public final static int STATUS_CURRENT_PHONE_POSTING = 1024;
    /**
     * 获取当前绑定手机号请求成功 收到回调
     **/
    public final static int STATUS_CURRENT_PHONE_POST_SUCCESS = 1025;
    /**
     * 获取当前绑定手机号请求失败 收到回调
     **/
    public final static int STATUS_CURRENT_PHONE_POST_FAILED = 1044;

    private static final long serialVersionUID = -6171190606162300930L;

    private String mData;
    public String mErrorInfo;
    private int mErrorCode;
    public String mErrorStr = "";

    /**
     * Private, so only code within this class, including its nested classes, can create instances.
     */
    private PhoneModifyModel() {
        super();
        setStatus(ModelStatus.EMPTY);
    }

    static class AboutLoadEvent extends PageModel.ModelChangeEvent {
        private static final long serialVersionUID = -3365987559296023609L;

        /**
         * Passes fixed zero arguments and a null payload to the base change event.
         */
        protected AboutLoadEvent() {
            super(0, 0, null);
        }
    }
}
