package com.baidu.ultranet;

import java.io.IOException;

/**
 * Authenticates responses to unauthorization and proxy unauthorization.
 */
public interface Authenticator {

    /**
     * An authenticator that never authenticates; it always returns null.
     */
    Authenticator NONE = new Authenticator() {
        @Override
        public final Request authenticate(Route route, Response response) {
            // Null means no authenticated request is offered for the failed response, so this
            // authenticator never produces a retry request.
            return null;
        }
    };

    /**
     * Authenticate the failed response.
     *
     * @param route      The route of the connection which the failed response was triggered.
     * @param response   The failed response.
     * @return the request to authenticate.
     * @throws IOException If the application don't accept.
     */
    Request authenticate(Route route, Response response) throws IOException;

}
