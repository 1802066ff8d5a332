/*
 * Reacts to two broadcast actions. READY_FOR_CSP_REGISTRATION starts AnalyticsMgrService.
 * BOOT_COMPLETED builds a ConfigManager on the received context and calls initDefaultConfig. Any
 * other action is ignored.
 */
package com.symbol.mxmf.csp.analyticsmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.symbol.mxmf.csp.analyticsmgr.managers.ConfigManager;

public class StartAnalyticsMgrServiceService extends BroadcastReceiver
{
	   private static final String TAG = "StartAnalyticsMgrServiceService";

	   public static boolean mIsServiceStarted=false;
	    
	    private Context ctx;

	    public StartAnalyticsMgrServiceService()
	    {
	        super();
	    }

	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	    	
	    	String action = intent.getAction();
			ctx = context;
			if(action.equals("com.symbol.mxmf.intent.READY_FOR_CSP_REGISTRATION"))
			{
                Log.d(TAG, "Start AnalyticsMgrCSPService based on receiving this intent:" + intent);
                // An explicit intent naming AnalyticsMgrService, started through the context that
                // came with the broadcast.
                Intent startAnalyticsMgrCSPServiceIntent = new Intent(ctx, AnalyticsMgrService.class);
                ctx.startService(startAnalyticsMgrCSPServiceIntent);  
            }
	        else if(action.equals( "android.intent.action.BOOT_COMPLETED"))
	        {
	            Log.d(TAG, "Rxd bootcomplete, init default config");
	            // A new ConfigManager is made for each boot broadcast, and no reference to it is
	            // kept after onReceive returns.
	            ConfigManager configMgr = new ConfigManager(context);
	            configMgr.initDefaultConfig();
	        }
	    }
	  
}
