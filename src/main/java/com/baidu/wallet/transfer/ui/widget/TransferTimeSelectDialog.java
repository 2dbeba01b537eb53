/*
 * Shows a bottom-anchored dialog that lists arrival-time options from a transfer pre-check
 * response, one row per non-null arrive type. The row whose value matches the current pay type
 * starts out checked. setDatasAndListener relies on the views bound in onCreate, so the dialog
 * must be created, for example by show(), before data is set. Tapping a row unchecks every row,
 * checks that one, reports its arrive type to the callback and dismisses the dialog. The close
 * button only dismisses.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.transfer.datamodel.TransferPreCheckResponse;

public class TransferTimeSelectDialog extends Dialog implements View.OnClickListener{

    /**
     * Receives the exact arrive type object whose row was tapped.
     */
    public static interface ArriveTypeCallback{
        void onTransferArriveTypeItemChecked(TransferPreCheckResponse.TransferArriveType arrivetypes);
    }

    protected Context mContext;

    private TextView contentText;

    private LinearLayout itemContainer;

    private ImageView closeButton;

    /**
     * Needs the content view already set, so it is called only from onCreate after setContentView.
     * The id names are passed to ResUtils exactly as written.
     */
    private void initViews(){
        contentText = (TextView) findViewById(ResUtils.id(mContext, "tansfer_time_select_content"));
        itemContainer = (LinearLayout) findViewById(ResUtils.id(mContext,"ansfer_time_select_items"));
        closeButton = (ImageView) findViewById(ResUtils.id(mContext, "tansfer_time_select_close"));
        // The dialog itself handles the close click, in onClick.
        closeButton.setOnClickListener(this);
    }

    public TransferTimeSelectDialog(Context context) {
        // The default theme is looked up by resource name through ResUtils.
        super(context, ResUtils.style(context, "EbpayPromptDialog"));
        mContext = context;
    }

    public TransferTimeSelectDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(ResUtils.layout(mContext, "wallet_transfer_transfer_time_select_dialog"));

        initViews();

        Window window = this.getWindow();
        int animid = ResUtils.style(mContext, "wallet_transfer_bottom_dialog_anim");
        window.setWindowAnimations(animid);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0; // 新位置X坐标
        // Setting y to the full display height pushes the window toward the bottom edge, and the
        // bottom animation matches that.
        lp.y = (window.getWindowManager().getDefaultDisplay().getHeight()); // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度

        // Applies the edited params; they have no effect until this call.
        onWindowAttributesChanged(lp);

        setCancelable(true);
    }

    public void setDatasAndListener(TransferPreCheckResponse.TransferArriveInfo arrive_info, String examoutPayType, final ArriveTypeCallback callBack){
        // Removing old rows first lets the method be called again without duplicate items.
        if (itemContainer.getChildCount() > 0){
            itemContainer.removeAllViews();
        }
        // A null info or an empty array leaves the list empty and keeps whatever explanation text
        // was shown before.
        if (arrive_info == null){
            return;
        }
        TransferPreCheckResponse.TransferArriveType[] arriveTypes = arrive_info.arrive_type;
        if (arriveTypes == null || arriveTypes.length <= 0){
            return;
        }

        // The explanation is replaced only when it is non-empty, so an empty one keeps the
        // previous or layout text.
        if (!TextUtils.isEmpty(arrive_info.arrive_explain)){
            contentText.setText(arrive_info.arrive_explain);
        }

        for (final TransferPreCheckResponse.TransferArriveType arriveType : arriveTypes){
            if (arriveType == null){
                continue;
            }
            final TransferTimeSelecteItemView itemView = new TransferTimeSelecteItemView(mContext);
            if (!TextUtils.isEmpty(arriveType.type_name)){
                itemView.setTypeName(arriveType.type_name);
            }
            // A row is checked only when examoutPayType is non-empty and equals type_value. With
            // "1" against a type_value of "1" the row is checked; with an empty examoutPayType no
            // row is checked.
            itemView.setCurrentItemCheck(!TextUtils.isEmpty(examoutPayType) && TextUtils.equals(examoutPayType, arriveType.type_value));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every row first keeps at most one row checked.
                    clearCheckedItems();
                    itemView.setCurrentItemCheck(true);
                    if (null != callBack) {
                        callBack.onTransferArriveTypeItemChecked(arriveType);
                    }
                    dismiss();
                }
            });
            itemContainer.addView(itemView);
        }
    }

    private void clearCheckedItems(){
        // The instanceof guard skips any child that is not an item row.
        for (int i = 0; i < itemContainer.getChildCount(); i++){
            if (itemContainer.getChildAt(i) instanceof TransferTimeSelecteItemView){
                ((TransferTimeSelecteItemView) itemContainer.getChildAt(i)).setCurrentItemCheck(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton){
            dismiss();
        }
    }
}
