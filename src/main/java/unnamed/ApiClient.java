/*
 * Wraps one call on InstagramApi's service. The media-info request runs on the RxJava IO
 * scheduler, and its JSON result or error is delivered to the caller's observer on the Android
 * main thread.
 */
package unnamed;

import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Requests to Instagram made for the downloader, answered on the main thread.
 */
public class ApiClient {

    public static ApiClient instance;

    /**
     * Reads a post's JSON with the session cookie and hands it to the observer.
     */
    public void fetch(DisposableObserver<JsonObject> observer, String url, String cookie) {
        // The caller supplies the post URL and cookie, while the third argument is the same fixed
        // string on every call.
        InstagramApi.instance.getService()
                .getMediaInfo(url, cookie, "\"Instagram 9.5.2 (iPhone7,2; iPhone OS 9_3_3; en_US; en-US; scale=2.00; 750x1334) AppleWebKit/420+\"")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
