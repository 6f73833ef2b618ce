/*
 * Forwards each event of the reels tray stream to the screen's observer, unchanged and in order.
 * Disposing this subscriber cuts only its own upstream. The callback is never disposed here and
 * simply stops receiving.
 */
package unnamed;

import io.reactivex.observers.DisposableObserver;

/**
 * Observes one reels tray request for the client and passes what comes to the screen's callback.
 * A new one is made per request, since an observer may be subscribed only once.
 */
public class StoriesSubscriber extends DisposableObserver<UsersResponse> {

    public final ApiClient repository;
    public final DisposableObserver<UsersResponse> callback;

    public StoriesSubscriber(ApiClient repository, DisposableObserver<UsersResponse> callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onNext(UsersResponse users) {
        callback.onNext(users);
    }

    @Override
    public void onError(Throwable e) {
        callback.onError(e);
    }

    @Override
    public void onComplete() {
        callback.onComplete();
    }
}
