// Stand-in for the Cast SDK's channel message sender interface: sends a message on a namespace
// and numbers the requests.
package unnamed;

import java.io.IOException;

public interface MessageSender {
    long nextRequestId();

    void sendMessage(String namespace, String message, long requestId) throws IOException;
}
