/*
 * A DefaultPageTipView subclass whose constructors all end in the four-argument one.
 */
package com.baidu.cyvoto.ar;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.component.context.view.DefaultPageTipView;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

public class ARDefaultPageTipView extends DefaultPageTipView{

  public ARDefaultPageTipView(Context context) {
    super(context);
    if (ConstructorInjectFlag.FLAG) {
      UnPreverifiedStub.init();
    }
  }

  /**
   * Chains through the three- and four-argument constructors with zero style values.
   */
  public ARDefaultPageTipView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    if (ConstructorInjectFlag.FLAG) {
      UnPreverifiedStub.init();
    }
  }

  public ARDefaultPageTipView(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
    if (ConstructorInjectFlag.FLAG) {
      UnPreverifiedStub.init();
    }
  }

  /**
   * Only the context reaches DefaultPageTipView, so the attributes and style values passed to any
   * constructor, including those from XML inflation, are dropped.
   */
  public ARDefaultPageTipView(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context);
    if (ConstructorInjectFlag.FLAG) {
      UnPreverifiedStub.init();
    }
  }
}
