/*
 * Holds the analytics settings as strings and fills in defaults when they are read.
 * setDataThrottling and setEventsThrottling pass a level through getThrottle, while the Custom
 * setters store the value as given. Getters swap null or a placeholder for a default and write it
 * back, so a read can change the stored state. Feature switches sit in a map keyed by name that is
 * created lazily.
 */
package com.symbol.mxmf.csp.analyticsmgr.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Data Analytics Settings.
 */
public class DASettings implements Serializable
{
    /**
     * This fixed identifier is checked by Java serialization, so changing it stops earlier
     * serialized instances from deserializing.
     */
    private static final long serialVersionUID = -8909440194440338101L;

    // selected DA setting
    private String mSetting = "0";

    // data throttling
    private String mDataThrottling = "0";

    // events throttling
    private String mEventsThrottling = "0";

    // Local server URL for clustering
    private String mLocalUrlForCluster = "";

    private String mNvFileSizeInBytes = ""; // NvDump file size
    private String mLogFileSizeInBytes = ""; // Log file size
    private String mMaxNoOfFiles = ""; // Max number of files
    private String mUploadFileSizeInMB = ""; // Log upload file size in MB
    private String mLogLevel = ""; // display log level

    // Feature switches by name, e.g. FileUpload
    private Map<String, String> mFeatureSwitchs = null;

    /**
     * The field initializers already set these same "0" values. The added step here is creating
     * the feature switch map, so it is never null after construction.
     */
    public DASettings()
    {
        mSetting = "0";
        mDataThrottling = "0";
        mEventsThrottling = "0";

        initFeatureSwitchs();
    }

    /**
     * The map is created only when it is missing, so calling this again keeps existing switches.
     * setFileUpload and getFeatureSwitchs call it before they use the map.
     */
    private void initFeatureSwitchs()
    {
        if (mFeatureSwitchs == null)
        {
            mFeatureSwitchs = new HashMap<String, String>();
        }
    }

    /**
     * A stored "0" can come from the initial state or from setDataThrottling("0"), because
     * getThrottle passes unknown levels through. After the first read, the field holds "0.1"
     * instead.
     */
    public String getDataThrottling()
    {
        if (mDataThrottling == null)
        {
            mDataThrottling = "0";
        }
        // "0" means unset, fall back to the default
        if (mDataThrottling.equals("0"))
        {
            mDataThrottling = "0.1";
        }
        return mDataThrottling;
    }

    /**
     * This uses the same fallback as getDataThrottling, with "10" as the default, and stores it.
     */
    public String getEventsThrottling()
    {
        if (mEventsThrottling == null)
        {
            mEventsThrottling = "0";
        }
        if (mEventsThrottling.equals("0"))
        {
            mEventsThrottling = "10";
        }
        return mEventsThrottling;
    }

    /**
     * The level is mapped before it is stored, so "4" becomes "50".
     */
    public void setEventsThrottling(String mEventsThrottling)
    {
        this.mEventsThrottling = getThrottle(mEventsThrottling);
    }

    /**
     * The level mapping is skipped here, so "3" is stored as "3", while setDataThrottling("3")
     * would store "10".
     */
    public void setDataCustomThrottling(String mDataCustomThrottling)
    {
        this.mDataThrottling = mDataCustomThrottling;
    }

    public void setEventsCustomThrottling(String mEventsCustomThrottling)
    {
        this.mEventsThrottling = mEventsCustomThrottling;
    }

    public void setDataThrottling(String mMetricsThrottling)
    {
        this.mDataThrottling = getThrottle(mMetricsThrottling);
    }

    /**
     * A null set through setSetting reads back as "0", and that value is then stored.
     */
    public String getSetting()
    {
        if (mSetting == null)
        {
            mSetting = "0";
        }
        return mSetting;
    }

    /**
     * The value is stored under the "FileUpload" key and replaces any earlier value for that key.
     */
    public void setFileUpload(String mLogUpload)
    {
        initFeatureSwitchs();
        this.mFeatureSwitchs.put("FileUpload", mLogUpload);
    }

    public void setSetting(String mSetting)
    {
        this.mSetting = mSetting;
    }

    // Maps a throttle level "1".."5" to its value; anything else is taken as is
    private String getThrottle(String throttle)
    {
        String et;
        // A switch on a String calls methods on it, so a null throttle throws NullPointerException
        // before any case is tried.
        switch (throttle)
        {
            case "1":
                et = "1";
                break;
            case "2":
                et = "5";
                break;
            case "3":
                et = "10";
                break;
            case "4":
                et = "50";
                break;
            case "5":
                et = "100";
                break;
            default:
                et = throttle;
                break;
        }

        return et;
    }

    public String getLocalUrlForCluster()
    {
        return mLocalUrlForCluster;
    }

    public void setLocalUrlForCluster(String mLocalUrlForCluster)
    {
        this.mLocalUrlForCluster = mLocalUrlForCluster;
    }

    /**
     * Null reads as the empty string and is stored back. The other size, count and log-level
     * getters follow the same pattern.
     */
    public String getNvFileSizeInBytes()
    {
        if (mNvFileSizeInBytes == null)
        {
            mNvFileSizeInBytes = "";
        }
        return mNvFileSizeInBytes;
    }

    public void setNvFileSizeInBytes(String mNvFileSizeInBytes)
    {
        this.mNvFileSizeInBytes = mNvFileSizeInBytes;
    }

    public String getLogFileSizeInBytes()
    {
        if (mLogFileSizeInBytes == null)
        {
            mLogFileSizeInBytes = "";
        }
        return mLogFileSizeInBytes;
    }

    public void setLogFileSizeInBytes(String mLogFileSizeInBytes)
    {
        this.mLogFileSizeInBytes = mLogFileSizeInBytes;
    }

    public String getMaxNoOfFiles()
    {
        if (mMaxNoOfFiles == null)
        {
            mMaxNoOfFiles = "";
        }
        return mMaxNoOfFiles;
    }

    public void setMaxNoOfFiles(String mMaxNoOfFiles)
    {
        this.mMaxNoOfFiles = mMaxNoOfFiles;
    }

    public String getUploadFileSizeInMB()
    {
        if (mUploadFileSizeInMB == null)
        {
            mUploadFileSizeInMB = "";
        }
        return mUploadFileSizeInMB;
    }

    public void setUploadFileSizeInMB(String mUploadFileSizeInMB)
    {
        this.mUploadFileSizeInMB = mUploadFileSizeInMB;
    }

    public String getLogLevel()
    {
        if (mLogLevel == null)
        {
            mLogLevel = "";
        }
        return mLogLevel;
    }

    public void setLogLevel(String mLogLevel)
    {
        this.mLogLevel = mLogLevel;
    }

    /**
     * Gets the featureSwitchs.
     *
     * @return the featureSwitchs.
     */
    public Map<String, String> getFeatureSwitchs()
    {
        // The live map is returned, so entries that a caller adds or removes change these settings
        // directly.
        initFeatureSwitchs();
        return mFeatureSwitchs;
    }
}
