/*
 * Page model for the account screen that loads nothing: the model starts in NORMAL status and the
 * controller never triggers a load.
 */
package com.baidu.cyvoto.mine;

import android.net.Uri;

import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;

public class MyAccountModel extends DefaultPageModel {
    private static final long serialVersionUID = -7198143079319187748L;

    public MyAccountModel(Uri contentUri) {
        setStatus(ModelStatus.NORMAL);

    }

    static class MyAccountController extends DefaultPageModelCtrl<MyAccountModel> {

        public MyAccountController(MyAccountModel model) {
            super(model);
        }

        public MyAccountController(Uri contentUri) {
            this(new MyAccountModel(contentUri));
        }

        /**
         * Returning false means startLoad and cancelLoad have no work to do, so both stay empty.
         */
        @Override
        public boolean needLoad() {
            return false;
        }

        @Override
        public void startLoad() {
        }

        @Override
        public void cancelLoad() {
        }

    }

}
