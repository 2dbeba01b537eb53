/*
 * Holds each in-flight request's listener in a static map under a fresh integer id. register
 * stores it, and getRequestObj removes it, so an answer can claim its id only once and a second
 * lookup gives null.
 */
package com.lenovo.fido.framework;

import com.lenovo.fido.framework.api.ICommunicationClientResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * A request in flight to the FIDO client, found again by its id when the answer comes back.
 */
public class UafRequestObject {
    private static final Map<Integer, UafRequestObject> requests = new HashMap<Integer, UafRequestObject>();
    private static int nextId = 1;

    private final int id;
    private final ICommunicationClientResponse responseListener;

    private UafRequestObject(int id, ICommunicationClientResponse responseListener) {
        this.id = id;
        this.responseListener = responseListener;
    }

    /**
     * Synchronized like getRequestObj, so two callers never share an id or change the map at the
     * same time.
     */
    static synchronized UafRequestObject register(ICommunicationClientResponse listener) {
        UafRequestObject request = new UafRequestObject(nextId++, listener);
        requests.put(request.id, request);
        return request;
    }

    public static synchronized UafRequestObject getRequestObj(int id) {
        return requests.remove(id);
    }

    public int getId() {
        return id;
    }

    public ICommunicationClientResponse getResponseListener() {
        return responseListener;
    }
}
