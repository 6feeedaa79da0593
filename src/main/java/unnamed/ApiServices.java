package unnamed;

import java.util.Locale;

import kr.co.zalsario.wire.components.rest.v1;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiServices {

    public final v1 v1Api;
    public final ProfileApi v2Api;

    private final String baseUrl = "https://api.service.example/";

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
                .create(v1.class);

        v2Api = builder
                .baseUrl(String.format(Locale.US, "%s%s/", baseUrl, "v2"))
                .build()
                .create(ProfileApi.class);
    }
}
