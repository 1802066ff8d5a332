package com.symbol.mxmf.csp.analyticsmgr.business;

import com.symbol.mxmf.csp.analyticsmgr.common.DASettings;
import com.symbol.mxmf.csp.analyticsmgr.dca.DataCollectionAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Persisted analytics state. The fields are not transient, so the stored DASettings,
 * DataCollectionAgent and PartialModule objects must be serializable too.
 */
public class PersistConfig implements Serializable {

	private static final long serialVersionUID = -1998219219489917760L;

	private List<PartialModule> mPartialModuleList = null;
	private String mFileTransportType = "";
	private String mAnalyticsAction = "";
	private String mGroupAction = "";

	private DASettings mDaSettings = null;

	private Map<String, DataCollectionAgent> mDcaMap = null;

	/**
	 * Defaults are an empty module list and DCA map, "1" for transport type, analytics action and
	 * group action, and a new DASettings.
	 */
	PersistConfig() {
		mPartialModuleList = new ArrayList<>();
		mDcaMap = new HashMap<>();
		mFileTransportType = "1";
		mAnalyticsAction = "1";
		mGroupAction = "1";
		mDaSettings = new DASettings();
	}

	/**
	 * @return the mDaSettings
	 */
	public DASettings getSetting() {
		return mDaSettings;
	}

	/**
	 * @param daSettings the mDaSettings to set
	 */
	public void setSetting(DASettings daSettings) {
		this.mDaSettings = daSettings;
	}

	/**
	 * @return the mPartialModuleList
	 */
	public List<PartialModule> getPartialModuleList() {
		// Returns the stored list itself, so changes by the caller change this object.
		return mPartialModuleList;
	}

	/**
	 * @param mPartialModuleList
	 *            the mPartialModuleList to set
	 */
	public void setPartialModuleList(List<PartialModule> mPartialModuleList) {
		// The list is kept as given, with no copy or null check.
		this.mPartialModuleList = mPartialModuleList;
	}

	/**
	 * @return the mFileTransportType
	 */
	public String getFileTransportType() {
		return mFileTransportType;
	}

	/**
	 * @param mFileTransportType
	 *            the mFileTransportType to set
	 */
	public void setFileTransportType(String mFileTransportType) {
		this.mFileTransportType = mFileTransportType;
	}

	/**
	 * @return the mAnalyticsAction
	 */
	public String getAnalyticsAction() {
		return mAnalyticsAction;
	}

	/**
	 * @param mAnalyticsAction
	 *            the mAnalyticsAction to set
	 */
	public void setAnalyticsAction(String mAnalyticsAction) {
		this.mAnalyticsAction = mAnalyticsAction;
	}

	/**
	 * @return the mGroupAction
	 */
	public String getGroupAction() {
		return mGroupAction;
	}

	/**
	 * @param mGroupAction
	 *            the mGroupAction to set
	 */
	public void setGroupAction(String mGroupAction) {
		this.mGroupAction = mGroupAction;
	}

	/**
	 * @return the mDcaMap
	 */
	public Map<String, DataCollectionAgent> getDcaMap() {
		// Returns the stored map itself; changes by the caller are visible here.
		return mDcaMap;
	}

	/**
	 * @param dcaMap
	 *            the mDcaMap to set
	 */
	public void setDcaMap(Map<String, DataCollectionAgent> dcaMap) {
		this.mDcaMap = dcaMap;
	}

}
