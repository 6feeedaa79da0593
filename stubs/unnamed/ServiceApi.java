// Stand-in for Play services' API client side (Api.Client): the connected client an API call runs
// on; a type only.
package unnamed;

public final class ServiceApi {
    private ServiceApi() {
    }

    public interface Client {
    }
}
