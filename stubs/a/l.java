package a;

/** Stand-in (see a.m): an HTTP answer with its converted body. */
public class l<T> {
    private final int code;
    private final T body;

    public l(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public T body() {
        return body;
    }
}
