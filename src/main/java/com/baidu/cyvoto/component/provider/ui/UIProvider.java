/*
 * Builds the UI action table: each registerActionClass call pairs an action name from a component
 * request with the class that handles it. Several names map to classes from the imported
 * com.baidu.bainuo.component.provider.ui package, and the rest to classes in this package.
 */
package com.baidu.cyvoto.component.provider.ui;

import com.baidu.bainuo.component.provider.ui.ActionMenuProvider;
import com.baidu.bainuo.component.provider.ui.ClipboardCopyProvider;
import com.baidu.bainuo.component.provider.ui.CustomizedMenuProvider;
import com.baidu.bainuo.component.provider.ui.DismissDialogProvider;
import com.baidu.bainuo.component.provider.ui.HideKeyboardProvider;
import com.baidu.bainuo.component.provider.ui.PullRefreshStopProvider;
import com.baidu.bainuo.component.provider.ui.SearchBarProvider;
import com.baidu.bainuo.component.provider.ui.SearchFormProvider;
import com.baidu.bainuo.component.provider.ui.SystemBarInfoProvider;
import com.baidu.bainuo.component.provider.ui.TagListProvider;
import com.baidu.bainuo.component.provider.ui.TipHideProvider;

import com.baidu.cyvoto.component.provider.ActionManager;

public class UIProvider extends ActionManager {

    public UIProvider() {
        // 气泡
        registerActionClass("showToast", ShowToastAction.class);
        registerActionClass("hideToast", HideToastAction.class);
        // 警告窗
        registerActionClass("showDialog", ShowDialogAction.class);
        // loading
        registerActionClass("showLoading", ShowLoadingAction.class);
        // dismissLoading, like several entries below, is handled by a class from the imported
        // provider package.
        registerActionClass("dismissLoading", DismissDialogProvider.class);
        // 导航栏
        registerActionClass("setTitleText", SetTitleTextAction.class);
        registerActionClass("addActionButton", ActionMenuProvider.class);
        registerActionClass("setTitleForClick", SetTitleForClickAction.class);
        registerActionClass("removeBtnAll", RemoveAllButtonsAction.class);
        registerActionClass("removeBtnByTag", RemoveButtonByTagAction.class);
        // 底部标签
        registerActionClass("addTagList", TagListProvider.class);
        // 组件自定义提示类
        registerActionClass("showLoadingPage", ShowLoadingPageAction.class);
        registerActionClass("hideLoadingPage", HideLoadingPageAction.class);
        registerActionClass("showErrorPage", ShowErrorPageAction.class);
        registerActionClass("hideErrorPage", TipHideProvider.class);
        registerActionClass("pageLoaded", PageLoadedAction.class);
        // toggleBtnBack reads bShow and changes the back control only while the activity is still
        // usable.
        registerActionClass("toggleBtnBack", ToggleBackButtonAction.class);
        // 复制
        registerActionClass("copyText", ClipboardCopyProvider.class);

        // addShopCartButton uses CustomizedMenuProvider, while addBubbleIcon below also supports a
        // "shopcart" icon through BubbleIconAction.
        registerActionClass("addShopCartButton", CustomizedMenuProvider.class);
        registerActionClass("actionSheetShow", ActionSheetShowAction.class);
        registerActionClass("nativeInterfere", NativeInterfereAction.class);
        registerActionClass("closePullAction", PullRefreshStopProvider.class);
        // addBubbleIcon answers asynchronously: its callback fires on each click of the added
        // button rather than once when the button is added.
        registerActionClass("addBubbleIcon", BubbleIconAction.class); //显示消息提示导航栏右边菜单按钮
        registerActionClass("addSearchBar", SearchBarProvider.class);
        registerActionClass("addSearchForm", SearchFormProvider.class);
        registerActionClass("keyboardHide", HideKeyboardProvider.class);
        registerActionClass("getBarHeight", SystemBarInfoProvider.class);
        // 添加错误提示
        registerActionClass("showTips", ShowTipsAction.class);
        // 键盘显示需要监听
        registerActionClass("keyboardShow", InputBoxHost.class);
    }

}
