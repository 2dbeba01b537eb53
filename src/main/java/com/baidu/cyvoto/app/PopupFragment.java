/*
 * Runs a page controller either as an ordinary page or, when mShowsDialog is set, inside a Dialog
 * that it creates, shows and tears down along with the fragment lifecycle. In dialog mode,
 * getLayoutInflater builds the dialog through onCreateDialog, onActivityCreated puts the
 * fragment's view into it, onStart and onStop show and hide it, and onViewDestroying dismisses it.
 * Dismissal runs through dismissInternal. It pops the back stack entry saved by
 * show(FragmentTransaction, String), or else removes the fragment with a new transaction. The
 * flags mDismissed, mShownByMe and mViewDestroyed are shared across these callbacks so that
 * dismissal does not run twice.
 */
package com.baidu.cyvoto.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.more.QuickFeedbackManager;
import com.alvatix.R;

public abstract class PopupFragment<M extends DefaultPageModel, V extends PageView<M>> extends DefaultPageCtrl<M, V> implements
        DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    /**
     * Bundle keys under which onSaveInstanceState stores the dialog state, theme, dialog mode and
     * back stack id; onCreate and onActivityCreated read them back.
     */
    private static final String SAVED_DIALOG_STATE_TAG = "android:savedDialogState";
    private static final String SAVED_THEME = "android:theme";
    private static final String SAVED_SHOWS_DIALOG = "android:showsDialog";
    private static final String SAVED_BACK_STACK_ID = "android:backStackId";

    private Dialog mDialog = null;

    /**
     * Set by either show method or by setShowsDialog. It must be set before getLayoutInflater
     * runs, because that is where the dialog is created.
     */
    private boolean mShowsDialog = false;// 是否为dialog

    /**
     * Id returned by transaction.commit() in show(FragmentTransaction, String). -1 means none, and
     * any negative value makes dismissInternal remove the fragment instead of popping the back
     * stack.
     */
    int mBackStackId = -1;
    /**
     * Theme passed to the Dialog created by onCreateDialog.
     */
    int mTheme = R.style.AppTheme_NoActionBar;
    /**
     * True once the dialog was dismissed by view teardown or by dismissInternal, so the onDismiss
     * callback that follows does not try to remove the fragment again.
     */
    boolean mViewDestroyed;
    /**
     * Guards dismissInternal: once this is true, further dismiss calls return at once.
     */
    boolean mDismissed;
    /**
     * True while the fragment was shown through one of the show methods; onAttach and onDetach
     * only touch mDismissed when it is false.
     */
    boolean mShownByMe;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A dialog-mode fragment added without show() starts out not dismissed.
        if (mShowsDialog && !mShownByMe) {
            mDismissed = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mShowsDialog && !mShownByMe && !mDismissed) {
            mDismissed = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the activity and the current view on resume; onPause passes null for the view
        // instead.
        QuickFeedbackManager.getInstance().show2(getActivity(), getView());
    }

    @Override
    public void onPause() {
        super.onPause();
        QuickFeedbackManager.getInstance().show2(getActivity(), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Absent keys fall back as follows: theme to 0, dialog mode to its current value, back
            // stack id to -1.
            mTheme = savedInstanceState.getInt(SAVED_THEME, 0);
            mShowsDialog = savedInstanceState.getBoolean(SAVED_SHOWS_DIALOG, mShowsDialog);
            mBackStackId = savedInstanceState.getInt(SAVED_BACK_STACK_ID, -1);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mShowsDialog) {
            View view = getView();
            if (view != null) {
                // The view becomes the dialog's content, so it must not already sit in a parent
                // container.
                if (view.getParent() != null) {
                    throw new IllegalStateException("DialogFragment can not be attached to a container view");
                }
                mDialog.setContentView(view);
            }
            // Dereferences mDialog without a null check and relies on getLayoutInflater having
            // created it earlier in this lifecycle.
            mDialog.setOwnerActivity(getActivity());
            mDialog.setCancelable(true);
            // This fragment receives the cancel and dismiss callbacks; onDismiss removes the
            // fragment when the user closes the dialog.
            mDialog.setOnCancelListener(this);
            mDialog.setOnDismissListener(this);
            Window window = mDialog.getWindow();
            window.setWindowAnimations(R.style.PopupWindowAnimation);
            // Dialog state saved by onSaveInstanceState is restored only after the content view
            // and window settings are in place.
            if (savedInstanceState != null) {
                Bundle dialogState = savedInstanceState.getBundle(SAVED_DIALOG_STATE_TAG);
                if (dialogState != null) {
                    mDialog.onRestoreInstanceState(dialogState);
                }
            }
        }
    }

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        if (!mShowsDialog) {
            return super.getLayoutInflater(savedInstanceState);
        }
        // The dialog is created each time an inflater is requested in dialog mode. The inflater
        // comes from the dialog's context, so views pick up its theme. If onCreateDialog returns
        // null, the activity's inflater is used.
        mDialog = onCreateDialog(savedInstanceState);
        if (mDialog != null) {
            return (LayoutInflater) mDialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mShowsDialog && mDialog != null) {
            // Cleared so that a later dismissal of this shown dialog is handled by onDismiss.
            mViewDestroyed = false;
            mDialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mShowsDialog && mDialog != null) {
            mDialog.hide();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mDialog != null) {
            Bundle dialogState = mDialog.onSaveInstanceState();
            if (dialogState != null) {
                outState.putBundle(SAVED_DIALOG_STATE_TAG, dialogState);
            }
        }
        if (mTheme != 0) {
            outState.putInt(SAVED_THEME, mTheme);
        }
        if (mShowsDialog) {
            outState.putBoolean(SAVED_SHOWS_DIALOG, mShowsDialog);
        }
        // Example: a fragment whose commit returned 5 saves 5 here; after recreation,
        // dismissInternal pops entry 5 inclusively.
        if (mBackStackId != -1) {
            outState.putInt(SAVED_BACK_STACK_ID, mBackStackId);
        }
    }

    @Override
    public void onViewDestroying() {
        super.onViewDestroying();
        if (mShowsDialog && mDialog != null) {
            // Set before dismissing so that the onDismiss callback this triggers does not start a
            // remove transaction during view teardown.
            mViewDestroyed = true;
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Without a usable activity the superclass handles back; otherwise the soft keyboard is
        // hidden first.
        if (checkActivity() == null) {
            return super.onBackPressed();
        }
        hideSoftInput();
        if (mShowsDialog) {
            // In dialog mode, back dismisses the fragment and returns false instead of the
            // superclass result.
            dismiss();
            return false;
        }
        return super.onBackPressed();
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Skipped when the dismissal came from onViewDestroying or dismissInternal; otherwise the
        // user closed the dialog, so the fragment is removed, allowing state loss.
        if (!mViewDestroyed) {
            dismissInternal(true);
        }
    }

    public void show(FragmentManager manager, String tag) {
        mShowsDialog = true;
        mDismissed = false;
        mShownByMe = true;
        // An empty or null tag falls back to the class's simple name.
        String dialogTag = TextUtils.isEmpty(tag) ? getClass().getSimpleName() : tag;
        FragmentTransaction trans = manager.beginTransaction();
        trans.add(this, dialogTag);
        // No back stack id is recorded here, so dismissInternal later removes the fragment with
        // its own transaction.
        trans.commitAllowingStateLoss();
    }

    public int show(FragmentTransaction transaction, String tag) {
        mShowsDialog = true;
        mDismissed = false;
        mShownByMe = true;
        String dialogTag = TextUtils.isEmpty(tag) ? getClass().getSimpleName() : tag;
        transaction.add(this, dialogTag);
        mViewDestroyed = false;
        // commit() returns a back stack id only if the transaction was added to the back stack,
        // otherwise a negative number; that value decides how dismissInternal undoes the show.
        mBackStackId = transaction.commit();
        return mBackStackId;
    }

    public void dismiss() {
        // Dialog mode removes the fragment with a strict commit; page mode finishes the attached
        // activity instead.
        if (mShowsDialog) {
            dismissInternal(false);
        } else {
            finishAttachedActivity();
        }
    }

    public void dismissAllowingStateLoss() {
        // Same as dismiss, but the remove transaction may be committed after state was saved.
        if (mShowsDialog) {
            dismissInternal(true);
        } else {
            finishAttachedActivity();
        }
    }

    private void dismissInternal(boolean allowStateLoss) {
        FragmentTransaction ft = null;
        // Makes repeat calls no-ops, for example dismiss() followed by the onDismiss callback of
        // the same dialog.
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        mShownByMe = false;
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        // Set even when no dialog existed, so any later onDismiss callback is ignored.
        mViewDestroyed = true;
        if (mBackStackId >= 0) {
            // Pops the entry recorded by show(FragmentTransaction, String) and everything above
            // it.
            getFragmentManager().popBackStack(mBackStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            mBackStackId = -1;
        } else {
            FragmentManager parent = getHostFragmentManager();
            // With no fragment manager available, the fragment is left in place.
            if (parent != null) {
                ft = parent.beginTransaction();
                ft.remove(this);
                if (allowStateLoss) {
                    ft.commitAllowingStateLoss();
                } else {
                    ft.commit();
                }
            }
        }
    }

    public FragmentManager getHostFragmentManager() {
        FragmentManager parent = getFragmentManager();
        // Falls back to the activity's support manager only while the fragment is added and
        // UiUtil.checkActivity accepts the activity; the result may still be null.
        if (parent == null && this.isAdded() && UiUtil.checkActivity(this.getActivity())) {
            parent = this.getActivity().getSupportFragmentManager();
        }
        return parent;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme());
    }

    public void setTheme(int theme) {
        // 0 is ignored, leaving the current theme.
        if (theme != 0) {
            mTheme = theme;
        }
    }

    public int getTheme() {
        return mTheme;
    }

    public void setShowsDialog(boolean shows) {
        mShowsDialog = shows;
    }

    public boolean getShowsDialog() {
        return mShowsDialog;
    }
}
