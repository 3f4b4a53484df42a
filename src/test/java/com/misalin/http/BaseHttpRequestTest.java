/*
 * Tests the request rules shared through BaseHttpRequest against a local API server started once
 * for the class. A request refused as unauthorised throws UnauthException carrying that request,
 * so it can be kept by a listener and run again after login. Failing answers become
 * CustomHttpException, carrying the HTTP code or the message from the server or the parser. The
 * user is cleared after each test.
 */
package com.misalin.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.misalin.Config;
import com.misalin.MisaLinApplication;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.objects.TvVideo;
import com.misalin.server.MisaLinApiServer;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules every request rests on: a refusal as unauthorised, and failing answers. */
@RunWith(RobolectricTestRunner.class)
public class BaseHttpRequestTest {

    /**
     * Started once for the whole class, so changes made to its data in one test stay visible to
     * later tests.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        MisaLinApiServer.start();
    }

    @After
    public void logOut() {
        MisaLinApplication.setUser(null);
    }

    @Test
    public void aRequestRefusedAsUnauthorisedReachesTheListenerAndRunsAfterLogin() throws Exception {
        // The listener only collects the refused requests, through a method reference to the
        // list's add.
        final List<BaseHttpRequest> refused = new ArrayList<BaseHttpRequest>();
        BaseHttpRequest.OnUnauthListener listener = refused::add;
        try {
            // With no user logged in, adding to a reel throws UnauthException, and the test passes
            // its request to the listener itself.
            AddToReelRequest.send("103");
            fail("added to a reel without a user");
        } catch (UnauthException e) {
            listener.addUnauthRequest(e.request);
        }
        try {
            // A wrong password is also reported as UnauthException, and the request it carries is
            // the login itself.
            UserLoginPost.login("jane@misalin.example", "wrong");
            fail("logged in with a wrong password");
        } catch (UnauthException e) {
            assertTrue(e.request instanceof UserLoginPost);
        }

        MisaLinApplication.setUser(UserLoginPost.login("jane@misalin.example", "snowday"));
        assertEquals(1, refused.size());
        // The same refused request object is run again once a user is set, and the server's reel
        // for that user now holds the video.
        refused.get(0).run();
        assertTrue(MisaLinApiServer.get().reels.get("jane@misalin.example").contains("103"));
    }

    @Test
    public void failingAnswersGiveCustomHttpException() throws Exception {
        // Anonymous request pointed at a path the server does not serve; parseResponse just
        // returns the raw text.
        BaseHttpRequest missing = new BaseHttpRequest() {
            {
                url = Config.URLs.BASE_URL + "/api/missing";
            }

            @Override
            protected Object parseResponse(String response) {
                return response;
            }
        };
        try {
            missing.run();
            fail("a 404 answered");
        } catch (CustomHttpException e) {
            // The HTTP status is kept as the exception's code.
            assertEquals(404, e.getCode());
        }
        try {
            VideosByListNameRequest.createRequest("No Such List", "0").fetchList();
            fail("an unknown playlist answered");
        } catch (CustomHttpException e) {
            // For an unknown playlist, the exception carries the server's message.
            assertEquals("No playlist named No Such List", e.getMessage());
        }
        try {
            VideoDetailRequest.createRequest(new TvVideo(), "999", 1, 0).fetchVideo();
            fail("the details of an unknown video answered");
        } catch (CustomHttpException e) {
            assertEquals("No video 999", e.getMessage());
        }
        try {
            BaseHttpRequest detail = VideoDetailRequest.createRequest(new TvVideo(), "105", 1, 0);
            // Parses a detail answer that has no renditions directly, without a request, and
            // expects a failure naming them.
            detail.parseResponse("{\"status\":\"ok\",\"name\":\"No Renditions\",\"categoryColor\":\"C0392B\"}");
            fail("details without renditions answered");
        } catch (CustomHttpException e) {
            assertTrue(e.getMessage().contains("renditions"));
        }
        JsonObject nameless = new JsonObject();
        nameless.addProperty("username", "sam@misalin.example");
        nameless.addProperty("password", "rainday");
        // Stores a user record with no display name straight into the server's data; logging in
        // with it is expected to give the general login error.
        MisaLinApiServer.get().users.put("sam@misalin.example", nameless);
        try {
            UserLoginPost.login("sam@misalin.example", "rainday");
            fail("a login without a display name answered");
        } catch (CustomHttpException e) {
            assertEquals("There was an error logging in", e.getMessage());
        }
    }
}
