/* Stand-in for the wallet SDK's list row annotation (com.baidu.wallet.base, not served): the layout a row holder inflates, or NOT_USE_XML when it makes its view itself. */
package com.baidu.wallet.base.widget.listview.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindLayout {
    String value();
}
