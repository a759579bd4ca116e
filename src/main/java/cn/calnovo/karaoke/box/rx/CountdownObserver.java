package cn.calnovo.karaoke.box.rx;

import io.reactivex.observers.DisposableObserver;
import lib.log.core.Logger;

/**
 * An observer of a timer or countdown: override onNext for each tick and onFinish for its end,
 * which comes on completion and also on error. It is its own Disposable.
 */
public class CountdownObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T value) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.d("countdown ended by " + e);
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public void onFinish() {
    }
}
