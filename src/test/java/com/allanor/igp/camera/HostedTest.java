package com.allanor.igp.camera;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * A test of the app behind a granted licence, on a fresh host.
 */
@RunWith(HostRunner.class)
@Config(shadows = Host.HostCamera.class)
public abstract class HostedTest {
    Host host;
    AbstractCameraActivity activity;

    @Before
    public void setUpHost() throws Exception {
        host = new Host();
        // This runs after the host is made, so the licence is stored before any activity starts.
        Host.grantLicence();
    }

    @After
    public void stopHost() throws Exception {
        host.stop();
    }
}
