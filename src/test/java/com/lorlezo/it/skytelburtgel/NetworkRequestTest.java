/*
 * Calls the static FingerRequest API and NetworkRequest directly against the stub backend, without
 * any screen. Answer stores what a callback hands over, and await polls until something is stored,
 * so each call is checked by that value: a parsed model, a SkyRequestError or an "error: " string.
 * The tests cover GET query parameters, POST form fields, a plain-text reply from a local
 * HttpServer, requests after dispose and the parse-error message.
 */
package com.lorlezo.it.skytelburtgel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.lorlezo.it.skytelburtgel.Model.Aimag;
import com.lorlezo.it.skytelburtgel.Model.NumberItem;
import com.lorlezo.it.skytelburtgel.Networking.FingerRequest;
import com.lorlezo.it.skytelburtgel.Networking.NetworkRequest;
import com.lorlezo.it.skytelburtgel.Networking.NetworkResponse;
import com.lorlezo.it.skytelburtgel.Networking.SkyRequestError;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {
    /**
     * The Robolectric application context, used for every request.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
    }

    /** Records the one answer of a FingerRequest call. */
    static class Answer<T> implements FingerRequest.FingerRequestEvent<T> {
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onSuccess(T r) {
            value.set(r);
        }

        @Override
        public void onError(SkyRequestError error) {
            value.set(error);
        }

        @Override
        public void onSuccessError(String data) {
            value.set("error: " + data);
        }

        /**
         * Waits until the stored value is non-null, so a callback that hands over null keeps it
         * waiting.
         */
        Object await() {
            TestSupport.waitFor(() -> value.get() != null);
            return value.get();
        }
    }

    @Test
    public void getParametersReachTheServerAsTheQuery() {
        Answer<ArrayList<NumberItem>> page2 = new Answer<>();
        FingerRequest.NumberList(page2, context, "1", 2);
        // Page 2 of user "1" holds the 6 numbers after the first 12.
        assertEquals(6, ((List<?>) page2.await()).size());

        Answer<Integer> count = new Answer<>();
        FingerRequest.checkNumbers(count, context, "ЖМ78111525");
        // The stub server reports 5 numbers for register ЖМ78111525.
        assertEquals(5, count.await());

        Answer<List<Aimag>> aimags = new Answer<>();
        FingerRequest.getAimag(aimags, context, "2", "1");
        List<?> list = (List<?>) aimags.await();
        // With the arguments "2" and "1", the first aimag returned is Улаанбаатар.
        assertEquals("Улаанбаатар", ((Aimag) list.get(0)).getName());
    }

    @Test
    public void postParametersReachTheServerAsFormFields() {
        Answer<ArrayList<NumberItem>> found = new Answer<>();
        // Searching "2345" finds just 99112345.
        FingerRequest.getSearchNumber(found, context, "1", "2345");
        List<?> list = (List<?>) found.await();
        assertEquals(1, list.size());
        assertEquals("99112345", ((NumberItem) list.get(0)).getNumber());

        Answer<String> person = new Answer<>();
        FingerRequest.checkRegister(person, context, "УБ90010112");
        assertTrue(String.valueOf(person.await()).contains("Бат-Эрдэнэ"));
    }

    @Test
    public void replyThatIsNotJsonComesBackAsItsText() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer text = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        text.createContext("/", exchange -> {
            byte[] body = "Засвартай байна".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            // The length is given in bytes, not characters, because UTF-8 takes two bytes for each
            // Cyrillic letter.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        text.start();
        try {
            AtomicReference<Object> result = new AtomicReference<>();
            // Takes a null body; result receives either the response's result or the error.
            NetworkRequest request = new NetworkRequest(Request.Method.GET, "http://127.0.0.1:" + text.getAddress().getPort() + "/x",
                    null, (NetworkResponse response) -> result.set(response.getResult()), error -> result.set(error));
            Volley.newRequestQueue(context).add(request);
            TestSupport.waitFor(() -> result.get() != null);
            // A body that is not JSON comes back as its raw text.
            assertEquals("Засвартай байна", result.get());
        } finally {
            // In finally, so that a failing assertion still stops the server and frees its port.
            text.stop(0);
        }
    }

    @Test
    public void requestsAfterDisposeAreStillSent() {
        // Even after dispose, a new call is still sent and answered.
        FingerRequest.dispose();
        Answer<String> version = new Answer<>();
        FingerRequest.getVersion(version, context);
        assertEquals("150224", version.await());
    }

    @Test
    public void parseErrorCarriesItsMessage() {
        // Only checks that the message contains this phrase.
        assertTrue(SkyRequestError.parseError().getErrorMessage().contains("Серверийн хариуг"));
    }
}
