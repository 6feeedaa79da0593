// Stand-in for the Cast SDK's callback of a tracked channel request; a type only.
package unnamed;

public interface RequestCallback {
}
