package com.allanor.igp.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.HostCamera.class)
public class CameraCoreTest {
    private Host host;
    private AbstractCameraActivity activity;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        Host.grantLicence();
        activity = host.start();
        host.startGl(activity.glView);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void screenOpensAndLoadingEnds() throws Exception {
        Host.await(() -> activity.previewUi.isCaptureActive() && activity.findViewById(ViewIds.effects_list) != null);
        assertEquals(View.INVISIBLE, activity.findViewById(ViewIds.progressBar).getVisibility());
        ListView list = (ListView) activity.findViewById(ViewIds.effects_list);
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Funky", ((TextView) row.findViewById(ViewIds.name)).getText().toString());
    }
}
