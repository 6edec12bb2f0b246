/*
 * Tests the like-on-Twitter path against a TwitterServer that uses the keystore target/twitter.jks
 * and an AnalyticsServer on port 10080. setUp starts both servers before the host opens the
 * camera, and likeOnTwitter opens the like dialog and presses its negative button. The tests cover
 * an installed Twitter app, a stored OAuth token, the OAuth browser flow, an unreachable server
 * and a refused token, checking the isTwLiked preference, the statuses the server recorded and the
 * actions logged.
 */
package com.allanor.igp.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.allanor.igp.camera.utils.PrepareRequestTokenActivity;
import com.allanor.igp.camera.utils.TwitterConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import standin.AnalyticsServer;
import standin.TwitterServer;

public class TwitterTest extends HostedTest {
    private TwitterServer twitter;
    private AnalyticsServer analytics;

    @Before
    public void setUp() throws Exception {
        // One test stops twitter itself, so tearDown then stops it a second time.
        twitter = new TwitterServer("target/twitter.jks", "changeit");
        analytics = new AnalyticsServer(10080);
        Host.skipEffectsPanel();
        activity = host.start();
    }

    @After
    public void tearDown() throws Exception {
        twitter.stop();
        analytics.stop();
    }

    private boolean liked() {
        return PreferenceManager.getDefaultSharedPreferences(Host.context()).getBoolean("isTwLiked", false);
    }

    /**
     * Writes the token and secret under the same keys the OAuth flow stores its access token in,
     * so the app finds an existing authorization.
     */
    private void storeToken(String token, String secret) {
        PreferenceManager.getDefaultSharedPreferences(Host.context()).edit()
                .putString("oauth_token", token).putString("oauth_token_secret", secret).commit();
    }

    /** Picks Twitter in the like dialog. */
    private void likeOnTwitter() {
        activity.showLikeDialog();
        Host.dialog("Like us on").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
    }

    private void awaitLogged(String action) throws Exception {
        // Every recorded request is checked on each poll, so a match logged before the wait began
        // still counts.
        Host.await(() -> {
            for (Map<String, String> request : analytics.requests()) {
                if (action.equals(request.get("action"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void withTheTwitterAppTheMessageGoesToItAndItsResultSetsTheFlag() throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.twitter.android";
        shadowOf(Host.context().getPackageManager()).installPackage(app);
        likeOnTwitter();
        // The tweet is started for a result, and feeding RESULT_OK back to it is what must set
        // isTwLiked.
        Intent tweet = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals(activity.getCameraConfig().getShareMessage(), tweet.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).receiveResult(tweet, Activity.RESULT_OK, new Intent());
        assertTrue(liked());
    }

    @Test
    public void withAStoredTokenTheMessageIsPosted() throws Exception {
        // issueAccessToken returns token and secret joined by &, and the server records later
        // posts under that token.
        String[] token = twitter.issueAccessToken().split("&");
        storeToken(token[0], token[1]);
        likeOnTwitter();
        // Neither the flag nor the server's statuses are set by the time the click returns, so
        // both are polled.
        Host.await(() -> liked() && !twitter.statuses(token[0]).isEmpty());
        assertEquals(Arrays.asList(activity.getCameraConfig().getShareMessage()), twitter.statuses(token[0]));
        // Success is told once, after the post. Events go out in order, so every one logged so
        // far is in before a later one.
        Thread.sleep(500);
        activity.logEvent("later");
        awaitLogged("later");
        // Exactly one like/tw request must be counted once the later marker has arrived.
        int told = 0;
        for (Map<String, String> request : analytics.requests()) {
            told += "like/tw".equals(request.get("action")) ? 1 : 0;
        }
        assertEquals(1, told);
    }

    @Test
    public void withoutATokenTheOAuthFlowAuthorizesThenPosts() throws Exception {
        likeOnTwitter();
        // Without a token the app starts PrepareRequestTokenActivity from the application context
        // after the click returns, so the test waits for its intent.
        Host.await(() -> shadowOf(Host.context()).peekNextStartedActivity() != null);
        Intent prepare = shadowOf(Host.context()).getNextStartedActivity();
        ActivityController<PrepareRequestTokenActivity> controller =
                Robolectric.buildActivity(PrepareRequestTokenActivity.class, prepare).setup();
        Host.await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        // The activity obtains a request token from the server and then starts a view of the
        // authorize URL, which the test reads.
        Uri authorize = shadowOf(controller.get()).getNextStartedActivity().getData();
        assertEquals("/oauth/authorize", authorize.getPath());
        // The test is the browser: the user authorizes and Twitter sends them back to the app.
        HttpURLConnection page = (HttpURLConnection) new URL(authorize.toString()).openConnection();
        // Redirects are not followed so the Location header can be read; it points at the app's
        // igpcamera scheme, not an HTTP page.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        Uri callback = Uri.parse(page.getHeaderField("Location"));
        assertEquals("igpcamera", callback.getScheme());
        // Delivering the callback as a new intent to the same activity lets it finish the flow it
        // began.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, callback));
        String[] token = new String[1];
        Host.await(() -> {
            // The one-element array carries the token read inside the lambda out to the assertion
            // below.
            token[0] = PreferenceManager.getDefaultSharedPreferences(Host.context()).getString("oauth_token", "");
            return liked() && !token[0].isEmpty() && !twitter.statuses(token[0]).isEmpty();
        });
        assertEquals(Arrays.asList(activity.getCameraConfig().getShareMessage()), twitter.statuses(token[0]));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void withoutTwitterTheOAuthFlowFailsAndCloses() throws Exception {
        // With the server stopped, the request token cannot be fetched; the flow must log
        // like/tw_fail and finish the activity.
        twitter.stop();
        likeOnTwitter();
        Host.await(() -> shadowOf(Host.context()).peekNextStartedActivity() != null);
        ActivityController<PrepareRequestTokenActivity> controller =
                Robolectric.buildActivity(PrepareRequestTokenActivity.class, shadowOf(Host.context()).getNextStartedActivity()).setup();
        awaitLogged("like/tw_fail");
        Host.await(() -> controller.get().isFinishing());
    }

    @Test
    public void aRefusedTokenRunsTheFailureCallback() throws Exception {
        storeToken("revoked", "revoked-secret");
        likeOnTwitter();
        // postUpdate is also called directly; the server refuses the revoked token, like/tw_fail
        // is logged and isTwLiked stays false.
        TwitterConfig.postUpdate();
        awaitLogged("like/tw_fail");
        assertTrue(!liked());
    }
}
