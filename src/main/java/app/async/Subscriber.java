package app.async;

/**
 * Callback side of a stream; the Subscription arrives through onSubscribe.
 */
public interface Subscriber<T> {
    void onComplete();
    void onError(Throwable t);
    void onNext(T t);
    void onSubscribe(Subscription s);
}
