package com.symbol.mxmf.csp.analyticsmgr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.symbol.mxmf.csp.analyticsmgr.managers.AnalyticsFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Requests, the stored config and the CONFIG_CHANGE broadcasts, for the job tests. */
final class TestSupport {

    static final String CONFIG_DIR = "/enterprise/usr/AnalyticsConfig";

    /** So that no test depends on an earlier one. */
    static void clearStoredConfig() {
        new AnalyticsFileManager().deleteDirectory(new File(CONFIG_DIR));
    }

    static String request(String body) {
        return "<wap-provisioningdoc><characteristic type=\"AnalyticsMgr\" version=\"6.0\">" + body
                + "</characteristic></wap-provisioningdoc>";
    }

    static String parm(String name, String value) {
        return "<parm name=\"" + name + "\" value=\"" + value + "\"/>";
    }

    /** The CONFIG_CHANGE broadcasts sent since the last call. */
    static List<Intent> configChanges() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : app.getBroadcastIntents()) {
            if ("com.symbol.mxmf.csp.analyticsmgr.CONFIG_CHANGE".equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        app.clearBroadcastIntents();
        return sent;
    }

    static Intent onlyConfigChange() {
        List<Intent> sent = configChanges();
        assertEquals(1, sent.size());
        return sent.get(0);
    }

    /** The config text of the one ENABLE_ANALYTICS broadcast sent since the last call. */
    static String enabledConfig() {
        Intent intent = onlyConfigChange();
        assertEquals("ENABLE_ANALYTICS", intent.getStringExtra("ENABLE_ANALYTICS"));
        return intent.getStringExtra("CONFIGURATION_FILE");
    }
}
