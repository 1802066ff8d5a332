/*
 * Builds a line-based analytics configuration text from data collection agents, module collection
 * levels and device settings. The constructor makes sure the config directory exists, then fills
 * mIntervalMap, first with each agent's metrics under their own interval and then with each
 * module's collection level under an interval derived from that level.
 * GetConfigStringForGroupLevel later joins a settings header, the lines of every interval group
 * and one JSON event line per agent, one entry per line. Exceptions in these steps are reported
 * through AnalyticsMgrCSPProcess.addErrorMessage and are not thrown to the caller.
 */
package com.symbol.mxmf.csp.analyticsmgr.business;

import android.util.Log;

import com.symbol.mxmf.csp.analyticsmgr.common.Constants;
import com.symbol.mxmf.csp.analyticsmgr.common.DASettings;
import com.symbol.mxmf.csp.analyticsmgr.common.Util;
import com.symbol.mxmf.csp.analyticsmgr.dca.DataCollectionAgent;
import com.symbol.mxmf.csp.analyticsmgr.dca.Metric;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConstructConfig {
	private static final String TAG = ConstructConfig.class.getSimpleName();
	String mXmlVersion;
	String mTransportType;
	String mAnalyticsAction;
	Map<String, DataCollectionAgent> mDcaMap = null;

	/**
	 * Keyed by the interval string, so agent metrics and module levels with the same interval
	 * share one group: a metric with interval "30" and a module at level "3" both end up in group
	 * "30".
	 */
	Map<String, IntervalMetrics> mIntervalMap = new HashMap<String, IntervalMetrics>();

	File configDir = null;
	File configFile = null;

	private String mAnalyticsCommand = "";
	private DASettings mDaSettings = null;

	/**
	 * The steps run in a fixed order: storage, then agent metrics, then module levels, so within a
	 * group the metric lines come before the level lines. mAnalyticsCommand is only read later, by
	 * populateCfgHeader.
	 */
	public ConstructConfig(Map<String, DataCollectionAgent> dcaMap, List<PartialModule> mPartialModuleList,
			String transportType, String analyticsAction, DASettings daSettings, String analyticsCommand) {

		this.mDcaMap = dcaMap;
		this.configDir = new File("/enterprise/usr/AnalyticsConfig/");

		this.mTransportType = transportType;
		this.mAnalyticsAction = analyticsAction;
		this.mDaSettings = daSettings;

		prepareConfigStorage();
		prepareConfigForMetricsEvents();
		prepareConfigForGroupLevel(mPartialModuleList);

		mAnalyticsCommand = analyticsCommand;

	}

	/**
	 * Lines are appended to sb only after all content has been gathered. If any step throws, for
	 * example a null analytics command in the header, the error is recorded and an empty string is
	 * returned. Groups follow the HashMap's iteration order, which is not sorted by interval.
	 */
	public String GetConfigStringForGroupLevel() {

		Log.d(TAG, "**Final Config For Group Level ****");
		StringBuilder sb = new StringBuilder();
		try {

			List<String> content = new ArrayList<String>();
			populateCfgHeader(content);

			Collection<IntervalMetrics> list = mIntervalMap.values();
			for (IntervalMetrics gconf : list) {
				content.addAll(gconf.getFinalGroupConfig());
			}

			getEventConfig(content);

			for (String line : content) {
				sb.append(line + "\n");
			}
			Log.d(TAG, sb.toString());
		} catch (Exception ex) {
			AnalyticsMgrCSPProcess.addErrorMessage("Exception:get config string, ex=" + ex.getMessage());
		}

		Log.d(TAG, "**END For Group Level ****");
		return sb.toString();
	}

	/**
	 * Each agent with at least one event adds one line of the form SampleEvent <plugin>
	 * {"event":[{Condition,Threshold,Alias,Name},...]}. Alias and Name both take the metric name.
	 * A JSONException on one event drops only that event, and agents with no events add no line.
	 */
	private void getEventConfig(List<String> content) {

		Iterator<Entry<String, DataCollectionAgent>> mainit = mDcaMap.entrySet().iterator();
		while (mainit.hasNext()) {
			Map.Entry<String, DataCollectionAgent> mainPairs = mainit.next();

			Iterator<Entry<String, Metric>> it = mainPairs.getValue().getEventMap().entrySet().iterator();
			JSONObject jsonPlugin = new JSONObject();
			JSONArray jsonArr = new JSONArray();

			while (it.hasNext()) {

				Map.Entry<String, Metric> pairs = it.next();
				JSONObject jsonObject = new JSONObject();
				try {

					jsonObject.put("Condition", pairs.getValue().getCondition());
					jsonObject.put("Threshold", pairs.getValue().getThreshouldValue());
					jsonObject.put("Alias", pairs.getValue().getMetricName());
					jsonObject.put("Name", pairs.getValue().getMetricName());
					Log.d(TAG, "Event JSON: " + jsonObject.toString());
					jsonArr.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();

				}

			}

			try {
				if (jsonArr.length() > 0) {
					jsonPlugin.put("event", jsonArr);
					String eventContent = "SampleEvent " + getPlugInName(mainPairs.getValue().getDcaName()) + " " + jsonPlugin.toString();
					Log.d(TAG, "Events content = " + eventContent);
					content.add(eventContent);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}

	}

	/**
	 * When the setting is "2", fixed values (uploads off, throttling 0) are written and the
	 * feature switches and engineering settings are left out. The AnalyticsCommand line is left
	 * out when the command is "0".
	 */
	private void populateCfgHeader(List<String> content) {
		content.add("DSDVersion " + Constants.DSD_VERSION);
		content.add("TransportType " + mTransportType);

		if (!mAnalyticsCommand.equalsIgnoreCase("0"))
			content.add("AnalyticsCommand " + mAnalyticsCommand);

		if (mDaSettings.getSetting().equalsIgnoreCase("2")) {
			content.add("FileUpload " + "false");
			content.add("DataThrottling 0");
			content.add("EventsThrottling 0");
			content.add("RestrictSelfUpdateWiFi false");

		} else {
			content.add("DataThrottling " + mDaSettings.getDataThrottling());
			content.add("EventsThrottling " + mDaSettings.getEventsThrottling());

			populateSwitches(content);
			populateEngSettings(content);
		}
	}

	private void populateSwitches(List<String> content) {
		if (mDaSettings != null) {
			Map<String, String> sw = mDaSettings.getFeatureSwitchs();

			if (sw != null) {
				Set<String> keys = sw.keySet();
				for (String key : keys) {
					// A switch is written as true only when its value is exactly "1". For example
					// "1" gives "key true", while "0" or any other text gives "key false".
					content.add(key + " " + sw.get(key).equals("1"));
				}
			}

		}

	}

	/**
	 * Each value is trimmed and written only when it is non-empty and not "0". For example " 5 "
	 * for the log level gives "LogLevel 5", and "0" writes nothing.
	 */
	private void populateEngSettings(List<String> content) {
		String thr = mDaSettings.getLocalUrlForCluster().trim();
		if (thr != null && !thr.isEmpty() && !thr.equals("0"))
			content.add("LocalUrlForCluster " + thr);

		thr = mDaSettings.getNvFileSizeInBytes().trim();
		if (thr != null && !thr.isEmpty() && !thr.equals("0"))
			content.add("NvFileSizeInBytes " + thr);

		thr = mDaSettings.getLogFileSizeInBytes().trim();
		if (thr != null && !thr.isEmpty() && !thr.equals("0"))
			content.add("LogFileSizeInBytes " + thr);

		thr = mDaSettings.getLogLevel().trim();
		if (thr != null && !thr.isEmpty() && !thr.equals("0"))
			content.add("LogLevel " + thr);

		thr = mDaSettings.getUploadFileSizeInMB().trim();
		if (thr != null && !thr.isEmpty() && !thr.equals("0"))
			content.add("UploadFileSizeInMB " + thr);

		thr = mDaSettings.getMaxNoOfFiles().trim();
		if (thr != null && !thr.isEmpty() && !thr.equals("0"))
			content.add("MaxNoOfFiles " + thr);

	}

	/**
	 * Level "1" modules are skipped. Levels "2", "3" and "4" go to the groups "60", "30" and "10"
	 * as Low, Medium and High. Any other level falls through both switches, so it lands in group
	 * "0" as LowCollectionLevel. Module names go through the same plugin-name mapping as agent
	 * names.
	 */
	private void prepareConfigForGroupLevel(List<PartialModule> mPartialModuleList) {

		try {

			for (PartialModule module : mPartialModuleList) {
				String moduleName = module.getmModuleName();
				String moduleLevel = module.getmModuleLevel();
				String moduleInterval = getInterval(moduleLevel);

				if (moduleLevel.equals("1")) {
					continue;
				}

				if (!mIntervalMap.containsKey(moduleInterval)) {
					IntervalMetrics intervalMetric = new IntervalMetrics(moduleInterval, moduleInterval, mTransportType, mAnalyticsAction);
					intervalMetric.addMetricLevelEntry(getPlugInName(moduleName), getLevelForModule(moduleLevel));
					mIntervalMap.put(moduleInterval, intervalMetric);

				} else {
					IntervalMetrics intervalMetric = mIntervalMap.get(moduleInterval);
					intervalMetric.addMetricLevelEntry(getPlugInName(moduleName), getLevelForModule(moduleLevel));

				}

			}

		} catch (Exception e) {
			AnalyticsMgrCSPProcess.addErrorMessage("Exception:Prepare config string, ex=" + e.getMessage());
		}
	}

	/**
	 * Each metric is appended to the group for its own interval, and the group is created the
	 * first time that interval appears.
	 */
	private void prepareMetrics(Iterator<Entry<String, Metric>> it, String dcaName) {
		while (it.hasNext()) {
			Map.Entry<String, Metric> pairs = it.next();

			Metric metric = pairs.getValue();
			IntervalMetrics intervalMetrics;

			if (mIntervalMap.containsKey(metric.getInterval())) {
				intervalMetrics = mIntervalMap.get(metric.getInterval());
				intervalMetrics.addMetricEntry(getPlugInName(dcaName), metric.getMetricName());

			} else {
				intervalMetrics = new IntervalMetrics(metric.getInterval(), metric.getInterval(), mTransportType, mAnalyticsAction);
				intervalMetrics.addMetricEntry(getPlugInName(dcaName), metric.getMetricName());
				mIntervalMap.put(metric.getInterval(), intervalMetrics);
			}

		}
	}

	/**
	 * An empty agent map adds nothing. A null map throws a NullPointerException, which is caught
	 * here and recorded as an error.
	 */
	public void prepareConfigForMetricsEvents() {

		try {

			if (!mDcaMap.isEmpty()) {

				Collection<DataCollectionAgent> list = mDcaMap.values();
				for (DataCollectionAgent dca : list) {
					Log.d(TAG, "->CahrName: " + dca.getDcaName());
					Map<String, Metric> parms = dca.getMetricMap();

					Iterator<Entry<String, Metric>> it = parms.entrySet().iterator();

					prepareMetrics(it, dca.getDcaName());

				}

			}

		} catch (Exception ex) {
			AnalyticsMgrCSPProcess.addErrorMessage("Exception prepare config, ex=" + ex.getMessage());
			ex.printStackTrace();
		}

	}

	private String getLevelForModule(String moduleLevel) {
		String returnLevel;
		switch (moduleLevel) {
		case "3":
			returnLevel = "MediumCollectionLevel";
			break;
		case "4":
			returnLevel = "HighCollectionLevel";
			break;
		case "2":
		default:
			returnLevel = "LowCollectionLevel";
			break;
		}
		return returnLevel;
	}

	/**
	 * The returned value becomes the group key and its SampleMinutes value, so level "4" samples
	 * every 10 minutes.
	 */
	private String getInterval(String moduleLevel) {

		String retInterval;
		switch (moduleLevel) {
		case "3":
			retInterval = "30";
			break;
		case "4":
			retInterval = "10";
			break;
		case "2":
			retInterval = "60";
			break;
		case "1":
		default:
			retInterval = "0";
			break;
		}
		return retInterval;
	}

	/**
	 * mkdir creates only the last path component. The chmod runs only when this call creates the
	 * directory, so an existing directory keeps its permissions.
	 */
	private void prepareConfigStorage() {
		try {

			if (!configDir.exists()) {
				configDir.mkdir();
				Util.getUtilInstance().runCommand("chmod 775 /enterprise/usr/AnalyticsConfig/");
			}

		} catch (Exception ex) {
			AnalyticsMgrCSPProcess.addErrorMessage("Exception create dir, ex=" + ex.getMessage());
			ex.printStackTrace();
		}

	}

	/**
	 * Several agent names map to the same plugin: battery, memory and CPU agents all map to
	 * CommonTools. Unknown names are returned unchanged. A null name throws, because switching on
	 * a null String throws a NullPointerException.
	 */
	private String getPlugInName(String dcaName) {
		String pluginName;
		switch (dcaName) {
		case "WLANPerf":
			pluginName = "WlanStats";
			break;
		case "WWANPerf":
			pluginName = "WwanStats";
			break;
		case "GPSInfo":
			pluginName = "GPSInfo";
			break;
		case "SystemInfo":
			pluginName = "SystemManager";
			break;
		case "SmartBatteryStatus":
		case "SmartBattery":
		case "BatteryStatus":
		case "MemoryUsage":
		case "MemoryTotals":
		case "CPUUsage":
			pluginName = "CommonTools";
			break;
		default:

			pluginName = dcaName;
			break;
		}
		return pluginName;

	}

}
