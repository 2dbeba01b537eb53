/*
 * A pared-down simulated pager that keeps only the normal-loading path. Each startLoad has a
 * worker thread post a Runnable to the main looper, which 2500 ms later builds 20 DemoItem rows
 * and hands them to the AsyncPageCommand. A per-instance flag turns the fourth load into an empty
 * message and makes the second generateResult argument false from the sixth load on.
 */
package com.baidu.cyvoto.view.ptr.demo;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.view.ptr.impl.command.AsyncPageCommand;
import com.baidu.cyvoto.view.ptr.impl.command.CommandResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ptr basic demo model
 * 
 */
public class BasicPTRDemoModel3 extends PTRListPageModel {

    private static final long serialVersionUID = 1L;

    public ArrayList<DemoItem> items = new ArrayList<DemoItem>();

    public BasicPTRDemoModel3() {
    }

    public BasicPTRDemoModel3(Uri uri) {
    }

    /**
     * controller
     * 
     */
    static class ModelController extends PTRListModelController<BasicPTRDemoModel3> {

        /**
         * Load counter for this instance: flag 0 to 2 and 4 send rows with true, flag 3 sends the
         * empty message, and flag 5 and above send rows with false.
         */
        private int flag = 0;

        public static int mode = 0;

        public ModelController(BasicPTRDemoModel3 model) {
            super(model);
        }

        public ModelController(Uri uri) {
            super(new BasicPTRDemoModel3(uri));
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
                    // The worker thread only schedules work; the Runnable runs on the UI thread
                    // 2500 ms later, which is what lets it call the command and show a Toast.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            final List<DemoItem> items = new ArrayList<BasicPTRDemoModel3.DemoItem>();
                            for (int i = 0; i < 20; i++) {
                                DemoItem item = new DemoItem();
                                item.name = "name" + i;
                                item.id = "" + i;
                                items.add(item);
                            }
                            // The command must be an AsyncPageCommand, or this cast throws.
                            AsyncPageCommand pageCommand = (AsyncPageCommand) getPTRCommand();
                            if (flag == 3) {
                                getPTRCommand().callbackEmptyMessage();
                            } else {
                                CommandResult commandResult = pageCommand.generateResult(items,
                                    flag < 5, pageCommand.getPageManager().getStartIndex() == 0);
                                getPTRCommand().callback(commandResult);
                            }
                            flag++;
                            // The toast appears on every load, including the one that reports
                            // empty.
                            Toast.makeText(BNApplication.getInstance(), "加载数据完成",
                                Toast.LENGTH_SHORT).show();
                        }

                    }, 2500);
                }

            }.start();

        }
    }

    /**
     * Row type for this model, separate from BasicPTRDemoModel.DemoItem even though the fields
     * match.
     */
    public static class DemoItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String id;

    }
}
