package unnamed;

import com.google.gson.JsonObject;

import java.util.HashMap;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Requests to the sticker server. Both send their parameters as a JSON object.
 */
public interface StickerApi {

    /**
     * Sends "last_update"; the answer holds "result", "last_update" and "data".
     */
    @POST("updates")
    Single<JsonObject> fetchUpdates(@Body HashMap<String, Object> params);

    /**
     * Sends "token", the device's push token; the answer holds "result".
     */
    @POST("register_token")
    Single<JsonObject> registerToken(@Body HashMap<String, Object> params);
}
