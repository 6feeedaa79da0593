// Stand-in for the cache-invalidation client's base class
// (com.google.ipc.invalidation.util.InternalBase); ProtoWrapper only extends it.
package unnamed;

public abstract class InternalBase {
}
