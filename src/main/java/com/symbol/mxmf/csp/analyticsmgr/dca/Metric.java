/*
 * Holds one metric's name together with its interval, action, condition and threshold as strings.
 * Only the name is set at construction. Identity depends on the name alone: equals and hashCode
 * both look only at mMetricName. Metrics that differ in any other field therefore count as equal
 * in sets and as map keys.
 */
package com.symbol.mxmf.csp.analyticsmgr.dca;

import java.io.Serializable;
import java.util.Objects;

/**
 * This class is used to hold the metadata of a single metric.
 */
public class Metric implements Serializable
{
    private static final long serialVersionUID = 2899975574817696816L;

    // metric name
    private String mMetricName;

    // interval
    private String mInterval;

    // Metric Action
    private String mMetricAction;

    // Condition
    private String mCondition;

    // Threshold value
    private String mThreshouldValue;

    public Metric(String name)
    {
        this.mMetricName = name;
    }

    public String getMetricName()
    {
        return mMetricName;
    }

    public void setMetricName(String param)
    {
        this.mMetricName = param;
    }

    public String getInterval()
    {
        return mInterval;
    }

    public void setInterval(String interval)
    {
        this.mInterval = interval;
    }

    public String getCondition()
    {
        return mCondition;
    }

    public void setCondition(String condition)
    {
        this.mCondition = condition;
    }

    public String getThreshouldValue()
    {
        return mThreshouldValue;
    }

    public void setThreshouldValue(String threshouldValue)
    {
        this.mThreshouldValue = threshouldValue;
    }

    public String getMetricAction()
    {
        // The read writes "0" into the field, so the action is never null after a get.
        if (mMetricAction == null)
        {
            mMetricAction = "0"; // default when not set
        }
        return mMetricAction;
    }

    public void setMetricAction(String mMetricAction)
    {
        this.mMetricAction = mMetricAction;
    }

    @Override
    public boolean equals(Object other)
    {
        // instanceof is false for null, so equals(null) returns false. Instances of subclasses
        // pass this check.
        if (!(other instanceof Metric))
        {
            return false;
        }
        Metric obj = (Metric) other;
        // Objects.equals treats two null names as equal. This matches hashCode, which returns 0
        // for a null name.
        return Objects.equals(obj.mMetricName, this.mMetricName);
    }

    @Override
    public int hashCode()
    {
        return mMetricName == null ? 0 : mMetricName.hashCode();
    }
}
