/*
 * Calls the campaign endpoint through the app's Connection against the test server. A successful
 * callback must run on the main looper. A repeated call is answered from the memory cache until
 * that cache is cleared for the campaign-id key. An HTTP 404 reaches onError and the error
 * logger's toast. campaign() resets the shared result slot, issues the call and idles so the
 * callback has run before the test reads the result.
 */
package com.melmeren.getresponse.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.exceptions.HttpException;
import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.api.rest.GetResponseRestApi;
import com.melmeren.getresponse.api.rest.models.Campaign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** The app's Connection talks to the server: models on the main thread, the memory cache, errors. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest extends AppTest {

    /**
     * The slot holds whichever outcome arrived: a Campaign on success or the exception on error. A
     * lambda cannot assign a local variable, so a holder is used.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    private void campaign(GetResponseRestApi api, String id) {
        // The slot is cleared first so a value left by the previous call cannot pass the next
        // assertion.
        result.set(null);
        api.campaign(id, new Callback.Builder<Campaign>()
                .onSuccess(campaign -> {
                    // Checked inside the callback so a model delivered off the main thread fails
                    // the test.
                    assertTrue(Looper.getMainLooper().isCurrentThread());
                    result.set(campaign);
                })
                .onError(result::set)
                .build());
        // The response and its callback are queued, so idle() runs them before result is read.
        idle();
    }

    private void renameOnServer(String id, String name) throws Exception {
        // The request goes straight to the test server through call(), bypassing the app's cache.
        // The JSON is built by concatenation, so the name must not contain quotes.
        assertEquals(200, call("POST", "campaigns/" + id, "{\"name\":\"" + name + "\"}").getResponseCode());
    }

    @Test
    public void cachedCallIsAnsweredFromCacheUntilItsIdIsCleared() throws Exception {
        logIn();
        Connection connection = Connection_.getInstance_(RuntimeEnvironment.getApplication());
        GetResponseRestApi api = connection.getApi();

        campaign(api, "c1");
        assertEquals("demo_newsletter", ((Campaign) result.get()).getName());
        renameOnServer("c1", "renamed_list");
        campaign(api, "c1");
        // The old name comes back because the repeated call is answered from the memory cache, not
        // the server.
        assertEquals("demo_newsletter", ((Campaign) result.get()).getName());
        // Clearing the cache for the campaign-id key makes the next call go to the server, which
        // now returns the new name.
        connection.clearMemoryCache(GetResponseRestApi.CAMPAIGN_ID);
        campaign(api, "c1");
        assertEquals("renamed_list", ((Campaign) result.get()).getName());
    }

    @Test
    public void httpErrorReachesOnErrorAndTheErrorLogger() throws Exception {
        logIn();
        // The test server has no campaign with this id, so the call fails with HTTP 404.
        campaign(Connection_.getInstance_(RuntimeEnvironment.getApplication()).getApi(), "missing");

        assertTrue(result.get() instanceof HttpException);
        assertEquals(404, ((HttpException) result.get()).getCode());
        assertNotNull("the error logger shows the server's message", ShadowToast.getTextOfLatestToast());
    }
}
