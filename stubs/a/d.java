package a;

/** Stand-in (see a.m): the answer of an enqueued call, delivered on the main thread. */
public interface d<T> {
    void onResponse(b_2<T> call, l<T> response);

    void onFailure(b_2<T> call, Throwable t);
}
