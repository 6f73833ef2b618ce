/*
 * Builds one Retrofit service, on first request, for three calls that each take a full address:
 * the reels tray, media info, and a form login. Every call passes through an OkHttp interceptor
 * that may rewrite its host before it is sent. Results are delivered as RxJava 2 Observables
 * parsed by Gson.
 */
package unnamed;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Holds the Retrofit service for Instagram's web endpoints. The callers give full addresses.
 * When the system property "instagram.server" is set (a local server, e.g. in tests), requests
 * to Instagram's hosts go to that server instead, with the same path and query.
 */
public class InstagramApi {

    public static final String SERVER_PROPERTY = "instagram.server";
    /**
     * A single shared instance; its service is built lazily by getService.
     */
    public static final InstagramApi instance = new InstagramApi();

    private Service service;

    public interface Service {

        @GET
        Observable<UsersResponse> getReelsTray(@Url String url, @Header("Cookie") String cookie, @Header("User-Agent") String userAgent);

        @GET
        Observable<JsonObject> getMediaInfo(@Url String url, @Header("Cookie") String cookie, @Header("User-Agent") String userAgent);

        @FormUrlEncoded
        @POST
        Observable<Response<JsonObject>> login(@Url String url, @Field("username") String username, @Field("password") String password);
    }

    /**
     * Synchronized so that two first callers cannot each build a service; later calls return the
     * same one.
     */
    public synchronized Service getService() {
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(redirect(chain.request())))
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl("https://www.instagram.com/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Service.class);
        }
        return service;
    }

    private static Request redirect(Request request) {
        String server = System.getProperty(SERVER_PROPERTY);
        // Requests to any host ending in "instagram.com" are rewritten; all other hosts, or an
        // unset property, leave the request untouched.
        if (server == null || !request.url().host().endsWith("instagram.com")) {
            return request;
        }
        HttpUrl target = HttpUrl.parse(server);
        HttpUrl url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return request.newBuilder().url(url).build();
    }
}
