/*
 * Checks that logged actions reach an AnalyticsServer listening on port 10080 and that they carry
 * one user id across launches. awaitAction polls the server's recorded requests, each a map of
 * parameters, until one holds the wanted action or ten seconds pass. The test launches twice and
 * compares the user of the automatic start event with that of an event it logs itself.
 */
package com.allanor.igp.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Map;

import standin.AnalyticsServer;

@RunWith(HostRunner.class)
@Config(shadows = Host.HostCamera.class)
public class LoggingTest {
    private AnalyticsServer server;

    @Before
    public void setUp() throws Exception {
        server = new AnalyticsServer(10080);
        Host.grantLicence();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Map<String, String> awaitAction(String action) throws Exception {
        // A 10000 ms deadline with 20 ms sleeps allows about 500 polls, after which the error
        // lists every request seen.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Map<String, String> request : server.requests()) {
                if (action.equals(request.get("action"))) {
                    return request;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + action + " in " + server.requests());
    }

    @Test
    public void eachLoggedActionReachesTheServerWithTheSameUser() throws Exception {
        new Host().start();
        Map<String, String> start = awaitAction("start");
        assertEquals("com.allanor.igp.camera", start.get("app"));
        assertEquals("1", start.get("appVersion"));
        // time is read as epoch milliseconds, and one minute of slack covers the gap between the
        // app's clock read and this one.
        assertTrue(Math.abs(Long.parseLong(start.get("time")) - System.currentTimeMillis()) < 60000);
        AbstractCameraActivity activity = new Host().start();
        activity.logEvent("second/start");
        Map<String, String> second = awaitAction("second/start");
        assertEquals(start.get("user"), second.get("user"));
        // Exactly one second/start request must arrive, so the event is neither dropped nor sent
        // twice.
        assertEquals(1, server.requests().stream().filter(r -> "second/start".equals(r.get("action"))).count());
    }
}
