/*
 * Checks that MsHttper.login sends one form-encoded POST to /login.php carrying playerid and
 * token. It also checks that a 500 answer does not throw, and that a refused connection after the
 * server has shut down does not throw either.
 */
package tw.melvirex;

import static org.junit.Assert.assertEquals;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login server is a sign-in service: MockWebServer answers for it, on its port 8990. */
@RunWith(RobolectricTestRunner.class)
public class MsHttperTest {

    @Test
    public void loginPostsPlayerIdAndTokenAndOnlyLogsAFailedAnswer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(200));
        server.enqueue(new MockResponse().setResponseCode(500));
        // A fixed port, because the URL passed in names none; if 8990 is busy, start throws and
        // the test fails.
        server.start(8990);
        try {
            MsHttper httper = new MsHttper("http://localhost");
            httper.login("tok", "p1");
            RecordedRequest request = server.takeRequest();
            assertEquals("POST", request.getMethod());
            assertEquals("/login.php", request.getPath());
            assertEquals("playerid=p1&token=tok", request.getBody().readUtf8());

            httper.login("tok", "p1");
            // The count shows only that the second request arrived; that its 500 was logged is not
            // checked.
            assertEquals(2, server.getRequestCount());
        } finally {
            server.shutdown();
        }
        // Nothing listens any more, so this passes only if login catches the connection failure.
        new MsHttper("http://localhost").login("tok", "p1");
    }
}
