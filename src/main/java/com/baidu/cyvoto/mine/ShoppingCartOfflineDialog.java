/*
 * Shows a notice that closes on a tap on its content or outside it, and each dismissal stores the
 * shown flag in preferences.
 */
package com.baidu.cyvoto.mine;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.alvatix.R;

/**
 *
 * 购物车下线提示对话框，关闭后记录为已展示
 *
 */
public class ShoppingCartOfflineDialog extends Dialog {

	public ShoppingCartOfflineDialog(Context context) {
		super(context, R.style.popDialog);
		// Inflated with the application context; a tap anywhere on the content goes through the
		// overridden dismiss.
		View mainView = LayoutInflater.from(BNApplication.getInstance()).inflate(R.layout.shopping_cart_off_window,null);
		setCanceledOnTouchOutside(true);
        setContentView(mainView);
        mainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Cancel and back also end in dismiss(), so the flag is stored on every close path.
		BNApplication.getPreference().setShoppingCartOfflineShown(true);
	}

}
