/*
 * Page model for a pull-to-refresh list of invalid vouchers that never fetches data itself:
 * startLoad and cancelLoad do nothing, and the list is filled when other code calls
 * refreshVouchers with VoucherModel.VoucherMerge items it already holds. refreshVouchers hands
 * them to the list's AsyncPageCommand, marks the model NORMAL and broadcasts a VoucherEvent with
 * MSG_REFRESH.
 */
package com.baidu.cyvoto.mine;

import android.net.Uri;

import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.view.ptr.impl.command.AsyncPageCommand;
import com.baidu.cyvoto.view.ptr.impl.command.CommandResult;

import java.util.List;

/**
 * 失效电子凭证
 */

public class VoucherInvalidModel extends PTRListPageModel {
    private static final long serialVersionUID = -6831169570646685461L;

    public String  mWapurl;
    

    @SuppressWarnings("unused")
    private VoucherInvalidModel(Uri uri) {
        // Starts in NORMAL rather than LOADING because nothing is fetched by this model.
        setStatus(ModelStatus.NORMAL);
    }

    static class ModelController extends PTRListModelController<VoucherInvalidModel> {

        @SuppressWarnings("unused")
        public ModelController(Uri uri) {
            super(new VoucherInvalidModel(uri));
        }

        public ModelController(VoucherInvalidModel model) {
            super(model);
        }

        /**
         * Paging requests do nothing here; rows arrive only through refreshVouchers.
         */
        @Override
        public void startLoad(int start, int limit) {
       
        }

        @Override
        public void cancelLoad() {

        }

        @Override
        public boolean needLoad() {
            return true;
        }

        @SuppressWarnings("unchecked")
        public void refreshVouchers(List<VoucherModel.VoucherMerge> vouchers) {
            AsyncPageCommand ptrCommand = (AsyncPageCommand) getPTRCommand();
            // The whole list is passed as one result, and the last argument is true only when the
            // page manager's start index is 0.
            CommandResult result = ptrCommand.generateResult(vouchers, false, ptrCommand.getPageManager()
                    .getStartIndex() == 0);
            getPTRCommand().callback(result);
           
            // Status is set before notifying, so listeners handling the MSG_REFRESH event see
            // NORMAL.
            getModel().setStatus(ModelStatus.NORMAL);
            VoucherEvent event = new VoucherEvent(VoucherEvent.MSG_REFRESH);
            getModel().notifyDataChanged(event);
        }

        /**
         * Carries a message code plus optional payload fields; only the help and error codes have
         * checks here, so other codes must be compared by code directly.
         */
        static class VoucherEvent extends PageModel.ModelChangeEvent {
            public static final int MSG_REFRESH = 1000;// 刷新
            public static final int MSG_VOUCHER_HELP_EVENT = 1002; //帮助
            public static final int MSG_DONOT_USE_BUTTON = 1003;
            public static final int MSG_ERROR_MESSAGE = 1004; //错误信息
            public static final int MSG_VOUCHER_CAN_SHARE_EVENT = 1005; //是否开启分享
            public static final int MSG_VOUCHER_COUNT_EVENT = 1006;

            private static final long serialVersionUID = -2867284555026855892L;
            public boolean isWapurlValid = false;
            private int message;
            public String errorMessage;
            public boolean hide = false;
            public boolean isCanShare = false;
            public boolean isNeedRefresh = true;

            protected VoucherEvent(int msg) {
                super(0L, 0, "_ALL");
                message = msg;
            }


            public boolean isHelpEvent() {
                return message == MSG_VOUCHER_HELP_EVENT;
            }

            public boolean isErrorEvent() {
                return message == MSG_ERROR_MESSAGE;
            }
        }

    }
}
