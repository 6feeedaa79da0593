// Stand-in for Firebase Auth's holder of the project's API key.
package unnamed;

public final class ApiKeyHolder {
    public final String apiKey;

    public ApiKeyHolder(String apiKey) {
        this.apiKey = Checks.checkNotEmpty(apiKey, "apiKey cannot be null or empty");
    }
}
