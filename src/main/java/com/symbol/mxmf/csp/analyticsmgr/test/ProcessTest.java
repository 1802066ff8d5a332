/*
 * Instrumentation tests for AnalyticsMgrCSPProcess, run both through its public processMxRequest
 * entry point and, by reflection, through its private helpers and private mCharlist field. Before
 * every test, setUp builds a fresh process object and reads a config file whose key=value lines
 * can replace XML strings held in fields, so the tests can use other input without a rebuild. The
 * helper tests parse xml_request locally into characteristic elements, inject them into the object
 * under test, then pass the AnalyticsMgr element to the private method being checked.
 */
package com.symbol.mxmf.csp.analyticsmgr.test;

import android.content.Context;
import android.test.InstrumentationTestCase;
import android.util.Log;

import com.symbol.mxmf.csp.analyticsmgr.business.AnalyticsMgrCSPProcess;
import com.symbol.mxmf.csp.analyticsmgr.business.PersistConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Built on InstrumentationTestCase, so JUnit 3 rules apply: every public void method whose name
 * starts with test is run, each on its own instance, with setUp called first.
 */
public class ProcessTest extends InstrumentationTestCase {
    private static final String TAG = ProcessTest.class.getSimpleName();

    /**
     * Object under test. initClient replaces it before each test, so values set into its private
     * fields by reflection in one test do not carry into the next.
     */
    AnalyticsMgrCSPProcess mCSPProcess = null;
    /**
     * Context of the instrumentation package itself (getContext, not getTargetContext), passed to
     * processMxRequest.
     */
    Context mContext = null;

    /**
     * Default request used by most tests. A config line containing xml_request replaces it. The
     * helper tests depend on its values: GroupAction and AnalyticsAction are 1, TransportMethod is
     * 2, and it holds no characteristic-error element.
     */
    private String xml_request = "<wap-provisioningdoc><characteristic version=\"1.1\" type=\"AnalyticsMgr\"><parm name=\"AnalyticsAction\" value=\"1\" /><parm name=\"TransportMethod\" value=\"2\" /><parm name=\"GroupAction\" value=\"1\" /><characteristic type=\"GroupLevels\"><parm name=\"WLANPerf\" value=\"4\" /><parm name=\"SmartBattery\" value=\"2\" /><parm name=\"SystemInfo\" value=\"3\" /></characteristic></characteristic></wap-provisioningdoc>";
    /**
     * Default input for the error-detection test. Unlike xml_request, it ends with a
     * characteristic-error element whose parm-error carries the same name, value and description
     * that testReturnErrorToMx passes. A config line containing mx_errorResponse replaces it.
     */
    private String mx_errorResponse = "<wap-provisioningdoc><characteristic type=\"AnalyticsMgr\" version=\"1.1\"><parm name=\"AnalyticsAction\" value=\"1\"/><parm name=\"TransportMethod\" value=\"2\"/><parm name=\"GroupAction\" value=\"1\"/><characteristic type=\"GroupLevels\"><parm name=\"WLANPerf\" value=\"4\"/><parm name=\"SmartBattery\" value=\"2\"/><parm name=\"SystemInfo\" value=\"3\"/></characteristic></characteristic><characteristic-error type=\"AnalyticsMgr\" desc=\"Query Error\"><parm-error name=\"Reason\" value=\"File Manager CSP Error\" desc=\"This is unit test for RetrunErrorToMx Function\"/></characteristic-error></wap-provisioningdoc>";

    /**
     * Asks for the Version parm through a parm-query element. No config key replaces this string.
     */
    private String versionQueryStr = "<wap-provisioningdoc>" +
            "   <characteristic type=\"AnalyticsMgr\">" +
            "\t<parm-query name=\"Version\"/> " +
            "\t</characteristic> " +
            "</wap-provisioningdoc>";

    /**
     * A config line containing expectedVersion replaces this value.
     */
    private String expectedVersion = "<wap-provisioningdoc><characteristic type=\"AnalyticsMgr\" version=\"1.1\"><parm name=\"Version\" value=\"1.0\"/></characteristic></wap-provisioningdoc>";


    /**
     * Runs before each test. It creates the process object first and then reads the config file,
     * so any field overrides are in place before the test body reads xml_request or
     * mx_errorResponse. The file content is only logged here; its effect comes from
     * populateVlaues.
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        initClient();
        Log.d(TAG, "Config file content = " + readTestConfig("/enterprise/usr/Test/TestConfig.txt"));
    }

    /**
     * Sets both fields. testReturnErrorToMx calls it again at its start, which just replaces the
     * instance that setUp built.
     */
    private void initClient() {
        mContext = getInstrumentation().getContext();
        mCSPProcess = new AnalyticsMgrCSPProcess();
    }

    /**
     * Sends a fixed request holding FeatureSwitch slots and several GroupDetails blocks. It is
     * written inline, so the config file cannot change it. The test checks only for a non-empty
     * response; a null response would make isEmpty throw and end the test as an error.
     */
    public void testMxRequest() {
        String resp = mCSPProcess.processMxRequest("<wap-provisioningdoc> <characteristic type=\"AnalyticsMgr\" version=\"1.1\"> <parm name=\"AnalyticsAction\" value=\"1\" /> <parm name=\"TransportMethod\" value=\"1\" /> <characteristic type=\"FeatureSwitch\"> <parm name=\"Slot0Switch\" value=\"FileUpload\"/> <parm name=\"Slot0SwitchAction\" value=\"1\"/> <parm name=\"Slot1Switch\" value=\"ANR\"/> <parm name=\"Slot1SwitchAction\" value=\"1\"/> <parm name=\"Slot2Switch\" value=\"FeatureUsage\"/> <parm name=\"Slot2SwitchAction\" value=\"1\"/> <parm name=\"Slot3Switch\" value=\"RestrictSelfUpdateWiFi\"/> <parm name=\"Slot3SwitchAction\" value=\"0\"/> <parm name=\"Slot4Switch\" value=\"DeviceInfo\"/> <parm name=\"Slot4SwitchAction\" value=\"1\"/> </characteristic> <parm name=\"GroupAction\" value=\"2\" /> <characteristic type=\"GroupDetails\"> <parm name=\"GroupName\" value=\"4\" /> <parm name=\"StdInterval\" value=\"60\" /> <characteristic type=\"SmartBattery.Details\"> <parm name=\"SmartBatterySlot0StdMetricName\" value=\"BatteryLevel\" /> <parm name=\"SmartBatterySlot0MetricAction\" value=\"1\" /> <parm name=\"SmartBatterySlot2StdMetricName\" value=\"BatterySerial\" /> <parm name=\"SmartBatterySlot2MetricAction\" value=\"1\" /> <parm name=\"SmartBatterySlot5StdMetricName\" value=\"BatteryUsageNumber\" /> <parm name=\"SmartBatterySlot5MetricAction\" value=\"1\" /> <parm name=\"SmartBatterySlot6StdMetricName\" value=\"DataAnalyticsVersion\" /> <parm name=\"SmartBatterySlot6MetricAction\" value=\"1\" /> <parm name=\"SmartBatterySlot7StdMetricName\" value=\"DeviceModel\" /> <parm name=\"SmartBatterySlot7MetricAction\" value=\"1\" /> <parm name=\"SmartBatterySlot8StdMetricName\" value=\"DeviceSerial\" /> <parm name=\"SmartBatterySlot8MetricAction\" value=\"1\" /> <parm name=\"SmartBatterySlot9StdMetricName\" value=\"BuildNumber\" /> <parm name=\"SmartBatterySlot9MetricAction\" value=\"1\" /> <parm name=\"SmartBatterySlot10StdMetricName\" value=\"AndroidVersion\" /> <parm name=\"SmartBatterySlot10MetricAction\" value=\"1\" /> </characteristic> </characteristic><characteristic type=\"GroupDetails\"> <parm name=\"GroupName\" value=\"3\" /> <parm name=\"StdInterval\" value=\"60\" /> <characteristic type=\"SystemInfo.Details\"> <parm name=\"SystemInfoSlot0StdMetricName\" value=\"AvailablePhysicalMemory\" /> <parm name=\"SystemInfoSlot0MetricAction\" value=\"1\" /> <parm name=\"SystemInfoSlot1StdMetricName\" value=\"AvailableStorageMemory\" /> <parm name=\"SystemInfoSlot1MetricAction\" value=\"1\" /> </characteristic> </characteristic><characteristic type=\"GroupDetails\"> <parm name=\"GroupName\" value=\"3\" /> <parm name=\"StdInterval\" value=\"60\" /> <characteristic type=\"WWANPerf.Details\"> <parm name=\"WWANPerfSlot0StdMetricName\" value=\"WwanSignalQuality\" /> <parm name=\"WWANPerfSlot0MetricAction\" value=\"1\" /> </characteristic> </characteristic> <characteristic type=\"GroupDetails\"> <parm name=\"GroupName\" value=\"3\" /> <parm name=\"StdInterval\" value=\"1440\" /> <characteristic type=\"FeatureUsage.Details\"> <parm name=\"FeatureUsageSlot0StdMetricName\" value=\"CollectionFeatureUsage\" /> <parm name=\"FeatureUsageSlot0MetricAction\" value=\"1\" /></characteristic> </characteristic> <characteristic type=\"GroupDetails\"> <parm name=\"GroupName\" value=\"3\" /> <parm name=\"StdInterval\" value=\"1440\" /> <characteristic type=\"Ruggedness.Details\"> <parm name=\"RuggednessSlot0StdMetricName\" value=\"CollectionRuggedness\" /> <parm name=\"RuggednessSlot0MetricAction\" value=\"1\" /> </characteristic> </characteristic> </characteristic> </wap-provisioningdoc>", mContext);
        Log.d(TAG, "Response from MX = " + resp);
        assertFalse(resp.isEmpty());
    }

    /**
     * Same check as testMxRequest, but with xml_request, which may come from the config file.
     */
    public void testIndividualMetricsMxRequest() {
        String resp = mCSPProcess.processMxRequest(xml_request, mContext);
        Log.d(TAG, "Response from MX = " + resp);
        assertFalse(resp.isEmpty());
    }

    /**
     * Sends the parm-query request and, like the other request tests, checks only that some text
     * came back.
     */
    public void testQueryVersion() {
        String resp = mCSPProcess.processMxRequest(versionQueryStr, mContext);
        Log.d(TAG, "Response from testQueryVersion = " + resp);
        assertFalse(resp.isEmpty());
    }

    /**
     * Reads the file line by line, passing each line to populateVlaues before appending it. The
     * lines are joined with no separator, because readLine drops line terminators; for lines a and
     * b=c the result is ab=c. A missing file logs an error and returns an empty string with no
     * field changed. A read error is printed, and the text gathered so far is returned.
     */
    private String readTestConfig(String fileName){
        File file = new File(fileName);
        if(!file.exists()) {
            Log.e(TAG, fileName + " file is not exist");
            return "";
        }
        String currentString = "";

        StringBuilder sb = new StringBuilder();

        FileReader fr = null;
        BufferedReader br = null;

        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            // Each line is applied as soon as it is read, so if two lines set the same field, the
            // later line wins.
            while((currentString = br.readLine())!= null) {
                populateVlaues(currentString);
                sb.append(currentString);
                Log.d(TAG, "current String = " + currentString);
            }

            Log.d(TAG, "Final String = " + sb.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Closing happens in finally, so the file is released even when a read fails. The null
            // checks cover a failure while opening.
            try {
                if (fr != null)
                    fr.close();
                if (br != null)
                    br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The only caller is setUp, which only logs this text.
        return sb.toString();
    }

    /**
     * Splits at the first "=" with text after it, so a line "xml_request=<a b=\"1\"/>" gives
     * ["xml_request", "<a b=\"1\"/>"] and index 1, attributes and all, becomes the new value.
     * Keys are matched with contains, not equality, and checked in the order below, so a key
     * containing several names sets only the first. A line with nothing after the "=", such as
     * "xml_request=", splits to one element; the index error is caught and the field keeps its old
     * value. An empty line matches no key.
     */
    private void populateVlaues(String current) {
        String keyValue[] = current.split("=(?=.)", 2);
        try {
            if (keyValue[0].contains("xml_request")) {
                xml_request = keyValue[1];
            } else if (keyValue[0].contains("mx_errorResponse")) {
                mx_errorResponse = keyValue[1];
            } else if (keyValue[0].contains("expectedVersion")){
                expectedVersion = keyValue[1];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Injects the locally parsed characteristic list into the private mCharlist field, then calls
     * the private no-argument extractParams. That method takes no argument, so the injected field
     * is its only input here. The test expects an empty string back.
     */
    public void testExtractParam() {
        String resp = "";
        String methodName = "extractParams";
        Field field = null;
        try {
            // getDeclaredField finds only fields declared on the runtime class itself, not
            // inherited ones. If the field is missing, field stays null and every later field step
            // is skipped.
            field = mCSPProcess.getClass().getDeclaredField("mCharlist");
        }catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        }
        NodeList mNodeList = null;

        if(field != null)
            field.setAccessible(true);

        if(field != null) {
            try {
                // The current value is read only so it can be logged; it is overwritten below.
                mNodeList = (NodeList) field.get(mCSPProcess);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "Node List = " + mNodeList);

        // Replaces the list with one parsed from xml_request, so the private method works on this
        // test's XML whatever the object held before.
        mNodeList = getNodeList();
        if(field != null) {
            try {
                // Writes straight into the private field of mCSPProcess. If this fails, the object
                // keeps its own value and the rest of the test runs on that.
                field.set(mCSPProcess, mNodeList);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "2. Node List = " + mNodeList);

        Method method = null;
        try {
            // A null parameter-type array selects the overload with no parameters. The
            // setAccessible call below is what lets a private method be invoked.
            method = mCSPProcess.getClass().getDeclaredMethod(methodName,(Class[])null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        if(method != null)
            method.setAccessible(true);

        if(method != null) {
            try {
                // An exception thrown inside extractParams arrives wrapped in
                // InvocationTargetException and is only printed, leaving resp at its initial empty
                // value.
                resp = (String)method.invoke(mCSPProcess,(Object[])null);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "Response from testExtractParam = " + resp);
        assertTrue(resp.isEmpty());
    }

    /**
     * Same injection as testExtractParam, then passes the AnalyticsMgr element to
     * extractGroupAction. The default xml_request has GroupAction set to 1, so the expected result
     * is 1.
     */
    public void testExtractGroupAction() {
        String resp = "";
        Field field = null;
        try {
            field = mCSPProcess.getClass().getDeclaredField("mCharlist");
        }catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        }
        NodeList mNodeList = null;

        if(field != null)
            field.setAccessible(true);

        if(field != null) {
            try {
                mNodeList = (NodeList) field.get(mCSPProcess);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "Node List = " + mNodeList);

        mNodeList = getNodeList();
        if(field != null) {
            try {
                field.set(mCSPProcess, mNodeList);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "2. Node List = " + mNodeList);

        // A null list, which comes from unparsable XML, skips the loop and leaves resp empty, so
        // the equality check below fails.
        if (mNodeList != null) {
            // getElementsByTagName returns every characteristic element in document order, nested
            // ones included. For the default XML that is AnalyticsMgr at index 0 and GroupLevels
            // at index 1, so the first pass matches and the break ends the loop.
            for (int j = 0; j < mNodeList.getLength(); j++) {
                // The cast holds because getElementsByTagName returns only element nodes.
                Element eChar = (Element) mNodeList.item(j);
                String dcaType = eChar.getAttribute("type");
                Log.d(TAG, j + ".Char " + dcaType);
                // This uses contains, not equals, so any type with AnalyticsMgr as a substring
                // also matches; the first such element is used.
                if (dcaType.contains("AnalyticsMgr")) {
                    Method method = null;
                    try {
                        // The lookup names the exact parameter type Element, so it matches only an
                        // overload declared with that type.
                        method = mCSPProcess.getClass().getDeclaredMethod("extractGroupAction", Element.class);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }

                    if(method != null)
                        method.setAccessible(true);

                    if(method != null) {
                        try {
                            resp = (String) method.invoke(mCSPProcess, eChar);
                        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }
        Log.d(TAG, "Response from testExtractGroupAction = " + resp);
        assertEquals("1", resp);
    }

    /**
     * Same flow as testExtractGroupAction but for extractAnalyticsAction. The default
     * AnalyticsAction parm is 1, hence the expected 1.
     */
    public void testExtractAnalyticsAction() {
        String resp = "";
        Field field = null;
        try {
            field = mCSPProcess.getClass().getDeclaredField("mCharlist");
        }catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        }
        NodeList mNodeList = null;

        if(field != null)
            field.setAccessible(true);

        if(field != null) {
            try {
                mNodeList = (NodeList) field.get(mCSPProcess);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "Node List = " + mNodeList);

        mNodeList = getNodeList();
        if(field != null) {
            try {
                field.set(mCSPProcess, mNodeList);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "2. Node List = " + mNodeList);

        if (mNodeList != null) {
            for (int j = 0; j < mNodeList.getLength(); j++) {
                Element eChar = (Element) mNodeList.item(j);
                String dcaType = eChar.getAttribute("type");
                Log.d(TAG, j + ".Char " + dcaType);
                if (dcaType.contains("AnalyticsMgr")) {
                    Method method = null;
                    try {
                        method = mCSPProcess.getClass().getDeclaredMethod("extractAnalyticsAction", Element.class);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }

                    if(method != null)
                        method.setAccessible(true);

                    if(method != null) {
                        try {
                            resp = (String) method.invoke(mCSPProcess, eChar);
                        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }
        Log.d(TAG, "Response from testExtractAnalyticsAction = " + resp);
        assertEquals("1", resp);
    }

    /**
     * Calls the private no-argument getPersistConfig on a freshly built process object with no XML
     * injected. The test requires only a non-null PersistConfig.
     */
    public void testGetPersistConfig() {
        PersistConfig resp = null;

        Method method = null;
        try {
            method = mCSPProcess.getClass().getDeclaredMethod("getPersistConfig",(Class[])null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        if(method != null)
            method.setAccessible(true);

        if(method != null) {
            try {
                resp = (PersistConfig)method.invoke(mCSPProcess,(Object[])null);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "Response from testGetPersistConfig = " + resp);
        assertNotNull(resp);
    }

    /**
     * Same flow as testExtractGroupAction for extractTransporType. The assertion expects the text
     * FileBased for the AnalyticsMgr element of xml_request, whose raw TransportMethod parm is 2.
     */
    public void testExtractTransporType() {
        String resp = "";
        Field field = null;
        try {
            field = mCSPProcess.getClass().getDeclaredField("mCharlist");
        }catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        }
        NodeList mNodeList = null;

        if(field != null)
            field.setAccessible(true);

        if(field != null) {
            try {
                mNodeList = (NodeList) field.get(mCSPProcess);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "Node List = " + mNodeList);

        mNodeList = getNodeList();
        if(field != null) {
            try {
                field.set(mCSPProcess, mNodeList);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "2. Node List = " + mNodeList);

        if (mNodeList != null) {
            for (int j = 0; j < mNodeList.getLength(); j++) {
                Element eChar = (Element) mNodeList.item(j);
                String dcaType = eChar.getAttribute("type");
                Log.d(TAG, j + ".Char " + dcaType);
                if (dcaType.contains("AnalyticsMgr")) {
                    Method method = null;
                    try {
                        method = mCSPProcess.getClass().getDeclaredMethod("extractTransporType", Element.class);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }

                    if(method != null)
                        method.setAccessible(true);

                    if(method != null) {
                        try {
                            resp = (String) method.invoke(mCSPProcess, eChar);
                        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }
        Log.d(TAG, "Response from testExtractTransporType = " + resp);
        assertEquals("FileBased", resp);
    }

    /**
     * Calls getValueForKey with the AnalyticsMgr element and the key TransportMethod. The expected
     * 2 is that parm's raw value in the default xml_request. Only the overload taking Element and
     * then String is looked up.
     */
    public void testGetValueForKey() {
        String resp = "";
        Field field = null;
        try {
            field = mCSPProcess.getClass().getDeclaredField("mCharlist");
        }catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        }
        NodeList mNodeList = null;

        if(field != null)
            field.setAccessible(true);

        if(field != null) {
            try {
                mNodeList = (NodeList) field.get(mCSPProcess);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "Node List = " + mNodeList);

        mNodeList = getNodeList();
        if(field != null) {
            try {
                field.set(mCSPProcess, mNodeList);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "2. Node List = " + mNodeList);

        if (mNodeList != null) {
            for (int j = 0; j < mNodeList.getLength(); j++) {
                Element eChar = (Element) mNodeList.item(j);
                String dcaType = eChar.getAttribute("type");
                Log.d(TAG, j + ".Char " + dcaType);
                if (dcaType.contains("AnalyticsMgr")) {
                    Method method = null;
                    try {
                        method = mCSPProcess.getClass().getDeclaredMethod("getValueForKey", Element.class, String.class);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }

                    if(method != null)
                        method.setAccessible(true);

                    if(method != null) {
                        try {
                            resp = (String) method.invoke(mCSPProcess, eChar, "TransportMethod");
                        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }
        Log.d(TAG, "Response from testGetValueForKey = " + resp);
        assertEquals("2", resp);
    }

    /**
     * Invokes the class's own private getDomElement on xml_request, not this test's helper of the
     * same name, and requires a parsed Document back.
     */
    public void testGetDomElement() {
        Document resp = null;

        Method method = null;
        try {
            method = mCSPProcess.getClass().getDeclaredMethod("getDomElement", String.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        if(method != null)
            method.setAccessible(true);

        if(method != null) {
            try {
                resp = (Document)method.invoke(mCSPProcess, xml_request);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "Response from testGetPersistConfig = " + resp);
        assertNotNull(resp);
    }

    /**
     * Passes the string 2 to the private getEventCondition and expects LT back. No XML or field
     * setup is involved.
     */
    public void testGetEventCondition() {
        String resp = null;

        Method method = null;
        try {
            method = mCSPProcess.getClass().getDeclaredMethod("getEventCondition", String.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        if(method != null)
            method.setAccessible(true);

        if(method != null) {
            try {
                resp = (String)method.invoke(mCSPProcess, "2");
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "Response from testGetPersistConfig = " + resp);
        assertEquals("LT", resp);
    }

    /**
     * Builds a new process object, then calls the private four-string returnErrorToMx with a name,
     * a value, a description and xml_request as the request. The first three match the parm-error
     * in the default mx_errorResponse. Only a non-empty result is required.
     */
    public void testReturnErrorToMx() {
        initClient();
        Method method = null;
        String resp = "";
        try {
            method = mCSPProcess.getClass().getDeclaredMethod("returnErrorToMx", String.class, String.class, String.class, String.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        if(method != null)
            method.setAccessible(true);

        if(method != null) {
            try {
                resp = (String) method.invoke(mCSPProcess, "Reason", "File Manager CSP Error", "This is unit test for RetrunErrorToMx Function", xml_request);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "Response from testReturnErrorToMx = " + resp);
        assertFalse(resp.isEmpty());
    }

    /**
     * Passes xml_request, which holds no characteristic-error element, to the private
     * isErrorsInMXResponse and expects false.
     */
    public void testSuccessInMXResponse() {
        Method method = null;
        boolean resp = false;
        try {
            method = mCSPProcess.getClass().getDeclaredMethod("isErrorsInMXResponse", String.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        if(method != null)
            method.setAccessible(true);

        if(method != null) {
            try {
                resp = (Boolean)method.invoke(mCSPProcess, xml_request);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "Response from TestSuccessInMXResponse = " + resp);
        assertFalse(resp);
    }

    /**
     * Same call with mx_errorResponse, which ends with a characteristic-error element, and expects
     * true.
     */
    public void testErrorsInMXResponse() {
        Method method = null;
        boolean resp = false;
        try {
            method = mCSPProcess.getClass().getDeclaredMethod("isErrorsInMXResponse", String.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        if(method != null)
            method.setAccessible(true);

        if(method != null) {
            try {
                resp = (Boolean)method.invoke(mCSPProcess, mx_errorResponse);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        assertTrue(resp);
        Log.d(TAG, "Response from TestErrorsInMXResponse = " + resp);
    }

    //Utility Method - To get the nodes from the xml

    private NodeList getNodeList() {
        // Parses the current xml_request, so a config override changes what the reflection tests
        // inject. Returns every characteristic element in it, or null when parsing failed.
        NodeList mCharlist;
        Document doc = getDomElement(xml_request);
        mCharlist = null;
        if (doc != null)
            mCharlist = doc.getElementsByTagName("characteristic");

        return mCharlist;
    }

    //Utility Method - To convert the received xml into node.
    private Document getDomElement(String xml){
        // Wraps the string in an InputSource over a StringReader, so it is parsed as characters
        // with no encoding detection. Configuration, parse and I/O errors are logged under the tag
        // Error: and yield null, which getNodeList checks for.
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);

        } catch (ParserConfigurationException e) {
            Log.e("Error: ", e.getMessage());

        } catch (SAXException e) {
            Log.e("Error: ", e.getMessage());

        } catch (IOException e) {
            Log.e("Error: ", e.getMessage());

        }
        return doc;
    }
}
