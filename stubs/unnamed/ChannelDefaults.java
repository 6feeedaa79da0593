// Stand-in for the Cast SDK's media channel defaults: the namespace of the media channel.
package unnamed;

public final class ChannelDefaults {
    private ChannelDefaults() {
    }

    public static String getDefault() {
        return "urn:x-cast:com.google.cast.media";
    }
}
