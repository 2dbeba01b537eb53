/*
 * Shows the outcome of a lottery draw passed in through Intent extras, with the title bar's retry
 * button hidden. The long extra "code" is shown as the result number, and the int extra "succ"
 * picks the message: 1 gives the success string, -1 the failure string, and any other value a
 * generic error text. The draw date and user name come from preferences through PrefsHelper.
 * Share, retry and home buttons each get a listener class bound to this activity.
 */
package com.alvatix.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.base.BaseActivity;
import com.alvatix.prefs.PrefsHelper;

public class LotteryResultActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_result);

		((TextView) findViewById(R.id.btn_back)).setOnClickListener(new ResultBackClickListener(this));
		((TextView) findViewById(R.id.titletext)).setText("抽奖结果");
		((Button) findViewById(R.id.retryBtn)).setVisibility(View.GONE);
		
		
		// getExtras() must be non-null here; a missing "code" reads as 0 and a missing "succ"
		// reads as 0, which selects the generic error message.
		long code = getIntent().getExtras().getLong("code");
		int succ = getIntent().getExtras().getInt("succ");
		String message = "抽奖出现异常，请稍后重试!";
		if(succ == 1){
			 message = getString(R.string.lottery_success);
		}else if(succ == -1){
			message = getString(R.string.lottery_fail);
		}

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		((TextView) findViewById(R.id.result_success)).setText(message);
		((TextView) findViewById(R.id.result_num)).setText(code+"");
		
		((TextView) findViewById(R.id.result_date)).setText((PrefsHelper.getLotteryDate(preferences)));
		
		((TextView) findViewById(R.id.id_name)).setText((PrefsHelper.getUserName(preferences)));

		final Button tryAgain = ((Button) findViewById(R.id.id_reTry));
		final Button result = ((Button) findViewById(R.id.id_result));
		final Button shareBtn = ((Button) findViewById(R.id.id_share));
		shareBtn.setOnClickListener(new ResultShareClickListener(this));
		tryAgain.setOnClickListener(new ResultRetryClickListener(this));
		result.setOnClickListener(new ResultHomeClickListener(this));
	}

}
