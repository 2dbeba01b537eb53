/*
 * Builds and drives the home screen's custom action bar: a city label with arrow, a search box, a
 * voice button and a scan or pay-code icon. Each click is reported to titleListener as a numeric
 * action code, and a page is then opened by URI. initView must run after construction, because it
 * inflates the custom view and binds every widget that the other methods use. handleIntent looks
 * up the current city on a new thread and posts it to a weak handler, which calls showCity.
 * onStateChanged maps a state value, meaningful up to 204, to background alpha, icon cross-fade
 * and text colour.
 */
package com.baidu.cyvoto.home.comp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.BNPreference;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.groupondetail.widget.CrossFadeIcon;
import com.baidu.cyvoto.home.title.BaseHomeTitle;
import com.baidu.cyvoto.home.view.BasicTitleDialog;
import com.baidu.cyvoto.mine.widget.TitleIconBadge;
import com.baidu.bainuo.search.SearchNavigator;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.cyvoto.voice.VoiceFeatureConfig;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public class HomeTitleBar extends BaseHomeTitle {
	/**
	 * Static but reassigned in every constructor, so each new title bar replaces the instance
	 * shared by all of them.
	 */
	private static BNPreference preference;
	private Drawable titleBackground;
	private ActionBar mActionBar;
	/**
	 * Last city that showCity accepted; showCity compares later calls against its short name.
	 */
	City currentCity;
	private StatisticsService statisticsService;

	private HomeCompFragment host;
	private TextView cityNameView, searchTextView;
	private View searchBar, voiceButton;
	private CrossFadeIcon cityArrowIcon, qrCodeIcon;
	private int textColor;
	private int cityHighlightColor;
	private TitleMessageHandler handler;
	/**
	 * Icons that onStateChanged cross-fades together; initView clears and refills it with the city
	 * arrow and the scan or pay icon.
	 */
	private List<CrossFadeIcon> iconList = new ArrayList<CrossFadeIcon>(4);
	private View titleBgView;
	private Drawable naBackground;
	private BasicTitleDialog menuDialog;

	public HomeTitleBar(ActionBar actionBar, HomeCompFragment host) {
		this.mActionBar = actionBar;
		this.host = host;
		preference = new BNPreference(BNApplication.getInstance());
		// The handler keeps only a weak reference, so a queued city message does not keep this
		// title bar reachable.
		handler = new TitleMessageHandler(this);
		menuDialog = new BasicTitleDialog(host.getActivity());
		statisticsService = (StatisticsService) BNApplication.instance()
				.getService("statistics");
	}

	@Override
	public void initView() {
		if (mActionBar != null) {
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setHomeButtonEnabled(false);
			mActionBar.setDisplayHomeAsUpEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);

			mActionBar.setCustomView(R.layout.home_view_title);

			// Remembers whether the menu was open before the custom view is replaced, so it can be
			// shown again at the end, anchored on the new icon.
			boolean switchMenuStatus = menuDialog.isShowing();
			if (switchMenuStatus) {
				menuDialog.dismiss();
			}

			View view = mActionBar.getCustomView();
			if (view != null) {
				titleBgView = view.findViewById(R.id.home_title_bg_view);
				titleBackground = BNApplication
						.getInstance()
						.getResources()
						.getDrawable(
								com.baidu.cyvoto.R.drawable.component_title_bg);
				naBackground = BNApplication.getInstance().getResources()
						.getDrawable(R.drawable.home_title_na_bg);
				// Applies state 0: title background alpha 0 and the NA background at alpha 204. It
				// runs before cityNameView and searchBar are looked up, so on the first call those
				// branches are skipped.
				onStateChanged(0, true);

				cityNameView = (TextView) view
						.findViewById(R.id.home_cityname_tv);
				cityArrowIcon = (CrossFadeIcon) view
						.findViewById(R.id.home_city_arrow);
				// cityNameView is already bound here, so the asynchronous city result can be
				// displayed when it arrives.
				handleIntent(host.getActivity().getIntent(), host.getActivity(), false);
				iconList.clear();
				iconList.add(cityArrowIcon);
				iconList.add((CrossFadeIcon) view
						.findViewById(R.id.home_qrcode_eventview));

				textColor = BNApplication.instance().getResources()
						.getColor(R.color.mine_white);
				cityHighlightColor = BNApplication.instance().getResources()
						.getColor(R.color.mine_pink1);

				qrCodeIcon = (CrossFadeIcon) view
						.findViewById(R.id.home_qrcode_eventview);
				// With the pay code disabled, the icon shows scan artwork and a click opens the
				// scanner directly. With it enabled, a click opens the scan/pay menu instead.
				if (!isPayCodeEnabled()) {
					qrCodeIcon
							.setLowLayerIconResId(R.drawable.home_saoyisao_white_selector);
					qrCodeIcon
							.setHighLayerIconResId(R.drawable.home_saoyisao_red_selector);
				}
				menuDialog.setItemClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// 设置点击事件
						switch (v.getId()) {
						case R.id.home_view_title_dialog_item_scan:
							openScanner();
							if (titleListener != null) {
								titleListener
										.onTitleAction(1003);
							}
							menuDialog.dismiss();
							break;
						case R.id.home_view_title_dialog_item_pay:
							if (titleListener != null) {
								titleListener.onTitleAction(1004);
							}
							openPayCode();
							menuDialog.dismiss();
							break;
						default:
							menuDialog.dismiss();
							break;
						}
					}
				});

				if (qrCodeIcon != null) {
					qrCodeIcon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!isPayCodeEnabled()) {
								openScanner();
								if (titleListener != null) {
									titleListener
											.onTitleAction(1003);
								}
							} else {
								menuDialog.show(qrCodeIcon);
							}
						}
					});
				}

				searchBar = view.findViewById(R.id.home_searchbar);
				searchTextView = (TextView) view
						.findViewById(R.id.home_searchbar_textview);

				// The listener receives both the current hint and this default, so it can tell
				// whether a hot word has replaced the default.
				final String defaultHint = host.getActivity().getString(
						R.string.home_searchbar_default_hint);

				// 搜索的TextBox
				searchBar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String originalHintWord = searchTextView.getHint()
								.toString();
						if (titleListener != null) {
							titleListener.onTitleAction(1001,
									originalHintWord, defaultHint);
						}
					}
				});

				// 切换城市
				cityArrowIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (titleListener != null) {
							titleListener
									.onTitleAction(1002);
						}
						openCitySelect();
					}
				});
				// 切换城市
				cityNameView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openCitySelect();
					}
				});

				// 语音识别
				voiceButton = view.findViewById(R.id.home_searchbar_voice);
				voiceButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (titleListener != null) {
							titleListener
									.onTitleAction(1006);
						}
						openVoiceSearch();
					}
				});

				if (VoiceFeatureConfig.isHomepageVoiceEnabled()) {
					voiceButton.setVisibility(View.VISIBLE);
				} else {
					voiceButton.setVisibility(View.GONE);
				}

				// Re-shows the menu that was dismissed above, now anchored on the freshly bound
				// icon.
				if (switchMenuStatus) {
					menuDialog.show(qrCodeIcon);
				}
			}
		}
	}

	private void openPayCode() {
		redirect(
				"cyvoto://component?compid=t10pay&comppage=qrcode&from=homepage");
	}

	/**
	 * Any exception from the config service, or a missing key, leaves availability at 0. Only an
	 * exact 1 enables the pay code.
	 */
	private boolean isPayCodeEnabled() {
		int availability = 0;
		try {
			availability = BNApplication.getInstance().configService()
					.getInt("payCodeComponent", 0);
		} catch (Exception e) {
		}
		return 1 == availability;
	}

	private void openScanner() {
		redirect("cyvoto://scanner");
	}

	private void redirect(String url) {
		UiUtil.redirect(host.getActivity(), url);
	}

	/*
	 * 打开城市切换页
	 */
	public void openCitySelect() {
		// Starts the activity through the fragment with an ACTION_VIEW intent, whereas scanner and
		// pay code go through UiUtil.redirect.
		host.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("cyvoto://cityselect?from=home")));
	}

	/*
	 * 打开语音搜索
	 */
	public void openVoiceSearch() {
		SearchNavigator.launchSearchByCategory(host.getActivity(),
				null, null, null, "1", null);
	}

	private static class TitleMessageHandler
			extends
				WeakHandler<HomeTitleBar> {
		protected TitleMessageHandler(HomeTitleBar owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			// The owner may already have been collected; in that case the message is ignored and
			// not passed to the superclass.
			HomeTitleBar outter = getOwner();
			if (outter != null) {
				// Only message 1001 carrying a City is handled. An arg1 of 1 marks a notify
				// update, which showCity may end early.
				if (msg.what == 1001
						&& msg.obj != null) {
					City city = (City) msg.obj;
					boolean isNotify = (msg.arg1 == 1);
					if (outter.cityNameView != null && city != null
							&& !TextUtils.isEmpty(city.cityName))
						outter.showCity(city, isNotify);
				}

				super.handleMessage(msg);
			}
		}
	}

	@Override
	public void handleIntent(Intent intent, final Context context,
			final boolean isNotify) {
		// The repository lookup runs on a new thread, and its result comes back only through
		// message 1001. Each call starts another thread.
		Thread getDbHandler = new Thread() {
			@Override
			public void run() {
				City previousCity = CityRepository
						.getCurrentCityOrDefault(context);

				// none district to show and null city
				if ((BNApplication.getPreference().getDistrictName() == null)
						&& (null == previousCity)) {
					return;
				}

				Message myMessage = handler.obtainMessage();

				myMessage.what = 1001;
				myMessage.obj = previousCity;
				myMessage.arg1 = isNotify == true ? 1 : 0;
				handler.sendMessage(myMessage);
			}
		};
		getDbHandler.start();
	}

	@Override
	public void setHotWord(String word) {
		// A null or empty word keeps the previous hint.
		if (searchTextView != null && !TextUtils.isEmpty(word)) {
			searchTextView.setHint(word);
		}
	}

	@Override
	public void onStateChanged(int stateValue, boolean naStatus) {
		// titleBackground is null until initView, so earlier calls affect only the NA branch.
		// Example: stateValue 102 gives alpha 102, a cross-fade of 102*100/204 = 50, and a colour
		// blend factor of 0.5.
		if (titleBackground != null) {
			titleBackground.setAlpha(stateValue);
			mActionBar.setBackgroundDrawable(titleBackground);

			for (CrossFadeIcon icon : iconList) {
				icon.setCrossFadePercentage(stateValue * 100 / 204);
			}

			if (cityNameView != null) {

				cityNameView.setTextColor(TitleIconBadge
						.blendColor(stateValue / 204.0F, cityHighlightColor,
								textColor));
			}

			if (searchBar != null) {
				// Above 200 the search box switches to searchbar_bg; at 200 or below it uses the
				// white background.
				if (stateValue > 200) {
					searchBar.setBackgroundDrawable(BNApplication.getInstance()
							.getResources()
							.getDrawable(R.drawable.searchbar_bg));
				} else {
					searchBar
							.setBackgroundDrawable(BNApplication
									.getInstance()
									.getResources()
									.getDrawable(R.drawable.home_search_bg_white));
				}
			}
		}
		if (naStatus) {
			if (naBackground != null && titleBgView != null) {

				// The NA layer fades opposite to the title: stateValue 54 gives alpha 150. From
				// 204 upward its background is removed.
				if (stateValue < 204) {

					naBackground.setAlpha(204 - stateValue);
					titleBgView.setBackgroundDrawable(naBackground);

				} else {
					naBackground.setAlpha(0);
					titleBgView.setBackgroundDrawable(null);
				}
			}
		} else {
			// When naStatus is false the NA layer is hidden; nothing in this class makes it
			// visible again.
			if (titleBgView != null) {
				titleBgView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示城市
	 *
	 * @param city
	 * @param isNotify
	 */
	public void showCity(City city, boolean isNotify) {

		// Rejects a city that has no shortName when virtual is 0, or no cityName when virtual is
		// 1. Any other virtual value passes this check.
		if (city == null
				|| ((TextUtils.isEmpty(city.shortName) && city.virtual == 0) || (TextUtils
						.isEmpty(city.cityName) && city.virtual == 1))) {
			return;
		}

		// A district name, when present, is shown in preference to the city name.
		String address = BNApplication.getPreference().getDistrictName();

		// Same short name as the last city shown: the district name is refreshed, and a notify
		// call stops here without touching currentCity.
		if (currentCity != null && city.shortName != null
				&& city.shortName.equals(currentCity.shortName)) {
			if (!ValueUtil.isEmpty(address)) {
				cityNameView.setText(address);
			}
			if (isNotify) {
				return;
			}
		}

		// 如果没有定位地址，则显示当前城市
		if (!ValueUtil.isEmpty(address))
			cityNameView.setText(address);
		else if (cityNameView != null) {
			cityNameView.setText(city.shortName);
		}

		// Recorded only after text is set, so the next call can detect a repeat of this city.
		currentCity = city;
	}

	@Override
	public void onDestroyView() {
		if (mActionBar != null) {
			mActionBar.setCustomView(null);
		}
		if (handler != null) {
			// Drops queued city messages so that showCity does not run after the custom view has
			// been detached.
			handler.removeMessages(1000, null);
			handler.removeMessages(1001, null);
		}
	}
}
