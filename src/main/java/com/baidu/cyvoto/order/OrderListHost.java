package com.baidu.cyvoto.order;

import android.app.Activity;
import android.content.Intent;

/**
 * The page that a list model's payment and update requests report to: it shows their loading and
 * opens the pages they return.
 */
public interface OrderListHost {

    Activity getActivity();

    void showLoading();

    void hideLoading();

    void startActivityForResult(Intent intent, int requestCode);
}
