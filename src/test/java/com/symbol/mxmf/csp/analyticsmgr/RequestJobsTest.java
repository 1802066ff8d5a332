/*
 * Calls AnalyticsMgrService.processRequest directly on a started service, using requests built by
 * TestSupport's helpers. Each call is checked through the XML it returns and the CONFIG_CHANGE
 * broadcast it leaves behind; the ENABLE_ANALYTICS broadcast carries the generated config text, so
 * most assertions match lines of it. enabledConfig and configChanges clear the recorded
 * broadcasts, so each check sees only what the last call sent. Every test begins with an empty
 * stored config directory. Tests that send several requests show how a later request merges into
 * what earlier ones stored.
 */
package com.symbol.mxmf.csp.analyticsmgr;

import static com.symbol.mxmf.csp.analyticsmgr.TestSupport.configChanges;
import static com.symbol.mxmf.csp.analyticsmgr.TestSupport.enabledConfig;
import static com.symbol.mxmf.csp.analyticsmgr.TestSupport.onlyConfigChange;
import static com.symbol.mxmf.csp.analyticsmgr.TestSupport.parm;
import static com.symbol.mxmf.csp.analyticsmgr.TestSupport.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each job of the request path, through AnalyticsMgrService.processRequest as the framework calls it. */
@RunWith(RobolectricTestRunner.class)
public class RequestJobsTest {

    /**
     * AnalyticsAction 1 enables analytics. Most requests here start with it.
     */
    private static final String ENABLE = parm("AnalyticsAction", "1");

    private AnalyticsMgrService service;

    @Before
    public void startService() {
        TestSupport.clearStoredConfig();
        service = startedService();
    }

    private static AnalyticsMgrService startedService() {
        // Runs create and then startCommand(0, 1), so the service's start path has run before any
        // request reaches it.
        return Robolectric.buildService(AnalyticsMgrService.class).create().startCommand(0, 1).get();
    }

    private static String groupLevels(String parms) {
        // GroupAction 1 goes with a GroupLevels characteristic whose parms each set one module's
        // collection level.
        return parm("GroupAction", "1") + "<characteristic type=\"GroupLevels\">" + parms + "</characteristic>";
    }

    /**
     * One GroupDetails block, holding its StdInterval and a nested <dca>.Details characteristic
     * with the slot parms.
     */
    private static String groupDetails(String interval, String dca, String parms) {
        return "<characteristic type=\"GroupDetails\">" + parm("StdInterval", interval)
                + "<characteristic type=\"" + dca + ".Details\">" + parms + "</characteristic></characteristic>";
    }

    /**
     * Slot parms are named <dca>Slot<n>. For example, metric("WLANPerf", 0, "Rssi", "1") gives
     * WLANPerfSlot0StdMetricName=Rssi and WLANPerfSlot0MetricAction=1.
     */
    private static String metric(String dca, int slot, String name, String action) {
        return parm(dca + "Slot" + slot + "StdMetricName", name) + parm(dca + "Slot" + slot + "MetricAction", action);
    }

    @Test
    public void enableWithGroupLevels() {
        String request = request(ENABLE + parm("TransportMethod", "2")
                + groupLevels(parm("WLANPerf", "4") + parm("SmartBattery", "2"))).replace("6.0", "5.0");
        // The request goes in at version 5.0, and the response is the same document raised to
        // version 6.0.
        assertEquals(request.replace("5.0", "6.0"), service.processRequest(request));
        // An enable request stores its merged settings as PersistConfig.ser in the stored config
        // directory.
        assertTrue(new File(TestSupport.CONFIG_DIR, "PersistConfig.ser").exists());
        String config = enabledConfig();
        // TransportMethod 2 shows as TransportType FileBased here and as FileUpload true below.
        assertTrue(config, config.startsWith("DSDVersion 6.0\nTransportType FileBased\nDataThrottling 0.1\nEventsThrottling 10\n"));
        assertTrue(config, config.contains("\nFileUpload true\n"));
        // WLANPerf at level 4 gives a WlanStats line at HighCollectionLevel in Group 10.
        assertTrue(config, config.contains("Group 10\nSampleMinutes 10\nSampleElement WlanStats HighCollectionLevel=HighCollectionLevel{}\n"));
        assertTrue(config, config.contains("\nSampleElement CommonTools LowCollectionLevel=LowCollectionLevel{}\n"));

        // A module named again takes its new level; level 1 adds no line
        service.processRequest(request(ENABLE + groupLevels(parm("WLANPerf", "1"))));
        config = enabledConfig();
        // WLANPerf at level 1 drops the high line, while the CommonTools low line from the first
        // request stays.
        assertFalse(config, config.contains("HighCollectionLevel"));
        assertTrue(config, config.contains("LowCollectionLevel"));
    }

    @Test
    public void enableWithGroupDetails() {
        // GroupAction 2 uses GroupDetails blocks, and each block's StdInterval becomes the number
        // after Group and SampleMinutes.
        service.processRequest(request(ENABLE + parm("GroupAction", "2")
                + groupDetails("15", "SystemInfo", metric("SystemInfo", 0, "CpuLoad", "1") + metric("SystemInfo", 1, "Uptime", "1"))
                + groupDetails("30", "WLANPerf", metric("WLANPerf", 0, "Rssi", "1") + parm("WLANPerfSlot0Condition", "3")
                        + parm("WLANPerfSlot0Threshold", "50") + metric("WLANPerf", 1, "Channel", "1"))
                + groupDetails("30", "GPSInfo", metric("GPSInfo", 0, "Fix", "1") + parm("GPSInfoSlot0Condition", "1"))));
        String config = enabledConfig();
        // The order of metrics inside the SystemInfo braces is not fixed, so the pattern accepts
        // both orders.
        assertTrue(config, config.matches("(?s).*\nGroup 15\nSampleMinutes 15\nSampleElement SystemManager GetSystemInfo \\{\\} "
                + "\\{(CpuLoad=CpuLoad,Uptime=Uptime|Uptime=Uptime,CpuLoad=CpuLoad)\\}\n.*"));
        // Channel has no condition, so it becomes a GetChannel sample in Group 30. Rssi, with
        // condition 3 and threshold 50, becomes the SampleEvent below with GT.
        assertTrue(config, config.contains("Group 30\nSampleMinutes 30\nSampleElement WlanStats GetChannel=Channel {Group=$GROUP} {}\n"));
        String event = "SampleEvent WlanStats {\"event\":[{\"Condition\":\"GT\",\"Threshold\":\"50\",\"Alias\":\"Rssi\",\"Name\":\"Rssi\"}]}\n";
        assertTrue(config, config.contains(event));
        // Condition 1 maps to EQ. With no threshold parm, Threshold is the empty string.
        assertTrue(config, config.contains("SampleEvent GPSInfo {\"event\":[{\"Condition\":\"EQ\",\"Threshold\":\"\",\"Alias\":\"Fix\",\"Name\":\"Fix\"}]}\n"));

        // Merges into the stored config: MetricAction 0 removes a metric, but not a default one
        service.processRequest(request(ENABLE + groupDetails("30", "WLANPerf", metric("WLANPerf", 0, "Channel", "0"))
                + groupDetails("60", "SmartBattery", metric("SmartBattery", 0, "BatteryLevel", "0")
                        + metric("SmartBattery", 1, "BatterySerial", "0"))
                + groupDetails("15", "SystemInfo", parm("SystemInfoSlot1StdMetricName", "Uptime"))));
        config = enabledConfig();
        assertFalse(config, config.contains("GetChannel"));
        assertFalse(config, config.contains("GetBatteryLevel"));
        assertTrue(config, config.contains("GetBatterySerial=BatterySerial"));
        assertTrue(config, config.contains("CpuLoad=CpuLoad"));
        // A request naming Uptime in slot 1 with no MetricAction leaves Uptime out of the config,
        // while CpuLoad from the first request stays.
        assertFalse(config, config.contains("Uptime"));
        // The Rssi event from the first request survives a later request that touches only
        // Channel.
        assertTrue(config, config.contains(event));
    }

    @Test
    public void settingsShowInTheConfigHeader() {
        service.processRequest(request(ENABLE + parm("DataThrottling", "2") + parm("EventsThrottling", "6")
                + parm("CustomEventsThrottling", "7") + parm("LocalUrlForCluster", "http://cluster.local")
                + parm("LogLevel", "3") + parm("AnalyticsCommand", "3") + parm("CustomCommand", " restart ")
                + "<characteristic type=\"FeatureSwitch\">" + parm("Slot0Switch", "Wi Fi Lock") + parm("Slot0SwitchAction", "1")
                + parm("Slot1Switch", "Custom") + parm("Slot1CustomSwitch", "MySwitch") + parm("Slot1SwitchAction", "0")
                + parm("Slot2Switch", "Bluetooth") + "</characteristic>"));
        String config = enabledConfig();
        // With no TransportMethod the transport is Cloud. AnalyticsCommand 3 takes CustomCommand,
        // trimmed to restart. Data and events throttling of 2 and 6, with custom events at 7, come
        // out as 5 and 7.
        assertTrue(config, config.startsWith("DSDVersion 6.0\nTransportType Cloud\nAnalyticsCommand restart\nDataThrottling 5\nEventsThrottling 7\n"));
        // Spaces in a switch name become underscores, and SwitchAction 1 gives true.
        assertTrue(config, config.contains("\nWi_Fi_Lock true\n"));
        // A Custom slot takes its name from Slot1CustomSwitch.
        assertTrue(config, config.contains("\nMySwitch false\n"));
        // A slot with no SwitchAction is written as false.
        assertTrue(config, config.contains("\nBluetooth false\n"));
        assertTrue(config, config.contains("\nLocalUrlForCluster http://cluster.local\n"));
        assertTrue(config, config.contains("\nLogLevel 3\n"));

        // DASettings 2 resets the header to the values asserted below and drops
        // LocalUrlForCluster.
        service.processRequest(request(ENABLE + parm("DASettings", "2")));
        config = enabledConfig();
        assertTrue(config, config.startsWith("DSDVersion 6.0\nTransportType Cloud\n"
                + "FileUpload false\nDataThrottling 0\nEventsThrottling 0\nRestrictSelfUpdateWiFi false\n"));
        assertFalse(config, config.contains("LocalUrlForCluster"));
    }

    @Test
    public void disableAndClearData() {
        // A disable without ClearData sends DISABLE_ANALYTICS alone and keeps the stored config
        // directory.
        service.processRequest(request(parm("AnalyticsAction", "2")));
        Intent disable = onlyConfigChange();
        assertEquals("DISABLE_ANALYTICS", disable.getStringExtra("DISABLE_ANALYTICS"));
        assertNull(disable.getStringExtra("CLEAR_DAE_DATA"));
        assertTrue(new File(TestSupport.CONFIG_DIR).exists());

        // ClearData 1 adds CLEAR_DAE_DATA to the broadcast and deletes the stored config
        // directory.
        service.processRequest(request(parm("AnalyticsAction", "2") + parm("ClearData", "1")));
        disable = onlyConfigChange();
        assertEquals("DISABLE_ANALYTICS", disable.getStringExtra("DISABLE_ANALYTICS"));
        assertEquals("CLEAR_DAE_DATA", disable.getStringExtra("CLEAR_DAE_DATA"));
        assertFalse(new File(TestSupport.CONFIG_DIR).exists());

        // With nothing stored, the enable falls back to the default metrics, BatteryLevel among
        // them.
        service.processRequest(request(ENABLE));
        assertTrue(enabledConfig().contains("GetBatteryLevel=BatteryLevel"));
    }

    @Test
    public void versionQuery() {
        // A Version query is answered with 1.0, and the characteristic is stamped version 6.0;
        // nothing is broadcast.
        String response = service.processRequest("<wap-provisioningdoc><characteristic type=\"AnalyticsMgr\">"
                + "<parm-query name=\"Version\"/></characteristic></wap-provisioningdoc>");
        assertEquals("<wap-provisioningdoc><characteristic type=\"AnalyticsMgr\" version=\"6.0\">"
                + "<parm name=\"Version\" value=\"1.0\"/></characteristic></wap-provisioningdoc>", response);
        assertTrue(configChanges().isEmpty());
    }

    @Test
    public void rejectedRequests() {
        // Each request is paired with the reason at the same index in reasons: text that is not
        // XML, a wrong characteristic type, version 6.1, a non-numeric interval and a non-numeric
        // threshold.
        String[] requests = {
                "not xml",
                request(ENABLE).replace("AnalyticsMgr", "FileMgr"),
                request(ENABLE).replace("6.0", "6.1"),
                request(ENABLE + parm("GroupAction", "2") + groupDetails("often", "WLANPerf", metric("WLANPerf", 0, "Rssi", "1"))),
                request(ENABLE + parm("GroupAction", "2") + groupDetails("30", "WLANPerf", metric("WLANPerf", 0, "Rssi", "1")
                        + parm("WLANPerfSlot0Condition", "3") + parm("WLANPerfSlot0Threshold", "high")))};
        String[] reasons = {"No Characteristics found in request xml", "Characteristic Types is not AnalyticsMgr",
                "Version 6.1 of Characteristic is not supported with this CSP version, Upgrade CSP.",
                "For input string: often", "For input string: high"};
        for (int i = 0; i < requests.length; i++) {
            String response = service.processRequest(requests[i]);
            // Each rejection comes back as a characteristic-error in the response and sends no
            // CONFIG_CHANGE.
            assertTrue(requests[i] + " -> " + response, response.contains("<characteristic-error"));
            assertTrue(response, response.contains(reasons[i]));
            assertTrue(requests[i], configChanges().isEmpty());
        }
    }

    @Test
    public void defaultsApplyFirstAndAgainAfterTheServiceStops() {
        // The first enable on this instance applies the defaults, so BatteryLevel is present.
        service.processRequest(request(ENABLE));
        assertTrue(enabledConfig().contains("GetBatteryLevel=BatteryLevel"));
        service.processRequest(request(ENABLE + parm("GroupAction", "2")
                + groupDetails("60", "SmartBattery", metric("SmartBattery", 0, "BatteryLevel", "0"))));
        assertFalse(enabledConfig().contains("GetBatteryLevel"));

        // The stored config is not cleared here; only the service instance ends. The next instance
        // still brings BatteryLevel back on its first enable.
        service.onDestroy();
        startedService().processRequest(request(ENABLE));
        assertTrue(enabledConfig().contains("GetBatteryLevel=BatteryLevel"));
    }
}
