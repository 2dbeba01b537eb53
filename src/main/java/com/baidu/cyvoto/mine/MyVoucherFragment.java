/*
 * Shows the user's vouchers in two swipeable pages, usable and expired/used, and lets the user add
 * a voucher by code from an options-menu dialog. The pager adapter creates both list page
 * controllers and, in instantiateItem, stores them in fields and attaches listeners. Through
 * these, the usable page reports both tab counts and passes data on to the second page, and a
 * refresh on the second page reloads the first. An add goes from menu item 1000 to the dialog,
 * then to submitVoucherCode and addVoucher, which sends a GET request. requestHandler handles the
 * reply: on success it closes the dialog, adds the voucher to the usable list and raises the
 * count. Tab buttons and pager position are kept in step through selectTab and updateTabState.
 */
package com.baidu.cyvoto.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.app.PTRListPageCtrl;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.order.CustomizedViewPager;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.util.HashMap;
import java.util.List;

/**
 * [我的]->优惠券
 */
public class MyVoucherFragment extends NoMVCFragment {

    /**
     * The add request in flight. It is kept so that a new submission or onDestroy can abort it.
     */
    private MApiRequest addVoucherRequest;
    private VoucherPageCtrl validListCtrl; // 有效/未使用优惠券列表
    private InvalidVoucherPageCtrl invalidListCtrl; // 失效/已使用优惠券列表
    /**
     * Starts at 0. updateCounts overwrites it with the count the usable page reports, and
     * incrementValidCount adds one after each successful add.
     */
    private int validCount = 0; // 可使用优惠券的个数

    private AlertDialog addVoucherDialog;
    private EditText voucherCodeInput; // 优惠券码输入框
    private ImageView clearButton; // 清除button
    private InputMethodManager inputMethodManager; // 键盘管理
    // 切换tabs组件
    private CustomizedViewPager viewPager; // 有效/未使用优惠券和失效/已使用优惠券页面组件
    private RadioGroup tabGroup; // 切换组件（即“有效/未使用”和“失效/已使用”两个按钮）
    /**
     * Index 0 is the usable tab and index 1 the expired/used tab, matching the pager positions.
     */
    private RadioButton[] tabButtons = new RadioButton[2];
    private View[] tabIndicators = new View[2];

    // 添加优惠券按钮
    private MenuItem addMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置页面标题
        setTitle(R.string.mine_voucher);
        // Fetched once here and used later to hide the keyboard when the add dialog closes.
        inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The id 1000 is what onOptionsItemSelected matches to open the add dialog.
        addMenuItem = menu.add(Menu.NONE, 1000, Menu.NONE, getString(R.string.mine_add));
        MenuItemCompat.setShowAsAction(addMenuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1000:
                MineStatistics.onEvent("MyVoucher_AddVoucher",R.string.MyVoucher_AddVoucher);
                showAddVoucherDialog();
                break;
            default:
        }

        // Every item, including 1000, still goes to the parent, so the return value is whatever
        // the parent decides.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 点击添加按钮后显示的对话框
     */
    private void showAddVoucherDialog() {
        // Each call inflates a new view and builds a new dialog, replacing the input, clear button
        // and dialog fields. The handlers therefore always act on the latest dialog.
        View editView = LayoutInflater.from(getActivity()).inflate(
                R.layout.mine_add_voucher_edittext, null);
        voucherCodeInput = (EditText) editView.findViewById(R.id.voucher_code_input);
        voucherCodeInput.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only when the trimmed text is non-empty, so input of only
                // spaces keeps it hidden.
                String pwdStr = s.toString().trim();

                if (pwdStr.length() != 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        clearButton = (ImageView) editView.findViewById(R.id.clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                voucherCodeInput.setText("");
            }
        });

        addVoucherDialog = new AlertDialog.Builder(getActivity())
                .setTitle("添加优惠券")
                .setView(editView)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        inputMethodManager.hideSoftInputFromWindow(voucherCodeInput
                                .getWindowToken(), 0);
                        if (addVoucherDialog != null && addVoucherDialog.isShowing()) {
                            addVoucherDialog.dismiss();
                        }

                    }
                }).setPositiveButton("确定", null).create();

        addVoucherDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton only returns the button once the dialog has been created, which is why
                // this wiring waits for onShow.
                addVoucherDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                submitVoucherCode();
                            }
                        }
                );
            }
        });

        // Raises the soft keyboard as soon as the dialog window appears, so the user can type the
        // code at once.
        addVoucherDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        );
        // A touch outside does not close the dialog. Cancel and a successful add both hide the
        // keyboard before dismissing it.
        addVoucherDialog.setCanceledOnTouchOutside(false);
        addVoucherDialog.show();
    }

    /**
     * 提交优惠券码
     */
    private void submitVoucherCode() {
        // The code is trimmed first, so input of only whitespace shows the prompt toast and sends
        // no request.
        String code = voucherCodeInput.getText().toString().trim();

        if (TextUtils.isEmpty(code)) {
            Toast.makeText(BNApplication.getInstance(), "请输入您的优惠券号码", Toast.LENGTH_SHORT).show();
        } else {
            addVoucher(code);
        }
    }

    /**
     * 添加优惠券
     * @param code 添加码
     */
    public void addVoucher(String code) {
        // Any earlier add request is aborted before the field is replaced, so the handler's
        // identity check in onRequestFailed compares against the newest request.
        if (addVoucherRequest != null) {
            BNApplication.getInstance().mapiService().abort(addVoucherRequest, requestHandler, true);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("logpage", "MyVoucher");
        // Caching is disabled so that each submission reaches the server. The reply is parsed as
        // AddVoucherBean, which onRequestFinish casts back.
        addVoucherRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/addvoucher",
                CacheType.DISABLED,
                VoucherModel.AddVoucherBean.class,
                params);
        BNApplication.getInstance().mapiService().exec(addVoucherRequest, requestHandler);
    }

    /**
     * 优惠券码请求监听
     */
    private RequestHandler<MApiRequest, MApiResponse> requestHandler
            = new RequestHandler<MApiRequest, MApiResponse>() {

        @Override
        public void onRequestStart(final MApiRequest mApiRequest) {
            // 无操作
        }

        @Override
        public void onRequestProgress(MApiRequest mApiRequest, int i, int i1) {
            // 无操作
        }

        @Override
        public void onRequestFinish(final MApiRequest mApiRequest, final MApiResponse response) {
            VoucherModel.AddVoucherBean data = (VoucherModel.AddVoucherBean) response.result();
            // An errno of 0 means success. Any other value shows the server's errmsg and leaves
            // the dialog open.
            if (data.errno == 0L) {
                // 关闭软键盘
                inputMethodManager.hideSoftInputFromWindow(voucherCodeInput.getWindowToken(), 0);
                // 关闭对话框
                if (addVoucherDialog != null && addVoucherDialog.isShowing()) {
                    addVoucherDialog.dismiss();
                }
                // The new voucher is added and counted only if the usable page exists. Otherwise
                // the dialog still closes, but no success toast appears.
                if (validListCtrl != null) {
                    validListCtrl.bindVoucher(data.data);
                    incrementValidCount();
                    Toast.makeText(BNApplication.getInstance(), "成功添加优惠券！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(BNApplication.getInstance(), data.errmsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onRequestFailed(MApiRequest mApiRequest, MApiResponse response) {
            // Only failures of the current add request show a toast. When the response has no
            // message, the toast text is null.
            if (mApiRequest == addVoucherRequest) {
                Toast.makeText(BNApplication.getInstance(), response.message() != null ? response.message().getErrorMsg() : null, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voucher_merge_fragment, null);
        initViews(view);

        return view;
    }

    /** 初始化UI */
    private void initViews(View view) {
        // 初始化PageView
        viewPager = (CustomizedViewPager) view.findViewById(R.id.viewpager);
        viewPager.setSlidable(true); // 允许左右滑动
        // The child fragment manager is used because both pages are fragments nested inside this
        // one.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
                // 无操作
            }

            @Override
            public void onPageSelected(int pos) {
                // A swipe updates the tab highlight. A tab tap reaches the same method through
                // selectTab.
                updateTabState(pos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 无操作
            }
        });

        // 初始化tab
        tabGroup = (RadioGroup) view.findViewById(R.id.tab_group);
        // 绑定按下事件
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A tab tap moves the pager, which fires onPageSelected and calls updateTabState
                // again. That method only calls setChecked when the button is unchecked, which
                // stops the loop.
                switch (checkedId) {
                    case R.id.tab_voucher_valid: // “有效/未使用”
                        selectTab(0);
                        MineStatistics.onEvent("Mycenter_NewVoucher_UsableTab", R.string.Mycenter_NewVoucher_UsableTab);
                        break;
                    case R.id.tab_voucher_invalid: // “失效/已使用”
                        selectTab(1);
                        MineStatistics.onEvent("Mycenter_NewVoucher_UnUseTab", R.string.Mycenter_NewVoucher_UnUseTab);
                        break;
                    default:
                        break;

                }
            }
        });
        tabButtons[0] = (RadioButton) view.findViewById(R.id.tab_voucher_valid);
        tabButtons[1] = (RadioButton) view.findViewById(R.id.tab_voucher_invalid);
        tabIndicators[0] = (View) view.findViewById(R.id.tab_voucher_valid_indicator);
        tabIndicators[1] = (View) view.findViewById(R.id.tab_voucher_invalid_indicator);
        // 设置tab计数得默认文本
        selectTab(0);
        setTabCount(0, 0);
        setTabCount(1, 0);
    }

    /** *切换tab，相当于ViewPager的切换 @param pos 切换tab的位置 */
    private void selectTab(int pos) {
        // The page is only changed when it differs, but the tab styling is always refreshed, so
        // the initial call from initViews still colours the first tab.
        if (viewPager.getCurrentItem() != pos) {
            viewPager.setCurrentItem(pos);
        }
        updateTabState(pos);
    }

    /** *更新tab UI，包括Indicator和文字颜色 @param pos tab当前位置 */
    private void updateTabState(int pos) {
        int len = tabButtons.length;
        // 切换Indicator及文字颜色
        for (int i = 0; i < len; i++) {
            if (i == pos) {
                tabIndicators[i].setVisibility(View.VISIBLE);
                // Setting the check only when it is missing avoids firing onCheckedChanged again.
                if (tabButtons[i].isChecked() != true) {
                    tabButtons[i].setChecked(true);
                }
                tabButtons[i].setTextColor(BNApplication.instance().getResources().getColor(R.color.mine_pink));
            } else {
                tabIndicators[i].setVisibility(View.GONE);
                tabButtons[i].setTextColor(BNApplication.instance().getResources().getColor(R.color.mine_gray1));
            }
        }
    }

    @Override
    protected String getPageName() {
        return "MyVoucher";
    }

    /** * 设置tab的计数显示 * @param id 指定哪个tab的id @param count 显示的数值 */
    private void setTabCount(int id, int count) {
        String s = "";
        if (id == 0) {
            // The count fills the format argument of the tab's label string, so for example 3
            // gives the usable label showing 3.
            s = BNApplication.instance().getString(R.string.voucher_tab_valid, count);
        } else if (id == 1) {
            s = BNApplication.instance().getString(R.string.voucher_tab_invalid, count);
        }
        tabButtons[id].setText(s);
    }

    /** 添加优惠券后的优惠券计数增加 */
    private void incrementValidCount() {
        // The count is bumped locally instead of reloaded. The next updateCounts from the list
        // replaces it, so a reported 4 becomes 5 after one add.
        validCount++;
        setTabCount(0, validCount);
    }

    /** * “有效/未使用优惠券”和“失效/已使用优惠券”的Listener */
    private VoucherPageCtrl.VoucherListener validListener = new VoucherPageCtrl.VoucherListener() {
        @Override
        public void updateCounts(int validCount, int invalidCount) {
            MyVoucherFragment.this.validCount = validCount;
            setTabCount(0, validCount);
            setTabCount(1, invalidCount);
        }

        @Override
        public void showVouchers(List<VoucherModel.VoucherMerge> vouchers) {
            invalidListCtrl.setVoucherList(vouchers);
        }

        @Override
        public void openWapUrl(String wapUrl) {
            if (invalidListCtrl != null) {
                // 保存wapUrl
                VoucherInvalidModel m = (VoucherInvalidModel) (invalidListCtrl.getModel());
                // The url is saved in the second page's model. That page's count view is shown
                // only when the url is non-empty, and hidden for null or empty.
                m.mWapurl = wapUrl;
                invalidListCtrl.setInvalidCount(TextUtils.isEmpty(wapUrl) ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void showError(int what, String error) {
            if (invalidListCtrl != null) {
                invalidListCtrl.onLoadError(what, error);
            }
        }
    };

    /** *刷新“有效/未使用优惠券”的Listerner，以刷新“有效/未使用优惠券” */
    private InvalidVoucherPageCtrl.RefreshListener invalidListener = new InvalidVoucherPageCtrl.RefreshListener() {
        @Override
        public void onRefresh() {
            validListCtrl.performRefresh();
        }
    };

    /** * 有效/失效优惠券，自带DataController的PagerAdapter */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Positions 0 and 1 match getCount, which returns 2.
            PTRListPageCtrl fgmt = null;
            switch (pos) {
                case 0:
                    fgmt = new VoucherPageCtrl();
                    break;
                case 1:
                    fgmt = new InvalidVoucherPageCtrl();
                    break;
            }
            return fgmt;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            // Sets the page fields and listeners for new pages and for restored ones, which skip
            // getItem.
            Object item = super.instantiateItem(container, pos);
            // Until a page is instantiated its field stays null, which is why the request and
            // listener code check for null.
            if (pos == 0) {
                validListCtrl = (VoucherPageCtrl) item;
                validListCtrl.setVoucherListener(validListener);
            } else if (pos == 1) {
                invalidListCtrl = (InvalidVoucherPageCtrl) item;
                invalidListCtrl.setRefreshListener(invalidListener);
            }
            return item;
        }

        @Override
        public int getCount() {
            return 2; // 两个页面
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Aborts a pending add request once the fragment is destroyed.
        cancelAddVoucherRequest();
    }

    private void cancelAddVoucherRequest() {
        if (addVoucherRequest != null) {
            BNApplication.getInstance().mapiService().abort(addVoucherRequest, requestHandler, true);
        }
    }

}
