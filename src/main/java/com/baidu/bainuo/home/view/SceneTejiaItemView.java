/*
 * A LinearLayout item that inflates its layout, caches a title, a subtitle and a network
 * thumbnail, and fills them from a SceneTejiaItemData. Callers can also recolour the title.
 */
package com.baidu.bainuo.home.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bainuo.R;
import com.baidu.bainuo.home.model.SceneTejiaItemData;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

public class SceneTejiaItemView extends LinearLayout {

	private NetworkThumbView thumbView;
	private TextView titleView;
	private TextView subtitleView;

	public SceneTejiaItemView(Context context) {
		super(context);
		initViews();
		if (ConstructorInjectFlag.FLAG) {
			UnPreverifiedStub.init();
		}
	}

	public SceneTejiaItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
		if (ConstructorInjectFlag.FLAG) {
			UnPreverifiedStub.init();
		}
	}

	public SceneTejiaItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
		if (ConstructorInjectFlag.FLAG) {
			UnPreverifiedStub.init();
		}
	}

	private void initViews() {
		// Inflating into this must come before the lookups below; getInflateLayout is the override
		// point for subclasses.
		inflate(getContext(), getInflateLayout(), this);

		titleView = (TextView) findViewById(R.id.title);
		subtitleView = (TextView) findViewById(R.id.subtitle);
		thumbView = (NetworkThumbView) findViewById(R.id.icon);
	}

	protected int getInflateLayout() {
		return R.layout.scenegroup_tejia_item_layout;
	}

	public void bindData(SceneTejiaItemData data) {
		// Null data returns early and leaves the previously bound text and image on screen.
		if (data == null) return;

		titleView.setText(data.title);
		subtitleView.setText(data.subTitle);
		thumbView.setImage(data.icon);

	}

	public void setTitleColor(int textColorRes) {
		// The argument is a colour resource id, not an ARGB value; a raw colour int makes the
		// resource lookup fail. Using a ColorStateList keeps any pressed or selected states
		// defined in the resource.
		ColorStateList color = getContext().getResources().getColorStateList(textColorRes);
		titleView.setTextColor(color);
	}

}
