package app.async;

/**
 * Handle given to onSubscribe, used to ask for more items or to stop.
 */
public interface Subscription {
    void request(long requestedRows);
    void cancel();
}
