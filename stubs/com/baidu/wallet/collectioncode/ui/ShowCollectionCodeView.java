/* Stand-in for the wallet SDK's collection code screen contract (not served): what the presenter shows. */
package com.baidu.wallet.collectioncode.ui;

import android.graphics.Bitmap;

import com.baidu.wallet.collectioncode.model.FetchPayingInfoResponse;
import com.baidu.wallet.collectioncode.model.PreCheckResponse;
import com.baidu.wallet.collectioncode.view.CodeListItem;

import java.util.ArrayList;
import java.util.HashMap;

public interface ShowCollectionCodeView {
    void refreshPageTitle(PreCheckResponse.QRcodeTitle title);

    void refreshHeaderLogoAndTip(String passLogoUrl, String tip);

    void refreshHeaderCode(Bitmap bitmap);

    void refreshCodeList(ArrayList<CodeListItem> list);

    void refreshBottom(String tip);

    void showDialog(int dialogId, HashMap<String, Object> data);

    void showPayStateAnimation(FetchPayingInfoResponse.RecvListItem item);

    void showLoadingDialog(int dialogId);

    void dissmissLoadingDialog(int dialogId);

    void finishActivity();
}
