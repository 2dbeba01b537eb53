/*
 * Parks the detail page while the activity is stopped and rebuilds it on restart. onStop takes the
 * PageCtrl fragment in android.R.id.primary, keeps its model in pausedPage and swaps in a
 * lightweight PauseFragment. onRestart then builds a fresh TuanDetailPageCtrl from that model and
 * puts it back. pausedPage is the only state passed between the two calls, and both steps run only
 * while restorable is true.
 */
package com.baidu.cyvoto.groupondetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.tuandetail.TuanDetailModel;
import com.baidu.cyvoto.tuandetail.TuanDetailPageCtrl;
import com.alvatix.R;

public class GrouponDetailActivity extends BNLoaderActivity {

    /**
     * Placeholder view that holds the primary container while the real page is parked.
     */
    public static class PauseFragment extends Fragment {

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.groupon_detail_pause, container, false);
        }
    }

    private static boolean restorable = true;
    private PageModel pausedPage = null;

    @SuppressWarnings("unchecked")
    @Override
    public void onRestart() {
        if (restorable && pausedPage != null) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm == null) {
                return;
            }

            FragmentTransaction transaction = fm.beginTransaction();
            PageCtrl<TuanDetailModel, TuanDetailPageView> ctrl = new TuanDetailPageCtrl();
            Bundle args = new Bundle();
            // The parked model is handed to the new controller as its PAGE_MODEL argument.
            args.putSerializable(PageCtrl.PAGE_MODEL, pausedPage);
            ctrl.setArguments(args);
            transaction.replace(android.R.id.primary, ctrl);
            transaction.commitAllowingStateLoss();
            // Cleared so that a later restart without a stop in between does not rebuild the page
            // again.
            pausedPage = null;
        }

        super.onRestart();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onStop() {
        super.onStop();
        if (restorable && !isFinishing()) {
            if (getIntent() != null) {
                getIntent().putExtra("_startTime", 0l);
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment fragment = fm.findFragmentById(android.R.id.primary);
            if (fragment != null && fragment instanceof PageCtrl) {
                PageCtrl ctrl = (PageCtrl) fragment;
                ctrl.getModel().setRestored();
                pausedPage = ctrl.getModel();
                transaction.replace(android.R.id.primary, new PauseFragment());
                // commitAllowingStateLoss is used because this runs in onStop, after state may
                // already be saved, where a plain commit can throw IllegalStateException.
                transaction.commitAllowingStateLoss();
            }
            if (pausedPage != null) {
                ((TuanDetailModel) pausedPage).mLoginStatus = accountService().isLogin();
            }
        }
    }
}
