/*
 * Reports whether the user has the analytics engine enabled, reading the "analytics_pref"
 * preferences of the "com.symbol.dataanalytics" package. The constructor builds a context for that
 * package and then opens the preferences. If the package is not found, both stay null and
 * isUserPrefEngineEnabled returns false.
 */
package com.symbol.mxmf.csp.analyticsmgr.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

public class AnalyticsPreferenceManager
{
    private static final String TAG = AnalyticsPreferenceManager.class.getSimpleName();

    private SharedPreferences mAnalyticsPreference;

    private Context mEngineContext = null;

    private static final int ENABLE_ENGINE = 0;

    public AnalyticsPreferenceManager(Context ctx)
    {
        Context tempContext = null;

        try
        {
            tempContext = ctx.createPackageContext("com.symbol.dataanalytics",
                    Context.CONTEXT_IGNORE_SECURITY);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // The context is null here when the package lookup failed, and initPreferences then only
        // logs an error.
        mEngineContext = tempContext;

        initPreferences();
    }

    public void initPreferences()
    {
        if (mEngineContext != null)
        {
            mAnalyticsPreference = mEngineContext.getSharedPreferences(
                    "analytics_pref", Context.MODE_WORLD_READABLE);
        }
        else
        {
            Log.e(TAG, "Not able to initialize AnalyticsPreference");
        }
    }

    public boolean isUserPrefEngineEnabled()
    {
        boolean status = false;

        if (mAnalyticsPreference == null)
        {
            Log.e(TAG, "AnalyticsPreference is null, not able to process isUserPrefEngineEnabled");
        }
        else
        {
            // A missing PREF_USER_OPTION key defaults to 0, which equals ENABLE_ENGINE, so an
            // unset option counts as enabled. A stored 1 counts as disabled.
            if (mAnalyticsPreference.getInt("PREF_USER_OPTION", 0) == ENABLE_ENGINE)
            {
                status = true;
            }
            else
            {
                status = false;
            }
        }

        return status;
    }
}
