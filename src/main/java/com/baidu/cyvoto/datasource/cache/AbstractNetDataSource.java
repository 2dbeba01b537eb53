/*
 * Network-backed data sources that report type 4. Subclasses start a request with execute, which
 * returns an id. cancel takes that id, and both callback methods pass it back, so callers can
 * match each reply to its request.
 */
package com.baidu.cyvoto.datasource.cache;

import com.baidu.cyvoto.datasource.DataSource;
import com.baidu.cyvoto.datasource.DataSourceDef;

import java.util.Map;

public abstract class AbstractNetDataSource implements DataSource {

    @Override
    public int type() {
        return 4;
    }

    abstract public int execute(Request2 request, Callback callback);

    abstract public void cancel(int execId);

    public static class Request2 extends DataSourceDef.DataRequest {
        public Request2() {
            super();
        }

        public Request2(String target, DataSourceDef.NetMethod method, Class<?> entity, Map<String, String> params) {
            super(target, method, entity, params);
        }

        /**
         * Returns the same string as the inherited cache key.
         */
        public String getUrl() {
            return cacheKey();
        }

    }

    public interface Callback {
        // do success
        void onSuccess(int execId, Object response);

        // network or server error
        void onError(int execId);
    }
}
