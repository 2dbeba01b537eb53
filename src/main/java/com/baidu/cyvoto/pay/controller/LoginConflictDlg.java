/*
 * Builds and drives a modal dialog for a login conflict in one of two layouts. TIP shows the
 * conflicting username and email with cancel and login buttons. BIND shows the account with an
 * editable new username, and for conflict code 5 it runs two steps: account info first, then name
 * entry. Callers chain the setters, then call create2 and show; create2 returns null for a null
 * context or a type other than TIP or BIND. Clicks are routed to LoginConflictCallback methods and
 * tracking events, and text edits keep newUname current while enabling or disabling the ok button.
 */
package com.baidu.cyvoto.pay.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.alvatix.R;

/**
 * Acts as its own click listener and text watcher, so onClick identifies the pressed control by
 * comparing it with the stored button fields.
 */
public class LoginConflictDlg implements TextWatcher, View.OnClickListener {
    /**
     * 回调接口
     */
    public interface LoginConflictCallback {
        void onCancel();
        void onConfirm();
        void onLogin();
    }

    /**
     * bind界面当前步骤
     */
    private int step = 0;
    public enum LoginConflictDlgType {
        INVALID, TIP, BIND
    }

    /**
     * Stays INVALID unless setType is called, and in that case create2 returns null.
     */
    private LoginConflictDlgType type = LoginConflictDlgType.INVALID;
    public LoginConflictDlg setType(LoginConflictDlgType type) {
        this.type = type;
        return this;
    }

    private String uname;
    private String email;
    /**
     * Both layouts show these values and hide a row whose value is empty.
     */
    public LoginConflictDlg setUnameAndEmail(String uname, String email) {
        this.uname = uname;
        this.email = email;
        return this;
    }
    
    /**
     * bind界面需要的ui入口
     */
    private View okButton;
    private View cancelButton;
    /**
     * tip界面需要的ui入口
     */
    private View loginButton;
    /**
     * bind第一步界面需要的变量
     */
    private View bindStep1View;
    /**
     * bind第二步界面需要的变量
     */
    private View bindStep2View;
    /**
     * 用户名
     */
    private String newUname;
    /**
     * 手机号码
     */
    private String phone;
    /**
     * 错误编号
     */
    private int conflictCode;
    private View clearButton;
    private TextView tipsText;
    private EditText unameInput;

    private DialogInterface.OnDismissListener dismissListener;
    
    private AlertDialog dialog;
    private LoginConflictCallback callback;

    
    /**
     * Code 5 turns on the two-step bind flow; uname prefills the input, and phone is compared with
     * the entered name when the user confirms.
     */
    public LoginConflictDlg setConflictInfo(int code, String uname, String phone) {
        this.conflictCode = code;
        this.newUname = uname;
        this.phone = phone;
        return this;
    }

    public LoginConflictDlg setCallback(LoginConflictCallback callback) {
        this.callback = callback;
        return this;
    }

    public LoginConflictDlg setDismissListener(final DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    /**
     * Views are built from the field values at this moment, so the setters must be called first;
     * the returned instance is then shown with show.
     */
    public LoginConflictDlg create2(Context context) {
        if(context == null){
            return null;
        }
        
        // 构建界面
        View ret = null;
        if (type == LoginConflictDlgType.TIP) {
            ret = createTipView();
        } else if (type == LoginConflictDlgType.BIND) {
            ret = createBindView();
        }
        
        if (ret == null) {
            return null;
        }
        
        // 创建alert类型dlg
        dialog = new AlertDialog.Builder(context).setView(ret).create();

        // 防止点击屏幕以使其关闭dlg
        dialog.setCanceledOnTouchOutside(false);

        // 设置关闭监听
        if (dismissListener != null) {
            // The listener is only attached if setDismissListener ran before create2.
            dialog.setOnDismissListener(dismissListener);
        }

        return this;
    }
    
    public void show(){
        if(dialog != null){
            dialog.show();
        }
    }
    
    public void dismiss(){
        if(dialog != null){
            dialog.dismiss();
        }
    }
    
    /**
     * tipsText exists only in the BIND layout; an empty message is ignored and leaves the current
     * tip unchanged.
     */
    public void showError(String msg) {
        if (!ValueUtil.isEmpty(msg)) {
            tipsText.setText(msg);
            tipsText.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_red));
        }
    }
    
    public String getNewUname(){
        return newUname;
    }

    public int getConflictCode(){
        return conflictCode;
    }
    
    /**
     * When both email and uname are empty, the title switches to its empty-account text; each
     * detail row is hidden when its own value is empty.
     */
    private View createTipView(){
        LayoutInflater inflater = (LayoutInflater) BNApplication.instance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 构建view
        View view = inflater.inflate(R.layout.pay_submit_conflict_tip, null);
        // 标题
        TextView tipView = (TextView) view.findViewById(R.id.submit_login_tips);
        if(ValueUtil.isEmpty(email) && ValueUtil.isEmpty(uname)){
            tipView.setText(BNApplication.instance().getString(R.string.submit_login_tips_title_empty));
        }
        // email
        tipView = (TextView) view.findViewById(R.id.submit_login_tips_email);
        if (!ValueUtil.isEmpty(email)) {
            tipView.setText(BNApplication.instance().getString(R.string.submit_login_tips_email_title) 
                    + email);
        } else {
            tipView.setVisibility(View.GONE);
        }
        // 用户名
        tipView = (TextView) view.findViewById(R.id.submit_login_tips_uname);
        if (!ValueUtil.isEmpty(uname)) {
            tipView.setText(BNApplication.instance().getString(R.string.submit_login_tips_uname_title)
                    + uname);
        } else {
            tipView.setVisibility(View.GONE);
        }
        // 取消按钮
        cancelButton = view.findViewById(R.id.submit_login_tips_cancel);
        cancelButton.setOnClickListener(this);
        // 登录按钮
        loginButton = view.findViewById(R.id.submit_login_tips_login);
        loginButton.setOnClickListener(this);
        return view;
    }
    
    /**
     * Starts on step 1 with step 2 hidden; step stays 0 until showStep2.
     */
    private View createBindView(){
        LayoutInflater inflater = (LayoutInflater) BNApplication.instance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 构建view
        View view = inflater.inflate(R.layout.pay_submit_conflict_bind, null);
        bindStep1View = view.findViewById(R.id.submit_login_bind_step1);
        bindStep1View.setVisibility(View.VISIBLE);
        bindStep2View = view.findViewById(R.id.submit_login_bind_step2);
        bindStep2View.setVisibility(View.GONE);
        // 用户名
        TextView tv = (TextView) view.findViewById(R.id.submit_login_bind_uname);
        if (!ValueUtil.isEmpty(uname)) {
            tv.setText(uname);
        } else {
            tv.setVisibility(View.GONE);
        }
        // email
        tv = (TextView) view.findViewById(R.id.submit_login_bind_email);
        if (!ValueUtil.isEmpty(email)) {
            tv.setText(email);
        } else {
            tv.setVisibility(View.GONE);
        }
        // 按钮1
        cancelButton = view.findViewById(R.id.submit_login_bind_cancel);
        cancelButton.setOnClickListener(this);
        // 按钮2
        okButton = view.findViewById(R.id.submit_login_bind_ok);
        okButton.setOnClickListener(this);
        // With code 5 the ok button reads "next" because it first advances to name entry.
        if (conflictCode == 5) {
            ((Button) okButton).setText(R.string.submit_login_next);
        }
        // 底下的登录链接
        loginButton = view.findViewById(R.id.submit_login_bind_login);
        loginButton.setOnClickListener(this);
        tv = (TextView) loginButton;
        SpannableString spannableString = new SpannableString(BNApplication.instance().getString(
                R.string.submit_login_bind_login));
        // Underlines the login link so it reads as a link.
        spannableString.setSpan(new UnderlineSpan(), 0, tv.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
        
        // 用以提示错误信息
        tipsText = (TextView) view.findViewById(R.id.submit_login_bind_tips);
        // The tip line is visible only for code 5; for other codes showError sets text on a hidden
        // view.
        if (conflictCode == 5) {
            tipsText.setVisibility(View.VISIBLE);
        } else {
            tipsText.setVisibility(View.GONE);
        }
        // 清空输入的按钮
        clearButton = view.findViewById(R.id.submit_login_bind_input_clear);
        clearButton.setOnClickListener(this);
        unameInput = (EditText) view.findViewById(R.id.submit_login_bind_input_uname);
        // The watcher is added before the prefill, so setText runs afterTextChanged, which needs
        // okButton and clearButton already assigned above. With no prefill, both keep their layout
        // defaults.
        unameInput.addTextChangedListener(this);
        if(!ValueUtil.isEmpty(newUname)){
            unameInput.setText(newUname);
        }
        return view;
    }
    
    @Override
    public void onClick(View v) {
        // 根据用户的选择对挡板内容进行更新
        if (v == cancelButton) {
            // Cancel acts as "back" only in BIND mode with code 5 on step 2; every other case
            // reports cancel, logs a BIND event where relevant and dismisses.
            if (type != LoginConflictDlgType.BIND || conflictCode != 5 || step <= 0) {
                if (callback != null) {
                    callback.onCancel();
                }
                if(type == LoginConflictDlgType.BIND){
                    if(conflictCode == 5){
                        OrderUtils.trackEventByResIds(R.string.submit_statistic_login_namedlg_cancel_id, 
                                R.string.submit_statistic_login_namedlg_cancel_ext);
                    }else{
                        OrderUtils.trackEventByResIds(R.string.submit_statistic_login_binddlg_cancel_id, 
                                R.string.submit_statistic_login_binddlg_cancel_ext);
                    }
                }
                dismiss();
            }else{
                showStep1();
                OrderUtils.trackEventByResIds(R.string.submit_statistic_login_namedlg_back_id, 
                        R.string.submit_statistic_login_namedlg_back_ext);
            }
        } else if (v == loginButton) {
            if (callback != null) {
                callback.onLogin();
            }
            if(type == LoginConflictDlgType.BIND){
                if(conflictCode == 5){
                    OrderUtils.trackEventByResIds(R.string.submit_statistic_login_namedlg_login_id, 
                            R.string.submit_statistic_login_namedlg_login_ext);
                }else{
                    OrderUtils.trackEventByResIds(R.string.submit_statistic_login_binddlg_login_id, 
                            R.string.submit_statistic_login_binddlg_login_ext);
                }
            }
            dismiss();
        } else if (v == okButton) {
            if(type == LoginConflictDlgType.BIND){
                if(conflictCode == 5){
                    if(step == 0){
                        showStep2();
                        OrderUtils.trackEventByResIds(R.string.submit_statistic_login_namedlg_next_id,  
                                R.string.submit_statistic_login_namedlg_next_ext);
                    }else{
                        // A new name equal to the phone number is rejected with an inline error
                        // and the dialog stays on step 2; the same ok event is logged either way.
                        if (newUname != null && newUname.equals(phone)) {
                            showError(BNApplication.instance().getString(
                                R.string.submit_login_bind_change_uname_err_same_phone));
                            OrderUtils.trackEventByResIds(R.string.submit_statistic_login_namedlg_ok_id, 
                                    R.string.submit_statistic_login_namedlg_ok_ext);
                        }else{
                            if(callback != null){
                                // Confirming does not dismiss the dialog; it stays open until
                                // dismiss is called.
                                callback.onConfirm();
                            }
                            OrderUtils.trackEventByResIds(R.string.submit_statistic_login_namedlg_ok_id,
                                    R.string.submit_statistic_login_namedlg_ok_ext);
                        }
                    }
                }else{
                    if(callback != null){
                        callback.onConfirm();
                    }
                    OrderUtils.trackEventByResIds(R.string.submit_statistic_login_binddlg_ok_id,
                            R.string.submit_statistic_login_binddlg_ok_ext);
                }
            }else{
                if(callback != null){
                    callback.onConfirm();
                }
            }
        } else if (v == clearButton) {
            // Clearing the text goes through afterTextChanged, which hides this button, disables
            // ok and empties newUname.
            unameInput.setText("");
        }
    }

    /**
     * Runs on every edit, including programmatic setText, so getNewUname always returns the
     * current input text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            clearButton.setVisibility(View.GONE);
            okButton.setEnabled(false);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            okButton.setEnabled(true);
        }
        // 记录输入的新用户名
        newUname = s.toString();
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The ok button is enabled only when a name is present. The tip is reset to the neutral color,
     * undoing any red error from showError, and step becomes 1 so cancel means "back".
     */
    private void showStep2() {
        bindStep1View.setVisibility(View.GONE);
        bindStep2View.setVisibility(View.VISIBLE);
        
        ((Button) okButton).setText(R.string.submit_login_ok);
        ((Button) cancelButton).setText(R.string.submit_login_prev);
        okButton.setEnabled(!ValueUtil.isEmpty(newUname));
        
        if(ValueUtil.isEmpty(newUname)){
            clearButton.setVisibility(View.GONE);
        }else {
            clearButton.setVisibility(View.VISIBLE);
        }

        loginButton.setVisibility(View.GONE);        
       
        tipsText.setText(BNApplication.instance().getString(R.string.submit_login_bind_change_uname_tips));
        tipsText.setTextColor(
                BNApplication.instance()
                    .getResources()
                    .getColor(R.color.order_list_light_black));
        // 聚焦到unameinput，易用性增强
        unameInput.requestFocus();
        
        step = 1;
    }


    /**
     * On step 1 the ok button is always enabled, whatever the entered name; step returns to 0 so
     * cancel closes the dialog again.
     */
    private void showStep1() {
        bindStep1View.setVisibility(View.VISIBLE);
        bindStep2View.setVisibility(View.GONE);

        ((Button) okButton).setText(R.string.submit_login_next);
        ((Button) cancelButton).setText(R.string.submit_login_cancel);
        okButton.setEnabled(true);
        
        loginButton.setVisibility(View.VISIBLE);
        
        tipsText.setText(BNApplication.instance().getString(R.string.submit_login_bind_tips));
        tipsText.setTextColor(
                BNApplication.instance()
                    .getResources()
                    .getColor(R.color.order_list_light_black));
        
        
        step = 0;
    }
}
