package com.lenovo.fido.framework.api;

/**
 * The outcomes of a FIDO UAF operation, as the app SDK reports them.
 */
public interface AuthenticatorApi {

    enum ResultType {
        SUCCESS, FAILURE, CANCELED, NO_MATCH, INCORRECT_ORIGIN, NOT_INSTALLED, NOT_COMPATIBLE, APP_NOT_FOUND,
        UPDATE, TSI_ERROR, WAIT_USER_ACTION, PROTOCOL_ERROR, INSECURE_TRANSPORT
    }
}
