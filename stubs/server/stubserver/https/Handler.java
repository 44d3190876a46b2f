/*
 * Test-run routing, not product code: with -Djava.protocol.handler.pkgs=stubserver, https URLs of
 * hosts under .example open http://127.0.0.1:<stubserver.port> with the same path and query.
 */
package stubserver.https;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        if (!u.getHost().endsWith(".example")) {
            throw new IOException("only .example hosts are served in this run: " + u.getHost());
        }
        return new URL("http", "127.0.0.1", Integer.getInteger("stubserver.port"), u.getFile()).openConnection();
    }
}
