/*
 * Handles AnalyticsMgr provisioning requests. Each request is checked, its nested characteristics
 * are merged into a configuration stored by Java serialization under
 * /enterprise/usr/AnalyticsConfig, and the caller gets back either the request itself or an error
 * document. processMxRequest first replays a built-in document on the first request, and again
 * while the clear_data preference is set, then runs processXml. processXml calls
 * parseXmlRequestString to validate the first characteristic and extractParams to walk every
 * characteristic in document order. The header characteristic loads the persisted state into
 * instance fields, which later GroupDetails, FeatureSwitch and Details characteristics edit; the
 * state is written back before ConstructConfig builds the group config and an enable or disable
 * broadcast goes out. Errors collect in a static buffer that inValidateError resets on success and
 * after each error reply built from it.
 */
package com.symbol.mxmf.csp.analyticsmgr.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.symbol.mxmf.csp.analyticsmgr.common.Constants;
import com.symbol.mxmf.csp.analyticsmgr.common.DASettings;
import com.symbol.mxmf.csp.analyticsmgr.common.IResponse;
import com.symbol.mxmf.csp.analyticsmgr.common.Util;
import com.symbol.mxmf.csp.analyticsmgr.dca.DataCollectionAgent;
import com.symbol.mxmf.csp.analyticsmgr.dca.Metric;
import com.symbol.mxmf.csp.analyticsmgr.managers.AnalyticsFileManager;
import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AnalyticsMgrCSPProcess implements IResponse{

    private static final String TAG = AnalyticsMgrCSPProcess.class.getSimpleName();
    private Context mAnalyticsMgrContext;
    private String mFileTransportType = "";
    private String mAnalyticsAction = "";
    private String mGroupAction = "";
    private String mClearData = "";
    private String mAnalyticsCommand = "";
    /**
     * DCAs keyed by the name taken from each X.Details characteristic type. It is replaced by the
     * persisted map when a header characteristic is read, so metrics from earlier requests stay
     * until they are disabled.
     */
    private Map<String, DataCollectionAgent> mDcaMap=null;
    /**
     * Module-level entries, filled only when GroupAction is 1. Like the DCA map, it is loaded from
     * and saved to the persisted config.
     */
    private List<PartialModule> mPartialModuleList=null;
    /**
     * True when the request carries AnalyticsMgr parm-query elements. Such requests still merge
     * and save the config but send no broadcast.
     */
    private boolean mIsQueryReqest = false;
    /**
     * Every characteristic element of the current request in document order, nested ones included.
     * parseXmlRequestString sets it and extractParams walks it.
     */
    private NodeList mCharlist = null;
    private DASettings mDaSettings = null;
    /**
     * State read from PersistConfig.ser at the start of each extraction and written back at its
     * end. Request values of '0' fall back to it.
     */
    private PersistConfig mPersistConfig;
    /**
     * Interval given to each enabled metric. The last GroupDetails seen sets it, so a metric takes
     * the interval of the nearest GroupDetails before it in document order. It keeps its value
     * across requests on the same instance.
     */
    private String mStandardInterval = "5";
    /**
     * Set by prepareConfigStorage and read by serializePersistConfig, so storage must be prepared
     * before the config is saved.
     */
    private File configDir = null;
    private File configFile = null;
    private static final String MGR_PREFS = "mgrPrefs";
    private SharedPreferences shPref;
    private SharedPreferences.Editor shEditor;
    /**
     * Static, so errors added from any instance land in one buffer for the whole process until
     * inValidateError drops it.
     */
    private static StringBuilder mErrorString;
    public static final String specialChars="[`~!@#$%^&*()_+[\\]\\\\;',./{}|:\"?]";

    /**
     * mDcaMap starts empty, so metrics can be added even before a header characteristic has been
     * seen.
     */
    public AnalyticsMgrCSPProcess(){
        mDcaMap=new HashMap<>();
    }

    /**
     * The built-in document runs before the caller's request and its reply is discarded, so the
     * caller sees only the result of its own request.
     */
    public String processMxRequest(String mxXmlRequest, Context context) {
        mAnalyticsMgrContext = context;
        applyDefaultConfig(context);
        return processXml(mxXmlRequest, context);
    }

    /**
     * Returns the result of processing the built-in document, or an empty string when that
     * document is skipped.
     */
    private String applyDefaultConfig(Context context) {
        String ret = "";
        // isDefaultConfigApplied returns false only while default_config_status is unset, and it
        // sets that flag, so the built-in document runs on the first request. After that it runs
        // again only while clear_data is true; checkClearData sets that flag and an enable request
        // resets it.
        if (isDefaultConfigApplied(context) == false || isDataCleared()){//default config are not applied
        // AnalyticsAction 3 matches neither branch of constructGroupLevelConfig, so this document
        // sends no broadcast and only seeds the persisted state. TransportMethod 1 maps to Cloud,
        // and GroupAction 2 lets each GroupDetails set the interval, 60 or 1440, for the Details
        // block nested in it.
        String defaultConfig ="<wap-provisioningdoc> <characteristic type=\"AnalyticsMgr\" version=\"1.1\"> <parm name=\"AnalyticsAction\" value=\"3\" /> <parm name=\"TransportMethod\" value=\"1\" /> <characteristic type=\"FeatureSwitch\"> <parm name=\"Slot0Switch\" value=\"FileUpload\"/> <parm name=\"Slot0SwitchAction\" value=\"1\"/> <parm name=\"Slot1Switch\" value=\"ANR\"/> <parm name=\"Slot1SwitchAction\" value=\"1\"/> <parm name=\"Slot2Switch\" value=\"FeatureUsage\"/> <parm name=\"Slot2SwitchAction\" value=\"1\"/> <parm name=\"Slot3Switch\" value=\"RestrictSelfUpdateWiFi\"/> <parm name=\"Slot3SwitchAction\" value=\"0\"/> <parm name=\"Slot4Switch\" value=\"DeviceInfo\"/> <parm name=\"Slot4SwitchAction\" value=\"1\"/> </characteristic> <parm name=\"GroupAction\" value=\"2\" /> <characteristic type=\"GroupDetails\"> <parm name=\"GroupName\" value=\"4\" /> <parm name=\"StdInterval\" value=\"60\" /> <characteristic type=\"SmartBattery.Details\"> <parm name=\"SmartBatterySlot0StdMetricName\" value=\"BatteryLevel\" /> <parm name=\"SmartBatterySlot0MetricAction\" value=\"1\" /> <parm name=\"SmartBatterySlot2StdMetricName\" value=\"BatterySerial\" /> <parm name=\"SmartBatterySlot2MetricAction\" value=\"1\" /> <parm name=\"SmartBatterySlot5StdMetricName\" value=\"BatteryUsageNumber\" /> <parm name=\"SmartBatterySlot5MetricAction\" value=\"1\" /> <parm name=\"SmartBatterySlot6StdMetricName\" value=\"DataAnalyticsVersion\" /> <parm name=\"SmartBatterySlot6MetricAction\" value=\"1\" /> <parm name=\"SmartBatterySlot7StdMetricName\" value=\"DeviceModel\" /> <parm name=\"SmartBatterySlot7MetricAction\" value=\"1\" /> <parm name=\"SmartBatterySlot8StdMetricName\" value=\"DeviceSerial\" /> <parm name=\"SmartBatterySlot8MetricAction\" value=\"1\" /> <parm name=\"SmartBatterySlot9StdMetricName\" value=\"BuildNumber\" /> <parm name=\"SmartBatterySlot9MetricAction\" value=\"1\" /> <parm name=\"SmartBatterySlot10StdMetricName\" value=\"AndroidVersion\" /> <parm name=\"SmartBatterySlot10MetricAction\" value=\"1\" /> </characteristic> </characteristic><characteristic type=\"GroupDetails\"> <parm name=\"GroupName\" value=\"3\" /> <parm name=\"StdInterval\" value=\"60\" /> <characteristic type=\"SystemInfo.Details\"> <parm name=\"SystemInfoSlot0StdMetricName\" value=\"AvailablePhysicalMemory\" /> <parm name=\"SystemInfoSlot0MetricAction\" value=\"1\" /> <parm name=\"SystemInfoSlot1StdMetricName\" value=\"AvailableStorageMemory\" /> <parm name=\"SystemInfoSlot1MetricAction\" value=\"1\" /> </characteristic> </characteristic><characteristic type=\"GroupDetails\"> <parm name=\"GroupName\" value=\"3\" /> <parm name=\"StdInterval\" value=\"60\" /> <characteristic type=\"WWANPerf.Details\"> <parm name=\"WWANPerfSlot0StdMetricName\" value=\"WwanSignalQuality\" /> <parm name=\"WWANPerfSlot0MetricAction\" value=\"1\" /> </characteristic> </characteristic> <characteristic type=\"GroupDetails\"> <parm name=\"GroupName\" value=\"3\" /> <parm name=\"StdInterval\" value=\"1440\" /> <characteristic type=\"FeatureUsage.Details\"> <parm name=\"FeatureUsageSlot0StdMetricName\" value=\"CollectionFeatureUsage\" /> <parm name=\"FeatureUsageSlot0MetricAction\" value=\"1\" /></characteristic> </characteristic> <characteristic type=\"GroupDetails\"> <parm name=\"GroupName\" value=\"3\" /> <parm name=\"StdInterval\" value=\"1440\" /> <characteristic type=\"Ruggedness.Details\"> <parm name=\"RuggednessSlot0StdMetricName\" value=\"CollectionRuggedness\" /> <parm name=\"RuggednessSlot0MetricAction\" value=\"1\" /> </characteristic> </characteristic> </characteristic> </wap-provisioningdoc>";
            ret=processXml(defaultConfig, context);
        }
        return  ret;
    }
    private boolean isDataCleared(){
        // Uses the context stored by processMxRequest, which is set before this runs.
        return  getPrefStatusForName("clear_data",mAnalyticsMgrContext);
    }
    private boolean isDefaultConfigApplied(Context context) {
        return  getPrefStatusForName("default_config_status",context);

    }
    /**
     * Returns the stored flag. When the named flag is false, this also commits
     * default_config_status as true, which makes the first isDefaultConfigApplied call return
     * false and later calls return true.
     */
    private boolean getPrefStatusForName(String configStr, Context context){
        boolean defaulFeatureStatus=false;
        shPref = context.getSharedPreferences(MGR_PREFS, Context.MODE_PRIVATE);
        if (shPref.getBoolean(configStr, false)){
            defaulFeatureStatus=true;
        }else {
            setConfigStatus(context, true);
        }
        return defaulFeatureStatus;

    }
    public void setConfigStatus(Context context, boolean status){
        setCommitPreference(context, status, "default_config_status");

    }

    /**
     * commit writes synchronously, so the flag is stored before the next preference read.
     */
    private void setCommitPreference(Context context, boolean status, String configStr) {
        shPref = context.getSharedPreferences(MGR_PREFS,Context.MODE_PRIVATE);
        shEditor = shPref.edit();
        shEditor.putBoolean(configStr, status);
        shEditor.commit();
    }
    /**
     * On success this returns the whitespace-stripped request itself, otherwise an error document,
     * with parm-query answers and DSD version 6.0 added. Resetting these fields first stops
     * ClearData, AnalyticsCommand and the query flag leaking from the previous request on this
     * instance.
     */
    private String processXml(String mxXmlRequest, Context context) {
        String result = "";
        mClearData="";
        mAnalyticsCommand = "";
        mIsQueryReqest = false;
        mAnalyticsMgrContext = context;
        String[] queryResult = null;
        // Removes the whitespace between tags, so '>' followed by a newline and spaces then '<'
        // becomes '><'. The stripped text is both parsed and returned on success.
        mxXmlRequest = mxXmlRequest.replaceAll(">\\s+<", "><");
        XmlDoc xmlDoc = new XmlDoc(mxXmlRequest);

        // Any parm-query asks for a read, so the flag set below suppresses the broadcast in
        // constructGroupLevelConfig.
        String[] paramqueryNames = XmlHelper.getParmQueryTypes(xmlDoc, "AnalyticsMgr");

        if (paramqueryNames != null && paramqueryNames.length > 0) {
            mIsQueryReqest = true;
        }
        // Returns an empty string once extraction has run, or a characteristic-error document when
        // the request fails the checks. Failures during extraction go to the error buffer instead.
        String result1=parseXmlRequestString(mxXmlRequest);

        // An empty result counts as no error, so success is judged from the error buffer. Group
        // config is built only when extraction added no errors.
        if (isErrorsInMXResponse(result1) == false) {

            if (getErrorMessage().isEmpty()) {
                constructGroupLevelConfig();
            }
            if (getErrorMessage().isEmpty()) {
                inValidateError();
                result = mxXmlRequest;
            } else {

                result = returnErrorToMx("Reason", "ANALYTICS MANAGER EROOR", getErrorMessage(), mxXmlRequest);
                Log.d(TAG, "Error return to MX = " + result);
                inValidateError();
            }
        } else {
            // The characteristic-error document is kept unless the buffer also holds errors; in
            // that case a generic error reply built from the buffer replaces it.
            result =result1;

            if (!getErrorMessage().isEmpty()){

                result = returnErrorToMx("Reason", "ANALYTICS MANAGER EROOR", getErrorMessage(), mxXmlRequest);
                Log.d(TAG, "Error return to MX = " + result);
                inValidateError();
            }

        }

        // Queries are answered only when the reply so far has no error elements.
        if (isErrorsInMXResponse(result) == false) {

            paramqueryNames = XmlHelper.getParmQueryTypes(xmlDoc, "AnalyticsMgr");
            Log.d(TAG, "param Query length" +paramqueryNames.length);
            if (paramqueryNames.length > 0) {
                // Every query starts as Query Not Supported. Only Version gets a real answer, the
                // app's versionName.
                queryResult = new String[paramqueryNames.length];
                for (int i = 0; i < queryResult.length; i++) {
                    queryResult[i] = "Query Not Supported";
                }
            }

            if (paramqueryNames != null) {
                for (int i = 0; i < paramqueryNames.length; i++) {
                    Log.d(TAG, "param Query is " + paramqueryNames[i]);
                    try {
                        if (paramqueryNames[i].equalsIgnoreCase("Version")) {
                            queryResult[i] = getVersionXML();
                        }

                    } catch (Exception e1) {
                        Log.d(TAG, "param query Exception " +e1.getMessage());
                        addErrorMessage("param query Exception " + e1.getMessage());
                    }
                }

                // Query answers are merged into the reply only if no exception was recorded while
                // answering them.
                if (getErrorMessage().isEmpty()){
                    if (queryResult != null && queryResult.length > 0) {
                        result = XmlHelper.convertParmQueriesString(new XmlDoc(result),paramqueryNames, queryResult);
                    }
                } else {
                    result = returnErrorToMx("Reason", "ANALYTICS MANAGER EROOR", getErrorMessage(), mxXmlRequest);
                    Log.d(TAG, "Error return to MX = " + result);
                    inValidateError();
                }
            }
        }
        // Every path, error replies included, gets its DSD version stamped here.
        return changeDSDVersion(result);
    }

    private String changeDSDVersion(String result) {
        // Sets or replaces the version on the AnalyticsMgr characteristic with
        // Constants.DSD_VERSION, then turns the result back into a string.
        XmlDoc retdoc = XmlHelper.addOrChangeDSDVersion(new XmlDoc(result), "AnalyticsMgr",
                Constants.DSD_VERSION);
        result = retdoc.toString();
        Log.d(TAG,"Result from AnalyticsMgrCSP: " + result);
        return result;
    }
    /**
     * Builds group config from the state merged by extractParams and, for non-query requests,
     * announces it with a CONFIG_CHANGE broadcast.
     */
    private void constructGroupLevelConfig() {

        ConstructConfig constructConfig = new ConstructConfig(mDcaMap,mPartialModuleList, mFileTransportType, mAnalyticsAction, mDaSettings,mAnalyticsCommand);
        // The returned string is sent as the CONFIGURATION_FILE extra of an enable request.
        String fileName = constructConfig.GetConfigStringForGroupLevel();
        if (mIsQueryReqest == false ) {
            Intent broadIntent = new Intent("com.symbol.mxmf.csp.analyticsmgr.CONFIG_CHANGE");

            // Action 1 enables and resets clear_data, so the built-in document is not replayed.
            // Action 2 disables, possibly with a data clear. Any other action, such as the 3 used
            // by the built-in document, sends nothing.
            if (mAnalyticsAction.equals("1")) {
                setCommitPreference(mAnalyticsMgrContext, false, "clear_data");
                broadIntent.putExtra("ENABLE_ANALYTICS", "ENABLE_ANALYTICS");
                broadIntent.putExtra("CONFIGURATION_FILE", fileName);
                mAnalyticsMgrContext.sendBroadcast(broadIntent);
            } else if (mAnalyticsAction.equals("2")) {
                broadIntent.putExtra("DISABLE_ANALYTICS", "DISABLE_ANALYTICS");
                checkClearData(broadIntent);
                mAnalyticsMgrContext.sendBroadcast(broadIntent);

            }

        }
    }
    /**
     * ClearData 1 (case ignored) adds the clear extra, sets clear_data so the next request replays
     * the built-in document, and asks AnalyticsFileManager to delete the config directory.
     * Extraction has already saved PersistConfig.ser into that directory earlier in this request.
     */
    private void checkClearData(Intent broadIntent) {
        if (mClearData != null && mClearData.equalsIgnoreCase("1")) {
            broadIntent.putExtra("CLEAR_DAE_DATA", "CLEAR_DAE_DATA");
            setCommitPreference(mAnalyticsMgrContext, true, "clear_data");
            clearCspData();
            Log.d(TAG,"Data clear request");

        }
    }

    private void clearCspData() {

        AnalyticsFileManager fm = new AnalyticsFileManager();
        File configObjDir = new File("/enterprise/usr/AnalyticsConfig/");
        fm.deleteDirectory(configObjDir);

    }

    /**
     * Checks only the first characteristic: it must exist, have type AnalyticsMgr (case ignored)
     * and have a version no newer than Constants.DSD_VERSION. A failed check returns a one-entry
     * Characteristic Error document and skips extraction; otherwise this returns the result of
     * extractParams.
     */
    private String parseXmlRequestString(String mxXmlRequest) {
        String returnString="";
        String version="";
        String type="";
        int returnValueIndex=0;
        try {
            String[] returnKeyNameArray = new String[1];
            String[] returnValueArray = new String[1];
            String[] returnError = new String[1];
            XmlDoc xmlDoc = new XmlDoc(mxXmlRequest);
            XmlDoc  return_doc=null;
            Document doc;
            // A null document, from any parse failure, leaves mCharlist null and produces the No
            // Characteristics reply.
            doc = getDomElement(mxXmlRequest);
            // The list of an earlier document on this instance must not stand in for this one.
            mCharlist = null;

            if (doc != null) {
                mCharlist = doc.getElementsByTagName("characteristic");
            }
            if (mCharlist == null) {
                returnKeyNameArray[returnValueIndex] = "Reason";
                returnValueArray[returnValueIndex] = "Not Found";
                returnError[returnValueIndex] = "No Characteristics found in request xml";
                return_doc = XmlHelper.genReturnXMLDoc(new XmlDoc(mxXmlRequest), "AnalyticsMgr", "Characteristic Error", returnKeyNameArray, returnValueArray, returnError);
                returnString = return_doc.toXmlWholeDoc(false);
                return returnString;
            }

            Element eChar = (Element) mCharlist.item(0);
            NodeList paramlist = eChar.getElementsByTagName("parm");
            type = eChar.getAttribute("type");
            version = eChar.getAttribute("version");

            if (!type.equalsIgnoreCase("AnalyticsMgr")) {
                returnKeyNameArray[returnValueIndex] = "Reason";
                returnValueArray[returnValueIndex] = "Not Found";
                returnError[returnValueIndex] = "Characteristic Types is not AnalyticsMgr";
                return_doc = XmlHelper.genReturnXMLDoc(new XmlDoc(mxXmlRequest), "AnalyticsMgr", "Characteristic Error", returnKeyNameArray, returnValueArray, returnError);
                returnString = return_doc.toXmlWholeDoc(false);
                return returnString;
            }

            if(!isValidVersion(version,Constants.DSD_VERSION)) {
                returnKeyNameArray[returnValueIndex] = "Version";
                returnValueArray[returnValueIndex] = "Unsupported Version of DSD";
                returnError[returnValueIndex] = "Version " + version + " of Characteristic is not supported with this CSP version, Upgrade CSP.";
                return_doc = XmlHelper.genReturnXMLDoc(new XmlDoc(mxXmlRequest), "AnalyticsMgr", "Characteristic Error", returnKeyNameArray, returnValueArray, returnError);
                returnString = return_doc.toXmlWholeDoc(false);
                return returnString;
            }


        } catch (Exception ex) {
            // The exception is recorded, and extraction below still runs.
            addErrorMessage("Ex =" + ex.getMessage());
            ex.printStackTrace();
        }
        returnString=extractParams();
        return returnString;
    }
    /**
     * Answers the Version query with this package's versionName, or an empty string when the
     * lookup fails.
     */
    private String getVersionXML() {
        String version = "";
        try {
            version = mAnalyticsMgrContext.getPackageManager()
                    .getPackageInfo(mAnalyticsMgrContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }
    /**
     * True when the request version is at or below the CSP version once both are padded. For
     * example, 1.1 against 1.2 compares '   1   1' with '   1   2' and is valid.
     */
    private  boolean isValidVersion(String req, String csp) {
        req = normalisedVersion(req);
        csp = normalisedVersion(csp);
        // A missing version attribute reads as '', which normalises to four spaces and so passes
        // against any CSP version whose first part is non-empty.
        return req.compareTo(csp) <= 0;
    }
    public static String normalisedVersion(String version) {
        return normalisedVersion(version, ".", 4);
    }

    /**
     * Right-aligns each part, split on the literal separator, in a field of maxWidth and joins the
     * parts, so string order follows numeric order for parts up to that width. For example, 10.2
     * gives '  10   2' and 9.5 gives '   9   5'; at the third character '1' sorts above a space.
     * Longer parts are not cut, and an empty string gives maxWidth spaces.
     */
    public static String normalisedVersion(String v, String sep, int maxWidth) {
        String[] split = Pattern.compile(sep, Pattern.LITERAL).split(v);
        StringBuilder sb = new StringBuilder();
        for (String s : split) {
            sb.append(String.format("%"+maxWidth + 's', s));
        }
        return sb.toString();
    }

    /**
     * Walks every characteristic in document order and dispatches on its type. The header must
     * come first, because it loads the persisted maps and settings into the fields the other
     * branches change. Any exception, such as a non-numeric interval, is recorded and skips the
     * rest of the walk and the save. Always returns an empty string.
     */
    private String extractParams(){
        String retString="";
        try {
            // Storage is prepared and the persisted config read before the walk, because
            // getGroupHeader and the '0' fallbacks read mPersistConfig.
            prepareConfigStorage();
            mPersistConfig = getPersistConfig();

            for (int i = 0; i < mCharlist.getLength(); i++) {

                Element eChar = (Element) mCharlist.item(i);
                String characterType = eChar.getAttribute("type");
                Log.d(TAG,i+".Char " + characterType);
                // Types are matched with contains and the header check comes first, so a type
                // containing Constants.ANALYTICS_MGR never reaches the later branches.
                if(characterType.contains(Constants.ANALYTICS_MGR)){
                    getGroupHeader(eChar);
                } else if(characterType.contains("FeatureSwitch")){
                    // Switches are stored only once settings exist, either from this request's
                    // header or from an earlier request on this instance.
                    if(mDaSettings!=null) {
                        extractSwitches(eChar, mDaSettings);
                    }
                }else if(mGroupAction.equals("1")) {
                    // With GroupAction 1, the first characteristic that is neither header nor
                    // FeatureSwitch supplies module levels from all the parms beneath it. The walk
                    // then stops, so later characteristics are not read as DCAs.
                    addLevelBasedModule(eChar);
                    break;
                }else if (characterType.equalsIgnoreCase("GroupDetails")){
                    // GroupDetails only sets the interval. The Details characteristics nested in
                    // it follow in document order and use that interval.
                    getGroupDetailsHeader(eChar);
                }else {
                    // Any other type, such as SmartBattery.Details, is treated as a DCA.
                    addNewDCA(characterType, eChar);
                }
            }
            // The state is copied into mPersistConfig before it is serialised, so the next
            // request's '0' values fall back to what this request set.
            saveConfig();
            serializePersistConfig(mPersistConfig);
        } catch (Exception ex) {
            addErrorMessage("Ex="+ex.getMessage());
            ex.printStackTrace();
        }

        return retString;
    }
    /**
     * StdInterval 9999 selects CustomInterval, and an absent key reads as '0'. parseInt only
     * validates: a non-numeric value throws and ends extraction with an error, while metrics
     * receive the string itself.
     */
    private void getGroupDetailsHeader(Element eChar) throws NumberFormatException {

        mStandardInterval=getValueForKey(eChar,"StdInterval");
        if (mStandardInterval.equalsIgnoreCase("9999")) {
            mStandardInterval = getValueForKey(eChar, "CustomInterval");
        }
        int interval = Integer.parseInt(mStandardInterval);
        Log.d(TAG,"standard interval selected = " + interval);

    }
    private void saveConfig() {
        mPersistConfig.setGroupAction(mGroupAction);
        mPersistConfig.setFileTransportType(mFileTransportType);
        mPersistConfig.setAnalyticsAction(mAnalyticsAction);
        mPersistConfig.setPartialModuleList(mPartialModuleList);
        mPersistConfig.setDcaMap(mDcaMap);
        mPersistConfig.setSetting(mDaSettings);
    }
    /**
     * Reads the header parms and replaces the DCA map and module list with the persisted ones, or
     * with empty ones, so the request edits the stored configuration rather than replacing it.
     */
    private void getGroupHeader(Element eChar) {

        mAnalyticsAction = extractAnalyticsAction(eChar);
        mFileTransportType = extractTransporType(eChar);
        mGroupAction = extractGroupAction(eChar);
        mPartialModuleList=mPersistConfig.getPartialModuleList();
        if(mPartialModuleList==null){
            mPartialModuleList = new ArrayList<>();
        }
        mDcaMap=mPersistConfig.getDcaMap();
        if(mDcaMap==null){
            mDcaMap=new HashMap<>();
        }
        mDaSettings = extractSettings(eChar);
        // ClearData is acted on only by checkClearData, during a disable request.
        mClearData = getValueForKey(eChar, "ClearData");
        mAnalyticsCommand = extractAnalyticsCommand(eChar);
    }

    /**
     * AnalyticsCommand 3 selects CustomCommand. The value is trimmed, and an absent key gives '0'.
     */
    private String extractAnalyticsCommand(Element eChar) {
        String retValue = getValueForKey(eChar, "AnalyticsCommand");
        if (retValue.equals("3")) {
            retValue = getValueForKey(eChar, "CustomCommand");
        }
        if(retValue != null) {
            retValue = retValue.trim();
        }
        return retValue;
    }
    /**
     * GroupAction 0 or absent keeps the persisted value; 1 switches extraction to module levels.
     */
    private String extractGroupAction(Element eChar){
        String retValue = getValueForKey(eChar, "GroupAction");
        if(retValue.equals("0")) {
            retValue = mPersistConfig.getGroupAction();
        }
        return retValue;
    }
    /**
     * DASettings "2" replaces the persisted settings with a fresh DASettings that keeps only the
     * setting itself, which the config header reads. Any other value, including absent, updates
     * the persisted object, or a new one when none was stored.
     */
    private DASettings extractSettings(Element eChar){
        String retValue = getValueForKey(eChar, "DASettings");
        DASettings daSettings = mPersistConfig.getSetting();
        if(daSettings==null){
            daSettings = new DASettings();
        }
        if(retValue.equals("2")){
            daSettings = new DASettings();
            daSettings.setSetting(retValue);

        }else{
            extractsSettingsValues(eChar, daSettings);
        }
        return daSettings;
    }

    /**
     * Stores the raw DASettings value, then merges throttles, engine settings and file upload.
     */
    private void extractsSettingsValues(Element eChar, DASettings daSettings) {
        daSettings.setSetting(getValueForKey(eChar,"DASettings"));
        extractsTrottles(eChar, daSettings);
        extractEngSettings(eChar, daSettings);
        // For EnableFileUpload, absent or '0' keeps the stored value, '1' stores '1', and any
        // other value, such as '2', stores '0'.
        String fileUpload = getValueForKey(eChar,"EnableFileUpload");
        if(!fileUpload.equals("0")){
            if(fileUpload.equals("1")){
                daSettings.setFileUpload("1");
            }else {
                daSettings.setFileUpload("0");
            }

        }
    }

    /**
     * Each value is trimmed. An empty value or '0', which is also what an absent key gives, leaves
     * the stored setting unchanged.
     */
    private void extractEngSettings(Element eChar, DASettings daSettings) {
        String thr;
        thr=getValueForKey(eChar,"LocalUrlForCluster").trim();
        if (thr!= null && !thr.isEmpty() && !thr.equals("0")) {
            daSettings.setLocalUrlForCluster(thr);
        }
        thr=getValueForKey(eChar,"NvFileSizeInBytes").trim();
        if (thr!= null && !thr.isEmpty() && !thr.equals("0")) {
            daSettings.setNvFileSizeInBytes(thr);
        }
        thr=getValueForKey(eChar,"LogFileSizeInBytes").trim();
        if (thr!= null && !thr.isEmpty() && !thr.equals("0")) {
            daSettings.setLogFileSizeInBytes(thr);
        }
        thr=getValueForKey(eChar,"LogLevel").trim();
        if (thr!= null && !thr.isEmpty() && !thr.equals("0")) {
            daSettings.setLogLevel(thr);
        }
        thr=getValueForKey(eChar,"UploadFileSizeInMB").trim();
        if (thr!= null && !thr.isEmpty() && !thr.equals("0")) {
            daSettings.setUploadFileSizeInMB(thr);
        }
        thr=getValueForKey(eChar,"MaxNoOfFiles").trim();
        if (thr!= null && !thr.isEmpty() && !thr.equals("0")) {
            daSettings.setMaxNoOfFiles(thr);
        }
    }

    /**
     * A throttle of 6, or an absent key, takes the Custom value and stores it as the custom
     * throttle unless it is also '0'. Any other value is stored as the plain throttle. For
     * example, DataThrottling 6 with CustomDataThrottling 500 stores a custom throttle of 500.
     */
    private void extractsTrottles(Element eChar, DASettings daSettings) {
        String thr;
        thr=getValueForKey(eChar,"DataThrottling");
        if(thr.equals("0")||thr.equals("6")) {
            thr = getValueForKey(eChar, "CustomDataThrottling");
            if(!thr.equals("0")){
                daSettings.setDataCustomThrottling(thr);
            }

        } else if(!thr.equals("0")) {
            daSettings.setDataThrottling(thr);
        }
        thr=getValueForKey(eChar,"EventsThrottling");
        if(thr.equals("0")||thr.equals("6")) {
            thr=getValueForKey(eChar,"CustomEventsThrottling");
            if(!thr.equals("0")) {
                daSettings.setEventsCustomThrottling(thr);
            }

        }else if(!thr.equals("0")) {
            daSettings.setEventsThrottling(thr);
        }
    }

    /**
     * AnalyticsAction 0 or absent keeps the persisted action, so a request without it does not
     * change enablement.
     */
    private String extractAnalyticsAction(Element eChar) {
        String retValue = getValueForKey(eChar,"AnalyticsAction");
        if(retValue.equals("0")) {
            retValue = mPersistConfig.getAnalyticsAction();
        }
        return retValue;
    }
    /**
     * Reads PersistConfig.ser by Java deserialisation. A missing file (normal before staging), a
     * corrupt stream or an unknown class all yield a new PersistConfig, so whenever this returns,
     * the result is non-null.
     */
    private PersistConfig getPersistConfig(){
        PersistConfig persistConfig = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        boolean isNewConfig = false;
        try {
            fis = new FileInputStream("/enterprise/usr/AnalyticsConfig/PersistConfig.ser");
            ois = new ObjectInputStream(fis);
            persistConfig= (PersistConfig) ois.readObject();
        } catch (FileNotFoundException e) {
            isNewConfig = true;
            Log.w(TAG, "Config file not found, this is expected when device is not staged.");
        } catch (StreamCorruptedException e) {
            isNewConfig = true;
            e.printStackTrace();
        } catch (IOException e) {
            isNewConfig = true;
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            isNewConfig = true;
            e.printStackTrace();
        }
        finally
        {
            if(isNewConfig || persistConfig == null)
            {
                persistConfig = new PersistConfig();
            }
            if(ois!=null){
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(fis!=null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return persistConfig;
    }
    /**
     * Each parm becomes a module named by the parm's name, with the parm's value as its level.
     * contains and remove rely on PartialModule's equals, so a module equal to a stored one
     * replaces it and moves to the end.
     */
    private void addLevelBasedModule(Element eChar) {
        NodeList paramlist = eChar.getElementsByTagName("parm");
        for(int i = 0 ; i < paramlist.getLength() ; i++){
            Element e = (Element) paramlist.item(i);
            PartialModule partialModule = new PartialModule(e.getAttribute("name"));
            partialModule.setmModuleLevel(e.getAttribute("value"));
            if(!mPartialModuleList.contains(partialModule)) {
                mPartialModuleList.add(partialModule);
            }else {
                mPartialModuleList.remove(partialModule);
                mPartialModuleList.add(partialModule);

            }
        }
    }
    /**
     * mkdir creates only the last directory, so /enterprise/usr must already exist. chmod 775 runs
     * on every call, and each chmod ends before the config is read or written.
     */
    private  void prepareConfigStorage() {

        configDir = new File("/enterprise/usr/AnalyticsConfig/");

        try {
            if (!configDir.exists()) {
                configDir.mkdir();
                Util.getUtilInstance().runCommand("chmod 775 /enterprise/usr/AnalyticsConfig/");
            }
            Util.getUtilInstance().runCommand("chmod 775 /enterprise/usr/AnalyticsConfig/");

        } catch (Exception e) {
            addErrorMessage("Exception create dir, ex="+e.getMessage());
            e.printStackTrace();
        }


    }
    /**
     * Overwrites PersistConfig.ser with the whole config; the file is created and chmodded only
     * when it is missing. If the directory is not there, for example because mkdir failed, an
     * error is recorded instead.
     */
    private void serializePersistConfig(PersistConfig persistConfig) {

        FileOutputStream fileOut = null;
        ObjectOutputStream objectOut = null;
        if (configDir.isDirectory()) {
            configFile = new File("/enterprise/usr/AnalyticsConfig/PersistConfig.ser");
            try {
                if (!configFile.exists()) {
                    configFile.createNewFile();
                    Util.getUtilInstance().runCommand("chmod 775 /enterprise/usr/AnalyticsConfig/PersistConfig.ser");
                }
                fileOut =
                        new FileOutputStream(configFile);
                objectOut = new ObjectOutputStream(fileOut);
                objectOut.writeObject(persistConfig);
            } catch (IOException e) {
                addErrorMessage("Exception write config, ex="+e.getMessage());
                e.printStackTrace();
            } finally {
                if (objectOut != null) {
                    try {
                        objectOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileOut != null) {
                    try {
                        fileOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            addErrorMessage("Path:/enterprise/usr/AnalyticsConfig/PersistConfig.ser is not accessible!");
        }
    }

    /**
     * Maps TransportMethod codes to names: 1 is Cloud, 2 FileBased, 3 FileCloudBased, and anything
     * else, such as 7, FileBased. A value of 0 or absent reuses the persisted name, and an empty,
     * missing or '1' persisted value becomes Cloud.
     */
    private String extractTransporType(Element eChar){
        String retValue = getValueForKey(eChar,"TransportMethod");
        if(retValue.equals("0")){
            retValue = mPersistConfig.getFileTransportType();
            if(retValue == null || retValue.isEmpty() || retValue.equals("1") ){
                retValue = "Cloud";
            }
        }else{
            if(retValue.equals("1")){
                retValue = "Cloud";
            }else if(retValue.equals("2")){
                retValue = "FileBased";
            }else if(retValue.equals("3")){
                retValue = "FileCloudBased";
            }else{
                retValue = "FileBased";
            }
        }
        return retValue;
    }
    /**
     * Returns the value of the first parm beneath eChar whose name matches exactly, nested
     * characteristics included, or '0' when none does; callers treat that '0' as not set. Because
     * the header element contains the whole request, a key read from it is found at its first
     * occurrence in document order.
     */
    private String getValueForKey(Element eChar, String key){
        String param_name;
        String retValue = "0";
        NodeList paramlist = eChar.getElementsByTagName("parm");
        for(int i = 0 ; i < paramlist.getLength() ; i++) {

            Element e = (Element) paramlist.item(i);
            param_name = e.getAttribute("name");
            if (param_name.equals(key)) {
                retValue = e.getAttribute("value");

                break;
            }
        }
        return retValue;
    }
    /**
     * The DCA key is the type before .Details, so SmartBattery.Details gives SmartBattery. split
     * takes a regex, so the dot matches any character.
     */
    private void addNewDCA(String dcaName, Element eChar) throws NumberFormatException {
        String name = "";
        String dcaKey = dcaName.split(".Details")[0];
        if (dcaKey.isEmpty()) {
            addErrorMessage("Invalid DCA Name");
        } else {
            Log.d(TAG,"Metric Name = " + dcaKey);
            NodeList paramlist = eChar.getElementsByTagName("parm");

            // buildNewMetric returns the index of the last parm it consumed, and the loop's i++
            // moves past it, so name, action, condition and threshold parms are read as one group.
            for (int i = 0; i < paramlist.getLength(); i++) {
                Element e = (Element) paramlist.item(i);
                name = e.getAttribute("name");
                // A standard name set to Custom is skipped. The loop goes on to later parms, where
                // a name containing Constants.CUSTOMMETRICNAME starts the metric.
                if(name.contains(Constants.STDMETRICNAME) && e.getAttribute("value").equalsIgnoreCase("Custom")){
                    continue;
                } else if (name.contains(Constants.STDMETRICNAME) || name.contains(Constants.CUSTOMMETRICNAME)){
                    i = buildNewMetric(paramlist, i, dcaKey);
                }
            }
        }

    }
    /**
     * Uses the same pairing as addNewDCA: each Switch parm not set to Custom is read together with
     * the parm after it as its action.
     */
    private void extractSwitches(Element eChar, DASettings settings) {
        String name = "";

        NodeList paramlist = eChar.getElementsByTagName("parm");
        for (int i = 0; i < paramlist.getLength(); i++) {
            Element e = (Element) paramlist.item(i);
            name = e.getAttribute("name");
            if(name.contains("Switch") && e.getAttribute("value").equalsIgnoreCase("Custom")){
                continue;
            } else if (name.contains("Switch") || name.contains("CustomSwitch")){
                i = addSwitch(paramlist, i, settings);
            }
        }


    }
    /**
     * Stores name to action in the settings' switch map, with spaces in the name turned to
     * underscores. When the next parm is not a SwitchAction, or there is none, the action is '0'
     * and the index steps back so the loop reads that parm again. For example, Slot1Switch=ANR
     * followed by Slot1SwitchAction=1 stores ANR to 1 and returns i+1.
     */
    private int addSwitch(NodeList paramlist, int i, DASettings settings) {

        String actionName;
        Map<String,String> settingsMap=settings.getFeatureSwitchs();
        String metricName = ((Element)paramlist.item(i)).getAttribute("value");
        metricName=metricName.replace(' ','_');
        i++;
        Element e = (Element) paramlist.item(i);
        actionName = e == null ? "" : e.getAttribute("name");
        String action = "0";
        if (actionName.contains("SwitchAction")) {
            action = e.getAttribute("value");
            if (action == null)
                action="0";
        } else {
            i--;
        }
        if(metricName!=null){
            settingsMap.put(metricName,action);
        }

        return i;
    }
    /**
     * Reads the metric name at i, then an action at i+1 if that parm's name contains
     * Constants.METRICACTION, then an optional condition and threshold, and returns the last
     * consumed index. Without an action parm, the index steps back and the metric goes to
     * addNewMetricToCollection without an action from the request.
     */
    private int buildNewMetric(NodeList paramlist, int i, String dcaName) throws NumberFormatException {
        Metric newMetric;
        String actionName;
        String metricName = ((Element) paramlist.item(i)).getAttribute("value");

        if (metricName != null) {
            newMetric = new Metric(metricName);
            i++;
            Element e = (Element) paramlist.item(i);
            actionName = e == null ? "" : e.getAttribute("name");
            if (actionName.contains(Constants.METRICACTION)) {
                newMetric.setMetricAction(e.getAttribute("value"));
                if (newMetric.getMetricAction() == null)
                    newMetric.setMetricAction("0");
                i=buildCondition(paramlist, i, newMetric);
            }else
            {
                i--;
            }
            addNewMetricToCollection(newMetric, metricName, dcaName);
        }
        return i;
    }
    /**
     * Action 0 removes the metric. Any other action stamps it with the current mStandardInterval
     * and adds it to its DCA, creating the DCA on first use. For example, BatteryLevel with action
     * 1 after a GroupDetails of 60 is stored with interval 60 under SmartBattery.
     */
    private void addNewMetricToCollection(Metric newMetric, String metricName, String dcaName) {
        if (newMetric.getMetricAction().equalsIgnoreCase("0")){
            // remove metric
            Log.d(TAG,"disable reuest for metric = " + metricName);
            removeEventMetricFromDca(dcaName, metricName);
        }else{
            newMetric.setInterval(mStandardInterval);
            if(!mDcaMap.containsKey(dcaName)){
                DataCollectionAgent newDca;
                newDca=  new DataCollectionAgent(dcaName);
                addMetricEventToMap(newMetric, metricName, newDca);
                mDcaMap.put(dcaName, newDca);
            }else{
                DataCollectionAgent oldDca;
                oldDca = mDcaMap.get(dcaName);
                addMetricEventToMap(newMetric, metricName, oldDca);
            }
        }
    }
    /**
     * Names in Constants.DEFAULT_CONFIG_LIST stay in the metric map when disabled; the event map
     * entry is removed either way.
     */
    private void removeEventMetricFromDca(String dcaName, String metricName) {
        Map<String,Metric> eventMetricMap;

        if (mDcaMap.containsKey(dcaName)) {
            eventMetricMap =mDcaMap.get(dcaName).getMetricMap();
            if(eventMetricMap.containsKey(metricName)) {
                if(!Constants.DEFAULT_CONFIG_LIST.contains(metricName)) {
                    eventMetricMap.remove(metricName);
                }else {
                    Log.w(TAG,metricName + " is default metric, it can not be disabled!");
                }
            }
            eventMetricMap =mDcaMap.get(dcaName).getEventMap();
            if(eventMetricMap.containsKey(metricName)) {
                eventMetricMap.remove(metricName);
            }
        }

    }
    /**
     * A metric with a non-empty condition goes to the DCA's event map and any other to its metric
     * map; an existing entry with the same name is replaced.
     */
    private void addMetricEventToMap(Metric newMetric, String metricName, DataCollectionAgent newDca) {
        if(newMetric.getCondition()!=null && !newMetric.getCondition().isEmpty())
        {
            Map<String,Metric> eventMetricMap = newDca.getEventMap();
            checkMetricAdd(metricName, newMetric, eventMetricMap);
        }else{
            Map<String,Metric> metricMap = newDca.getMetricMap();
            checkMetricAdd(metricName, newMetric, metricMap);
        }


    }
    private void checkMetricAdd(String metricName, Metric newMetric, Map<String,Metric> metricMap) {
        if(metricMap.containsKey(metricName)){
            metricMap.remove(metricName);
            metricMap.put(metricName,newMetric);
        }else{
            metricMap.put(metricName,newMetric);
        }
    }
    /**
     * Reads the parm after the action. If its name contains Constants.CONDITION, getEventCondition
     * maps the code and an optional threshold parm after it is stored; otherwise the condition is
     * set to '' and the index steps back. Returns the last consumed index.
     */
    private int buildCondition(NodeList paramlist, int i, Metric newMetric) throws NumberFormatException {
        String actionName;
        Element e = (Element) paramlist.item(++i);
        if(e == null)
        {
            i--;
        } else {
            actionName = e.getAttribute("name");
            if (actionName.contains(Constants.CONDITION)) {
                newMetric.setCondition(getEventCondition(e.getAttribute("value")));
                Element e1 = (Element) paramlist.item(++i);
                actionName = e1 == null ? "" : e1.getAttribute("name");
                if (actionName.contains(Constants.THRESHOLD)) {
                    newMetric.setThreshouldValue(e1.getAttribute("value"));
                    // Parsed only to check that the threshold is an integer: a non-numeric value
                    // throws and ends extraction with an error.
                    int th = Integer.parseInt(e1.getAttribute("value"));
                    Log.d(TAG,"ThreshouldValue = " + th);
                }else {
                    newMetric.setThreshouldValue("");
                    i--;
                }
            }else {
                newMetric.setCondition(getEventCondition(""));
                i--;
            }
        }
        return i;
    }

    /**
     * Maps codes 1 to 5 to EQ, LT, GT, LE and GE. Any other value, including '', is returned
     * unchanged, and '' marks a plain metric.
     */
    private String getEventCondition(String value){
        String condition=value;
        if(value.equals("1")){
            condition="EQ";
        }else if(value.equals("2")){
            condition="LT";
        }else if(value.equals("3")){
            condition="GT";
        }else if(value.equals("4")){
            condition="LE";
        }else if(value.equals("5")){
            condition="GE";
        }
        return condition;
    }

    // Refuse DOCTYPE declarations so external entities are never resolved
    private static void disableExternalEntities(DocumentBuilderFactory dbf) {
        try {
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // Reached when the parser does not support that feature; the fallback only stops
            // entity references from being expanded.
            dbf.setExpandEntityReferences(false);
        }
    }

    /**
     * Parses the request into a DOM and returns null after logging any parse failure.
     */
    private Document getDomElement(String xml){
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        disableExternalEntities(dbf);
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

    /**
     * True when the text has any characteristic-error or parm-error element under
     * wap-provisioningdoc, or cannot be parsed. Empty text counts as no error, which is how the
     * empty success result of parseXmlRequestString passes.
     */
    public boolean isErrorsInMXResponse(String mxResponse) {
        boolean foundErrors = false;
        if(mxResponse.isEmpty()){
            Log.d(TAG,"in ErrorsInMXResponse, xml is empty, return no error found");
            return foundErrors;
        }
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        disableExternalEntities(dbf);
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader("<?xml version=\"1.0\"?>" + mxResponse));
            try {
                Document doc = db.parse(is);
                NodeList dsdlist = doc.getElementsByTagName("wap-provisioningdoc");
                for (int k = 0; k < dsdlist.getLength(); k++) {
                    Element dsdelement = (Element) dsdlist.item(k);
                    NodeList errorlist = dsdelement.getElementsByTagName("characteristic-error");
                    for (int i = 0; i < errorlist.getLength(); i++) {
                        Element errorelement = (Element) errorlist.item(i);
                        Log.e("Characteristic-Error, Failed to process DSD setting of type" + errorelement.getAttribute("type"), "Error Message:" + errorelement.getAttribute("desc"));
                        foundErrors = true;
                    }
                    errorlist = dsdelement.getElementsByTagName("parm-error");
                    for (int i = 0; i < errorlist.getLength(); i++) {
                        Element errorelement = (Element) errorlist.item(i);
                        Log.e("Param-Error", errorelement.getAttribute("desc"));
                        foundErrors = true;
                    }
                }
            } catch (SAXException e) {
                foundErrors = true;
                Log.e("Error While processing MX response ", e.getMessage());
            } catch (IOException e) {
                foundErrors = true;
                Log.e("Error While processing MX response ", e.getMessage());
            }
        } catch (ParserConfigurationException e) {
            foundErrors = true;
            Log.e("Error While processing MX response ", e.getMessage());

        }
        return foundErrors;
    }
    /**
     * Removes double quotes from the message and appends it with the prefix 'AMC, ' and no
     * separator, so two calls with a and b give 'AMC, aAMC, b'.
     */
    public static void addErrorMessage(String message) {
        if (mErrorString == null) {
            mErrorString = new StringBuilder();
        }
        String newMssg = message.replaceAll("\"","");
        mErrorString.append("AMC, " + newMssg);

    }
    private String getErrorMessage() {
        return mErrorString != null ? mErrorString.toString() : "";
    }
    /**
     * Drops the buffer, so getErrorMessage returns '' until the next addErrorMessage call.
     */
    private void inValidateError() {
        mErrorString = null;
    }

    /**
     * Builds a one-entry Query Error document on the request's AnalyticsMgr characteristic. When
     * genReturnXMLDoc gives null, the raw error text is returned instead.
     */
    private String returnErrorToMx(String keyName, String mess, String error, String mxRequest) {
        String lines = null;
        String[] returnKeyNameArray = new String[1];
        String[] returnValueArray = new String[1];
        String[] returnError = new String[1];
        returnKeyNameArray[0] = keyName;
        returnValueArray[0] = mess;
        returnError[0] = error;
        XmlDoc return_doc = XmlHelper.genReturnXMLDoc(new XmlDoc(mxRequest), "AnalyticsMgr", "Query Error", returnKeyNameArray, returnValueArray, returnError);
        if (return_doc != null)
            lines = return_doc.toXmlWholeDoc(false);
        else lines = error;
        Log.e(TAG, error);
        return lines;
    }

    @Override
    public void onStagingComplete(String responseData) {

    }
}
