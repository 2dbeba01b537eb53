/* Stand-in for the wallet SDK's bean registry (com.baidu.wallet.core, not served): beans by their screen's tag. */
package com.baidu.wallet.core.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BeanManager {
    private static final BeanManager INSTANCE = new BeanManager();

    private final Map<String, List<BaseBean<?>>> beans = new HashMap<String, List<BaseBean<?>>>();

    public static BeanManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addBean(String tag, BaseBean<?> bean) {
        List<BaseBean<?>> list = beans.get(tag);
        if (list == null) {
            list = new ArrayList<BaseBean<?>>();
            beans.put(tag, list);
        }
        list.add(bean);
    }

    /** Drops one bean: it calls back no more. */
    public synchronized void removeBean(BaseBean<?> bean) {
        for (List<BaseBean<?>> list : beans.values()) {
            list.remove(bean);
        }
        bean.destroyBean();
    }

    /** Drops the tag's beans: none of them calls back any more. */
    public synchronized void removeAllBeans(String tag) {
        List<BaseBean<?>> list = beans.remove(tag);
        if (list != null) {
            for (BaseBean<?> bean : list) {
                bean.destroyBean();
            }
        }
    }
}
