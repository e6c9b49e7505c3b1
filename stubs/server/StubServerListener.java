/*
 * JUnit listener that surefire runs around the test run: it starts StubServer (the backend stand-in)
 * on the port of the yjzs.server setting before the first test and stops it after the last. When that
 * port is taken (another build on this machine), it takes a free port and points yjzs.server at it.
 */
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;

public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws IOException {
        String server = System.getProperty("yjzs.server", "");
        if (server.isEmpty()) return;
        try {
            StubServer.start(URI.create(server).getPort());
        } catch (BindException e) {
            StubServer.start(0);
            System.setProperty("yjzs.server", "http://127.0.0.1:" + StubServer.http.getAddress().getPort() + "/");
        }
    }

    @Override
    public void testRunFinished(Result result) {
        StubServer.stop();
    }
}
