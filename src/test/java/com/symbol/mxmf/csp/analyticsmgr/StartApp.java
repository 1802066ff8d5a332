/*
 * Runs the app by hand rather than checking it. It sets up the launcher screen and sends the
 * framework's readiness broadcast. It builds AnalyticsMgrService from the intent that the receiver
 * started, then passes it the file named by the request system property. It prints the response
 * and every extra of each CONFIG_CHANGE broadcast, so the config a request yields can be read
 * without a device.
 */
package com.symbol.mxmf.csp.analyticsmgr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the device would and hands it one request, doing the framework's part:
 * mvn test -Dtest=StartApp -Drequest=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.symbol.mxmf.intent.READY_FOR_CSP_REGISTRATION"));
        // Idling runs the receiver, which queues the service start read on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        AnalyticsMgrService service = Robolectric.buildService(AnalyticsMgrService.class, started)
                .create().startCommand(0, 1).get();
        // The whole file is read as UTF-8 and sent as one request.
        String request = new String(Files.readAllBytes(Paths.get(System.getProperty("request"))),
                StandardCharsets.UTF_8);
        System.out.println("Response:\n" + service.processRequest(request));
        // Prints all recorded broadcasts whose action is CONFIG_CHANGE, each extra under its key.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("com.symbol.mxmf.csp.analyticsmgr.CONFIG_CHANGE".equals(broadcast.getAction())) {
                for (String key : broadcast.getExtras().keySet()) {
                    System.out.println("CONFIG_CHANGE " + key + ":\n" + broadcast.getStringExtra(key));
                }
            }
        }
    }
}
