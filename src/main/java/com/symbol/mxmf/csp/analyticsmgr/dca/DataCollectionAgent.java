package com.symbol.mxmf.csp.analyticsmgr.dca;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * This class can be used to configure any Data collection Agent, holding its
 * metrics and events by name.
 */
public class DataCollectionAgent implements Serializable
{
    /**
     * Kept fixed so previously serialized agents keep deserializing.
     */
    private static final long serialVersionUID = -6512590844701741778L;

    // Data Collection Agent Name. eg, Battery
    private String mDcaName;

	public String getDcaName() {
		return mDcaName;
	}

    private Map<String, Metric> mMetricMap;

    private Map<String, Metric> mEventMap;

    /**
     * Both maps start empty, so the getters return null only after a setter is given null.
     */
    public DataCollectionAgent(String dcaName)
    {
        this.mDcaName = dcaName;
        setmMetricMap(new HashMap<String, Metric>());
        setEventMap(new HashMap<String, Metric>());
    }

    public Map<String, Metric> getMetricMap()
    {
        return mMetricMap;
    }

    /**
     * Keeps the given map itself, not a copy; later changes by the caller show here.
     */
    public void setmMetricMap(Map<String, Metric> map)
    {
        this.mMetricMap = map;
    }

    public Map<String, Metric> getEventMap()
    {
        return mEventMap;
    }

    public void setEventMap(Map<String, Metric> eventMap)
    {
        this.mEventMap = eventMap;
    }
}
