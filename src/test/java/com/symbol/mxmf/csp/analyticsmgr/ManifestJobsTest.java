/*
 * Drives the app's manifest-declared entry points under Robolectric. A broadcast goes through
 * app.sendBroadcast, the main looper is idled so that its receiver runs, and the service that
 * receiver started is read back from the shadow application. Request-service tests then build
 * ConfigRequestService on that intent and idle every looper before asserting. Each test starts
 * with the stored config directory cleared and ends with the test file and the engine's config
 * file deleted, so no state passes from one test to the next. Results are checked through toasts
 * and through the CONFIG_CHANGE broadcasts collected by TestSupport, whose helpers clear what they
 * read.
 */
package com.symbol.mxmf.csp.analyticsmgr;

import static com.symbol.mxmf.csp.analyticsmgr.TestSupport.configChanges;
import static com.symbol.mxmf.csp.analyticsmgr.TestSupport.enabledConfig;
import static com.symbol.mxmf.csp.analyticsmgr.TestSupport.onlyConfigChange;
import static com.symbol.mxmf.csp.analyticsmgr.TestSupport.parm;
import static com.symbol.mxmf.csp.analyticsmgr.TestSupport.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.symbol.mxmf.csp.analyticsmgr.common.ConfigRequestService;
import com.symbol.mxmf.csp.analyticsmgr.common.Constants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The receivers, the request service and the launcher screen, each started from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ManifestJobsTest {

    /**
     * The file read by the TEST_CONFIG request and by the launcher's Stage button. Tests fill it
     * through writeTestXml, and removeFiles deletes it after each test.
     */
    private static final File TEST_XML = new File("/enterprise/usr/test.xml");
    /**
     * If this file exists, a boot applies no config even with the engine on. removeFiles deletes
     * it so that the boot tests see it only when they create it.
     */
    private static final File DA_CFG = new File("/enterprise/usr/dataanalytics/DataAnalytics.cfg");

    private Application app;

    @Before
    public void setUp() {
        // Clears the stored config, so that the merges and defaults a test sees never come from an
        // earlier test.
        TestSupport.clearStoredConfig();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void removeFiles() {
        TEST_XML.delete();
        DA_CFG.delete();
    }

    /** Sends the broadcast and returns the service that its receiver started. */
    private Intent broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcast delivery is queued on the main looper, so idling it runs the receiver before
        // the started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the next service start recorded by the shadow application, or null when the
        // receiver started none.
        return shadowOf(app).getNextStartedService();
    }

    /** Runs the request service on the intent, as Android does, until it has handled it. */
    private void runRequestService(Intent started) {
        // Fails at once if the receiver started any service other than ConfigRequestService.
        assertEquals(ConfigRequestService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1 after create, in the
        // order the system uses.
        Robolectric.buildService(ConfigRequestService.class, started).create().startCommand(0, 1);
        // Idles every looper, background ones included, so that the queued toasts and broadcasts
        // exist before the test checks them.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    private static void writeTestXml(String body) throws Exception {
        // Wraps the body in the AnalyticsMgr characteristic at version 6.0, so callers pass only
        // the parms.
        Files.write(TEST_XML.toPath(), request(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Registers a package for the engine with its own data directory, then stores PREF_USER_OPTION
     * in its analytics_pref preferences, where the boot receiver reads the user's choice.
     */
    private void installEngine(int userOption) throws Exception {
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.symbol.dataanalytics";
        engine.applicationInfo = new ApplicationInfo();
        engine.applicationInfo.packageName = engine.packageName;
        engine.applicationInfo.dataDir = app.getDir("engine", Context.MODE_PRIVATE).getPath();
        engine.applicationInfo.targetSdkVersion = 23;
        shadowOf(app.getPackageManager()).installPackage(engine);
        // commit writes synchronously, so the option is already stored when the boot broadcast is
        // sent.
        app.createPackageContext(engine.packageName, 0).getSharedPreferences("analytics_pref", Context.MODE_PRIVATE)
                .edit().putInt("PREF_USER_OPTION", userOption).commit();
    }

    @Test
    public void frameworkReadyStartsTheService() {
        // The framework's readiness broadcast. Its receiver is expected to start
        // AnalyticsMgrService, not the request service.
        Intent started = broadcast(new Intent("com.symbol.mxmf.intent.READY_FOR_CSP_REGISTRATION"));
        assertEquals(AnalyticsMgrService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void bootAppliesTheDefaultConfig() throws Exception {
        // With user option 0 the boot applies the default config. Its text is checked to begin
        // with DSDVersion 6.0.
        installEngine(0);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(enabledConfig().startsWith("DSDVersion 6.0\n"));
    }

    @Test
    public void bootAppliesNothingWhenTheUserTurnedTheEngineOffOrItHasAConfig() throws Exception {
        // User option 1 turns the engine off, so the boot must send no CONFIG_CHANGE.
        installEngine(1);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(configChanges().isEmpty());

        installEngine(0);
        // The parent folders may be missing on the host, so they are made first. createNewFile
        // then leaves an empty DataAnalytics.cfg, and that file's presence alone blocks the
        // default.
        DA_CFG.getParentFile().mkdirs();
        DA_CFG.createNewFile();
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(configChanges().isEmpty());
    }

    @Test
    public void defaultConfigRequestAppliesTheDefaultConfig() {
        // The default-config request passes through the receiver to ConfigRequestService, which
        // must send exactly one ENABLE_ANALYTICS broadcast.
        runRequestService(broadcast(new Intent(Constants.DEFAULT_CONFIG_REQUEST)));
        assertNotNull(enabledConfig());
    }

    @Test
    public void stagingStatusReachesEachResponseClient() {
        // Synchronized because the response client may be called on a thread other than the
        // test's.
        List<String> statuses = Collections.synchronizedList(new ArrayList<String>());
        ConfigRequestService.setResponseClient(statuses::add);
        runRequestService(broadcast(new Intent(Constants.CONFIG_CHANGE_STATUS)
                .putExtra(Constants.STAGING_STATUS, Constants.STAGING_SUCCESS)));
        // STAGING_SUCCESS reaches the client as the string SUCCESS, exactly once.
        assertEquals(Collections.singletonList("SUCCESS"), statuses);
    }

    @Test
    public void testConfigStagesTheTestFile() throws Exception {
        // With no test.xml present, the service shows the toast "input is empty" and sends no
        // config.
        runRequestService(broadcast(new Intent(Constants.TEST_CONFIG)));
        assertEquals("input is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(configChanges().isEmpty());

        // An enable request in the file gives the toast "Staging in progress", then "Staging
        // completed", and one ENABLE_ANALYTICS broadcast.
        writeTestXml(parm("AnalyticsAction", "1"));
        runRequestService(broadcast(new Intent(Constants.TEST_CONFIG)));
        assertTrue(ShadowToast.showedToast("Staging in progress"));
        assertEquals("Staging completed", ShadowToast.getTextOfLatestToast());
        assertNotNull(enabledConfig());
        // Staging leaves the file that it applies writable by its owner alone
        assertFalse(Files.getPosixFilePermissions(TEST_XML.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void launcherStagesTheTestFile() throws Exception {
        // setup runs create, start and resume, so the views exist before they are looked up and
        // clicked.
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(app.getString(R.string.stage_info), ((TextView) activity.findViewById(R.id.stage_info)).getText().toString());
        assertTrue(activity.findViewById(R.id.xmlTxt) instanceof EditText);

        // Stage with no test.xml gives the same empty-input result as the TEST_CONFIG broadcast.
        activity.findViewById(R.id.Stage).performClick();
        assertEquals("input is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(configChanges().isEmpty());

        writeTestXml(parm("AnalyticsAction", "1"));
        activity.findViewById(R.id.Stage).performClick();
        assertTrue(ShadowToast.showedToast("Staging in progress"));
        assertEquals("Staging completed", ShadowToast.getTextOfLatestToast());
        assertNotNull(enabledConfig());

        // A query on the same screen must not stop the broadcast of the request after it
        writeTestXml("<parm-query name=\"Version\"/>");
        activity.findViewById(R.id.Stage).performClick();
        // A query on its own sends no CONFIG_CHANGE.
        assertTrue(configChanges().isEmpty());
        // AnalyticsAction 2 is a disable, so the next click must send exactly one
        // DISABLE_ANALYTICS broadcast.
        writeTestXml(parm("AnalyticsAction", "2"));
        activity.findViewById(R.id.Stage).performClick();
        assertEquals("DISABLE_ANALYTICS", onlyConfigChange().getStringExtra("DISABLE_ANALYTICS"));
    }
}
