/*
 * Background task that authenticates against a peer over a TCP socket and reports each stage to a
 * Handler as a message code. It connects from the room address to the peer on port 8981, writes
 * the Auth object as a Java serialized stream, and reads an Auth back through a stream limited by
 * isExpectedClass. The codes follow the path taken: 20 once connected; then 21 with the decoded
 * master key followed by 22 with the reply when authentication succeeded, or 23 when it did not;
 * or 24 on any I/O or class failure.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.PublicKey;

import kr.co.zalsario.wire.components.wifidirect.WiFiDirectService;
import kr.co.zalsario.wire.model.wifidirect.Auth;

public final class WifiDirectAuthTask extends AsyncTask {

    @Override
    protected final Object doInBackground(Object[] params) {
        // The task result is always true, even after a failure; outcomes are read from the handler
        // messages instead.
        final Boolean connectAndAuthenticate = this.connectAndAuthenticate();
        return connectAndAuthenticate;
    }

    public WifiDirectAuthTask(Handler handler, InetAddress inetAddress, Auth auth) {
        this.handler = handler;
        this.address = inetAddress;
        this.auth = auth;
    }

    private Boolean connectAndAuthenticate() {
        Socket socket = null;
        try {
            socket = new Socket();
            // Port 0 picks an ephemeral local port, on the room address (any when none is set).
            socket.bind(new InetSocketAddress(WiFiDirectService.roomAddress(this.handler), 0));
            socket.connect(new InetSocketAddress(this.address, 8981));
            this.sendStatus(20, null);
            final OutputStream outputStream = socket.getOutputStream();
            final InputStream inputStream = socket.getInputStream();
            final ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(this.auth);
            // Flushing sends the stream header and the Auth before any read, so the peer can build
            // its input stream and reply.
            objectOutputStream.flush();
            // Built only after the flush, because the ObjectInputStream constructor blocks while
            // reading the peer's stream header.
            final ObjectInputStream objectInputStream = new ObjectInputStream(inputStream) {
                @Override
                protected Class<?> resolveClass(final ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // A rejected class throws InvalidClassException, which is an IOException, so
                    // it ends in the code 24 path.
                    if (!isExpectedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in auth response");
                    }
                    return super.resolveClass(desc);
                }
            };
            final Auth auth = (Auth) objectInputStream.readObject();
            if (auth.getAuthenticationStatus()) {
                final PublicKey masterKey = CryptoUtils.decodePublicKey(auth.getMasterPublicString());
                new StringBuilder("master PublicKey=").append(masterKey);
                // Both messages go to the same target in sequence, so handlers receive 21 before
                // 22.
                this.sendStatus(21, masterKey);
                this.sendStatus(22, auth);
            } else {
                this.sendStatus(23, null);
            }
            objectOutputStream.close();
            objectInputStream.close();
            return true;
        } catch (IOException e) {
            this.sendStatus(24, null);
            e.printStackTrace();
            return true;
        } catch (ClassNotFoundException ex) {
            this.sendStatus(24, null);
            ex.printStackTrace();
            return true;
        } finally {
            // Runs on every path, including after the object streams were closed above.
            if (socket != null && socket.isConnected()) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Accepts primitive types, arrays of accepted types, classes directly in Auth's package and
     * classes directly in java.lang. For example, "[B" strips to "B", a single character, and is
     * accepted; "[Ljava.lang.String;" unwraps to java.lang.String and is accepted.
     * "java.lang.reflect.Proxy" has a dot after "java.lang." and is rejected, as is any class in a
     * subpackage of Auth's package.
     */
    private static boolean isExpectedClass(final String className) {
        String name = className;
        while (name.startsWith("[")) {
            name = name.substring(1);
        }
        if (name.length() == 1) {
            return true;
        }
        if (name.startsWith("L") && name.endsWith(";")) {
            name = name.substring(1, name.length() - 1);
        }
        final String authName = Auth.class.getName();
        final String authPackage = authName.substring(0, authName.lastIndexOf('.') + 1);
        if (name.startsWith(authPackage) && name.indexOf('.', authPackage.length()) < 0) {
            return true;
        }
        return name.startsWith("java.lang.") && name.indexOf('.', "java.lang.".length()) < 0;
    }

    /**
     * Each message carries what as its code and obj as its payload, which may be null.
     */
    private void sendStatus(final int what, final Object obj) {
        this.handler.obtainMessage(what, obj).sendToTarget();
    }
    private Handler handler;
    private InetAddress address;
    private Auth auth;}
