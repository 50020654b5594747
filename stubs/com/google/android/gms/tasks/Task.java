// Stand-in for Play services: a finished task with a result or a failure.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) { this.result = result; this.failure = failure; }

    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (type.isInstance(failure)) {
            throw type.cast(failure);
        } else if (failure != null) {
            throw new IllegalStateException(failure);
        }
        return result;
    }
}
