/*
 * Gives Observable.retryWhen a handler that turns each upstream error into either a delayed tick,
 * which makes retryWhen resubscribe, or the error itself, which ends the stream.
 */
package com.renridor.api;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For Observable.retryWhen: resubscribes after delayMillis, at most maxRetries times, then passes
 * the last error on.
 */
public class RetryWithDelayOperator implements Function<Observable<? extends Throwable>, ObservableSource<?>> {

    private final int maxRetries;
    private final int delayMillis;
    private int retryCount;

    public RetryWithDelayOperator(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> errors) {
        // With maxRetries 2, the first two errors each become a tick after delayMillis; the third
        // makes retryCount 3, above 2, and is re-emitted. The count is never reset, so one
        // instance counts across every chain it is given.
        return errors.flatMap(e -> ++retryCount <= maxRetries
                ? Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                : Observable.error(e));
    }
}
