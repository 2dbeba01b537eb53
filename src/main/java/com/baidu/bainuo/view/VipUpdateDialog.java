/*
 * Popup shown after a VIP level change, with a grade image and a value text filled in by show(int,
 * String). Each way out (close icon, action button, detail link or cancelling) calls
 * setVipUpdateShown to store a per-user flag and dismisses the dialog; the three clicks also
 * record a statistics event. The action and detail buttons start an ACTION_VIEW intent from the
 * Context given to the constructor.
 */
package com.baidu.bainuo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.tuan.core.accountservice.AccountService;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

public class VipUpdateDialog extends Dialog {
    /**
     * Kept to start activities from the button handlers.
     */
    private Context context;
    private ImageView closeImage;
    private ImageView gradeImage;
    private TextView valueText;
    private Button actionButton;
    private View detailView;

    public VipUpdateDialog(Context context) {
        super(context, R.style.popDialog);
        this.context = context;
        initView();
    }

    /**
     * Inflated without a parent, so the root's layout params in the XML are not applied.
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.vip_update_dialog, null);
        setContentView(view);
        if (view == null) {
            return;
        }

        closeImage = (ImageView) view.findViewById(R.id.vip_update_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BNApplication.getInstance().statisticsService().onEvent("tanchuangclick_closeclick", "弹窗关闭按钮点击量", null, null);
                setVipUpdateShown();
                VipUpdateDialog.this.dismiss();
            }
        });

        gradeImage = (ImageView) view.findViewById(R.id.vip_update_grade);
        valueText = (TextView) view.findViewById(R.id.vip_update_value);
        actionButton = (Button) view.findViewById(R.id.vip_update_btn);
        detailView = view.findViewById(R.id.vip_update_more);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BNApplication.getInstance().statisticsService().onEvent("tanchuang_quanyiclick", "弹窗查看权益按钮点击量", null, null);
                // If no activity handles this URI, startActivity throws ActivityNotFoundException.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://myvoucher")));
                setVipUpdateShown();
                VipUpdateDialog.this.dismiss();
            }
        });

        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BNApplication.getInstance().statisticsService().onEvent("huiyuanlibao_xiangxiclick", "查看详细权益点击量", null, null);
                setVipUpdateShown();
                // The component URI is assembled by ValueUtil.createUri from the compid and
                // comppage pairs.
                Map<String, String> args = new HashMap<String, String>();
                args.put("compid", "user");
                args.put("comppage", "vipindex");
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("component", args))));
                VipUpdateDialog.this.dismiss();
            }
        });

        // Touching outside cancels, which goes through the cancel listener below, so the shown
        // flag is stored on that path too.
        setCanceledOnTouchOutside(true);

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                setVipUpdateShown();
                VipUpdateDialog.this.dismiss();
            }
        });
    }

    /**
     * Stores the shown flag under the logged-in user's uid; without a logged-in account nothing is
     * stored and only a debug log is written.
     */
    public void setVipUpdateShown() {
        AccountService accountService = (AccountService) BNApplication.getInstance().getService("account");
        if(accountService != null && accountService.isLogin() && accountService.account() != null) {
            String uid = accountService.account().getUid();
            BNApplication.getPreference().setVipUpdateShown(uid, true);
        }else{
            Log.d("Vip", "未登录");
        }
    }

    public void show(int updateType, String value) {
        // Types 0 to 4 pick their own grade image; any other value keeps the generic vip_grade
        // drawable. The value string is shown as given.
        int gradeResId = R.drawable.vip_grade;
        switch (updateType) {
            case 0:
                gradeResId = R.drawable.vip_grade0;
                break;
            case 1:
                gradeResId = R.drawable.vip_grade1;
                break;
            case 2:
                gradeResId = R.drawable.vip_grade2;
                break;
            case 3:
                gradeResId = R.drawable.vip_grade3;
                break;
            case 4:
                gradeResId = R.drawable.vip_grade4;
                break;
        }
        gradeImage.setImageResource(gradeResId);
        valueText.setText(value);
        show();
    }

}
