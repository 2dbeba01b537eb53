/* Stand-in for the wallet SDK's view binding annotation (com.baidu.wallet.base, not served): the field is the view of that id's name (ViewMappingUtil). */
package com.baidu.wallet.base.widget.listview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface bind {
    String value();
}
