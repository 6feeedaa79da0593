// Stand-in for the Cast SDK's base class of a message channel on a namespace: holds the sender
// its outgoing messages go through.
package unnamed;

public abstract class CastChannel {
    public final String namespace;
    public MessageSender sender;

    protected CastChannel(String namespace) {
        this.namespace = namespace;
    }

    /** Called when the channel has no sender any more. */
    public void onSenderRemoved() {
    }
}
