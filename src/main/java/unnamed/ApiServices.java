/*
 * Builds two Retrofit service proxies, one per API version, that share one authenticated OkHttp
 * client and one Gson converter, so both send the same headers and parse replies with the same
 * Gson settings.
 */
package unnamed;

import java.util.Locale;

import kr.co.zalsario.wire.components.rest.FeedService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiServices {

    public final FeedService v1Api;
    public final ProfileApi v2Api;

    /**
     * The value must end with a slash, because the version segment and a trailing slash are
     * appended directly, giving base + "v1/".
     */
    private final String baseUrl = System.getProperty("wire.api.base", "https://api.service.example/");

    public final AuthHttpClient client;

    public ApiServices(AuthHttpClient client, GsonWrapper gsonWrapper) {

        GsonConverterFactory converterFactory = GsonConverterFactory.create(gsonWrapper.gson);

        this.client = client;
        Retrofit.Builder builder = new Retrofit.Builder()
                .client(this.client.client)
                .addConverterFactory(converterFactory);

        v1Api = builder
                .baseUrl(String.format(Locale.US, "%s%s/", baseUrl, "v1"))
                .build()
                .create(FeedService.class);

        v2Api = builder
                .baseUrl(String.format(Locale.US, "%s%s/", baseUrl, "v2"))
                .build()
                .create(ProfileApi.class);
    }
}
