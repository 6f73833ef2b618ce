package unnamed;

import android.content.Context;

import com.fendaza.stickerstudio.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the sticker server. The base URL is the system property
 * "stickerstudio.server.url" when set, else the string resource sticker_server_url.
 */
public class ServiceLocator {

    public static final String SERVER_URL_PROPERTY = "stickerstudio.server.url";
    private static Retrofit retrofit;

    public static synchronized Retrofit getClient(Context context) {
        String baseUrl = System.getProperty(SERVER_URL_PROPERTY, context.getString(R.string.sticker_server_url));
        // The client is built again only when the setting points somewhere else.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
