/*
 * Makes sure the analytics config file exists on the device. When the user preference reports the
 * engine enabled and the file is absent, it builds the default config and passes it to
 * AnalyticsMgrCSPProcess. Otherwise it only logs.
 */
package com.symbol.mxmf.csp.analyticsmgr.managers;

import android.content.Context;
import android.util.Log;

import com.symbol.mxmf.csp.analyticsmgr.business.AnalyticsMgrCSPProcess;
import com.symbol.mxmf.csp.analyticsmgr.common.DefaultConfig;

import java.io.File;

public class ConfigManager {

    private static final String TAG = ConfigManager.class.getSimpleName();

    private AnalyticsPreferenceManager mApref = null;
    private Context mContext = null;

    public ConfigManager(Context ctx) {
        mApref = new AnalyticsPreferenceManager(ctx);
        mContext = ctx;
    }

    /**
     * Returns true once the check completes, whether or not a config was applied, and also when
     * the engine is disabled. Returns false only if mApref is null or an exception is caught.
     */
    public boolean initDefaultConfig() {
        boolean result = false;
        if (mApref == null)
            return result;
        try {
            if (mApref.isUserPrefEngineEnabled()) {
                Log.d(TAG, "This device has telephony feature");
                File daConfigFile = new File("/enterprise/usr/dataanalytics/DataAnalytics.cfg");
                // Only a missing file triggers the default config, so an existing file is never
                // overwritten.
                if (!daConfigFile.exists()) {
                    AnalyticsMgrCSPProcess process = new AnalyticsMgrCSPProcess();
                    process.processMxRequest(DefaultConfig.getDefaultConfigInstance(mContext).getDefaultConfig(true), mContext);
                    Log.d(TAG, "Config file not present in the device, hence copying file.");
                } else {
                    Log.d(TAG, "Config file already present in the device, no need to copy.");
                }
                result = true;
            } else {
                Log.w(TAG, "Not able to init the config file as engine is disabled by user, please enable using staging tool");
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
