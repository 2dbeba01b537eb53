/*
 * A demo list model whose controller fakes paged loading for a pull-to-refresh list. startLoad
 * starts a thread that only posts a Runnable to the main looper with a 2500 ms delay, so every
 * callback, model notification and toast runs on the UI thread. The static mode picks the outcome:
 * mode 0, or any value not listed, builds 20 DemoItem rows and reports them through the
 * AsyncPageCommand, while modes 1 to 3 push a PTRModelChangeEvent straight to the model.
 * MyRequestHandler is a second path that feeds a request's items into the same command.
 */
package com.baidu.cyvoto.view.ptr.demo;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.cyvoto.view.ptr.TipsViewException;
import com.baidu.cyvoto.view.ptr.impl.command.AsyncPageCommand;
import com.baidu.cyvoto.view.ptr.impl.command.CommandResult;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ptr basic demo model
 * 
 */
public class BasicPTRDemoModel extends PTRListPageModel {

    private static final long serialVersionUID = 1L;

    /**
     * Rows that MyRequestHandler hands to the page command; when this is null the command gets an
     * empty message instead.
     */
    public ArrayList<DemoItem> items = new ArrayList<DemoItem>();

    public BasicPTRDemoModel() {
    }

    public BasicPTRDemoModel(Uri uri) {
    }

    /**
     * controller
     * 
     */
    static class ModelController extends PTRListModelController<BasicPTRDemoModel> {

        /**
         * Counts the mode-0 loads on this controller instance; it picks the empty result on the
         * fourth load and sets the second argument of generateResult.
         */
        private int flag = 0;

        /**
         * Static, so one value steers every controller instance; 0 is normal loading, and 1 to 3
         * select the canned outcomes in startLoad.
         */
        public static int mode = 0;

        public ModelController(BasicPTRDemoModel model) {
            super(model);
        }

        public ModelController(Uri uri) {
            super(new BasicPTRDemoModel(uri));
        }

        @Override
        public boolean needLoad() {
            return true;
        }

        @Override
        public void cancelLoad() {
        }

        @Override
        public void startLoad(final int start, final int count) {
            new Thread() {

                @Override
                public void run() {

                    final Handler mainHandler = new Handler(Looper.getMainLooper());
                    // Posting to the main looper means the result arrives on the UI thread 2500 ms
                    // after the call, even though it is scheduled from a worker thread.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            switch (mode) {
                            // 正常加载模式
                            case 0:
                            default:
                                final List<DemoItem> items = new ArrayList<BasicPTRDemoModel.DemoItem>();
                                for (int i = 0; i < 20; i++) {
                                    DemoItem item = new DemoItem();
                                    item.name = "name" + i;
                                    item.id = "" + i;
                                    items.add(item);
                                }
                                // The cast requires the controller's command to be an
                                // AsyncPageCommand; any other type throws ClassCastException here.
                                AsyncPageCommand pageCommand = (AsyncPageCommand) getPTRCommand();
                                // Trace over successive loads: flag 0, 1 and 2 send 20 rows with
                                // the second argument true; flag 3 sends the empty message; flag 4
                                // sends rows with true; flag 5 and later send rows with false. The
                                // third argument is true only when the page manager's start index
                                // is 0.
                                if (flag == 3) {
                                    getPTRCommand().callbackEmptyMessage();
                                } else {
                                    CommandResult commandResult = pageCommand.generateResult(items,
                                        flag < 5, pageCommand.getPageManager().getStartIndex() == 0);
                                    getPTRCommand().callback(commandResult);
                                }
                                // Incremented after both branches, so the next load moves to the
                                // next step of that sequence.
                                flag++;
                                break;
                            // 空数据
                            case 1:
                                // Built by hand and sent to the model instead of going through the
                                // command, with an empty list and the flags false and true.
                                CommandResult allLoaded = new CommandResult(new ArrayList<DemoItem>(), false, true);
                                getModel().notifyDataChanged(new PTRModelChangeEvent(allLoaded, null));
                                break;
                            case 2:
                                // Sends no result, only a TipsViewException of type CUSTOM; mode 3
                                // below does the same with type ERROR.
                                getModel().notifyDataChanged(
                                    new PTRModelChangeEvent(null, new TipsViewException(TipsViewContainer.TipViewType.CUSTOM)));
                                break;
                            case 3:
                                getModel().notifyDataChanged(
                                    new PTRModelChangeEvent(null, new TipsViewException(TipsViewContainer.TipViewType.ERROR)));
                                break;
                            }

                            // Shown after every mode, including the empty and tip-view cases.
                            Toast.makeText(BNApplication.getInstance(),"加载数据完成", Toast.LENGTH_SHORT).show();
                        }

                    }, 2500);
                }

            }.start();
        }

        /**
         * Handles a request whose result is in the model's items, and reports through the same
         * command as the simulated loader.
         */
        public class MyRequestHandler extends SimpleRequestHandler<BasicPTRDemoModel> {

            @Override
            public void onRequestFinish(MApiRequest apiRequest, MApiResponse response,
                    BasicPTRDemoModel model) {
                AsyncPageCommand pageCommand = (AsyncPageCommand) getPTRCommand();
                if (model.items == null) {
                    pageCommand.callbackEmptyMessage();
                } else {
                    // Here the second argument is always true, unlike in the simulated loader; the
                    // third is true only when the start index is 0.
                    CommandResult commandResult = pageCommand.generateResult(model.items, true,
                        pageCommand.getPageManager().getStartIndex() == 0);
                    getPTRCommand().callback(commandResult);
                }
            }

            @Override
            public void onFail(MApiRequest apiRequest, MApiResponse response, String errorMsg) {
                AsyncPageCommand pageCommand = (AsyncPageCommand) getPTRCommand();
                // Failures reach the command as a TipsViewException of type ERROR carrying the
                // error message, before the base handler's own onFail runs.
                pageCommand.callback(new TipsViewException(errorMsg, TipsViewContainer.TipViewType.ERROR));
                super.onFail(apiRequest, response, errorMsg);
            }
        }
    }

    /**
     * Serializable row type; the simulated loader fills name as name0 to name19 and id as 0 to 19.
     */
    public static class DemoItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String id;

    }
}
