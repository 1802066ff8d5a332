/*
 * Holds the configuration lines for one sampling group. The constructor writes the Group and
 * SampleMinutes header lines, and each add call appends one SampleElement line in call order.
 * SystemManager metrics are held back in a separate list and added as one combined line when
 * getFinalGroupConfig is called.
 */
package com.symbol.mxmf.csp.analyticsmgr.business;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IntervalMetrics implements Serializable {

	static final long serialVersionUID = 1818110406266852300L;
	private String mGroupName;
	private String mInterval;

	private List<String> mGroupContent = new ArrayList<String>();
	private List<String> mSystemManager = new ArrayList<String>();

	private String mTransportType;
	String mAnalyticsAction;
	
	public IntervalMetrics(String groupName, String interval, String transType, String analyticsAction) {
		this.mGroupName = groupName;
		this.mInterval = interval;
		this.mTransportType = transType;
		this.mAnalyticsAction = analyticsAction;
		initContent();
	}

	public String getInterval() {
		return this.mInterval;
	}

	private void initContent() {

		mGroupContent.add("Group " + mGroupName);
		mGroupContent.add("SampleMinutes " + mInterval);
		
	}

	public void addMetricEntry(String pluginName, String metric) {

		// SystemManager metrics are not written one per line but gathered
		// into a single GetSystemInfo entry
		if (pluginName.equalsIgnoreCase("SystemManager")) {
			mSystemManager.add(metric); // Add to list (below it will be
										// consolidated)
		} else {
			// For example, plugin WlanStats with metric Foo gives "SampleElement WlanStats
			// GetFoo=Foo {Group=$GROUP} {}".
			mGroupContent.add("SampleElement " + pluginName + " Get" + metric + "=" + metric + " {Group=$GROUP} {}");
		}

	}

	public void addMetricLevelEntry(String pluginName, String metric) {

		// Unlike metric lines, there is no space before "{}". For example, "SampleElement
		// CommonTools LowCollectionLevel=LowCollectionLevel{}".
		mGroupContent.add("SampleElement " + pluginName + " " + metric + "=" + metric + "{}");
	}

	/**
	 * Returns the internal list itself, not a copy, with any combined SystemManager line appended
	 * after all the other entries.
	 */
	public List<String> getFinalGroupConfig() {
		getConsolidateConfig();
		return mGroupContent;
	}

	private void getConsolidateConfig() {

		if (!mSystemManager.isEmpty()) {
			String content = getinnerContent();
			mGroupContent.add("SampleElement SystemManager GetSystemInfo {} " + content);

		}
	}

	/**
	 * Builds the entry list, for example ["A","B"] gives "{A=A,B=B}", with the trailing comma
	 * removed.
	 */
	private String getinnerContent() {
		String content = "{";

		for (String entry : mSystemManager) {

			content = content + entry + "=" + entry + ",";

		}
		if (content.endsWith(",")) {

			content = content.substring(0, content.length() - 1);

		}
		return content + "}";
	}

}
