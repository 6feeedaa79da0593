// Stand-in for Firebase Auth's API client options: the project's API key.
package unnamed;

public final class ApiConfig {
    final String apiKey;

    public ApiConfig(String apiKey, byte unused) {
        this.apiKey = apiKey;
    }
}
