/*
 * Checks private helpers of ConstructConfig through reflection by comparing their string results
 * against expected values. setUp runs before each test and builds a fresh ConstructConfig, so the
 * tests share no state. Each test looks up a declared method by name and parameter types, opens it
 * with setAccessible, invokes it on that instance, then logs and asserts on the result. If the
 * lookup fails, the error is only printed and the result stays the empty string, so the assertion
 * that follows fails rather than the lookup.
 */
package com.symbol.mxmf.csp.analyticsmgr.test;

import android.content.Context;
import android.test.InstrumentationTestCase;
import android.util.Log;

import com.symbol.mxmf.csp.analyticsmgr.business.ConstructConfig;
import com.symbol.mxmf.csp.analyticsmgr.business.PartialModule;
import com.symbol.mxmf.csp.analyticsmgr.common.DASettings;
import com.symbol.mxmf.csp.analyticsmgr.dca.DataCollectionAgent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * BuildConfigTest is test unit to cross check the ConstructConfig is right
 * and it can go ahead with out any issue
 *
 */
public class BuildConfigTest extends InstrumentationTestCase {

	/**
	 * The log tag is the simple name of ProcessTest, not of this class, so log lines from these
	 * tests appear under that name.
	 */
	private static final String TAG = ProcessTest.class.getSimpleName();
	
	/**
	 * Replaced by setUp before every test method and stays null until then.
	 */
	ConstructConfig mConstructConfig = null;
	Context mContext = null;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// Gets the context of the test package itself from the instrumentation.
		mContext = getInstrumentation().getContext();
		
		List<PartialModule> mPartialModuleList = new ArrayList<PartialModule>();
		// Ten modules named ModuleName_0 through ModuleName_9, each given level "3".
		for (int k=0; k<10; k++)
		{
			PartialModule pm = new PartialModule("ModuleName_"+k);
			pm.setmModuleLevel("3");
			mPartialModuleList.add(pm);
		}
		
		// The map stays empty, so the constructor receives no data collection agents.
		Map<String, DataCollectionAgent> dcaMap = new HashMap<String,DataCollectionAgent>();
		mConstructConfig = new ConstructConfig(dcaMap, mPartialModuleList, 
										  "2", "1", new DASettings(), "0");
	}

	public void testGetConfigStringForGroupLevel(){
		String resp = "";
		java.lang.reflect.Method method_GetConfigStringForGroupLevel=null;
		try {
			// Looked up with no parameter types, so only a zero-argument declaration with this
			// exact name matches; getDeclaredMethod finds private methods but not inherited ones.
			method_GetConfigStringForGroupLevel = mConstructConfig.getClass().getDeclaredMethod("GetConfigStringForGroupLevel");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if(method_GetConfigStringForGroupLevel!=null){
			// Lets invoke reach a private or otherwise inaccessible method; without it such a call
			// throws IllegalAccessException.
			method_GetConfigStringForGroupLevel.setAccessible(true);
		}
		try {
			if(method_GetConfigStringForGroupLevel!=null){
				resp = (String) method_GetConfigStringForGroupLevel.invoke(mConstructConfig);
			}
		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			// Unlike the later tests, invocation errors here are only printed; resp then stays ""
			// and the assertion below fails instead.
			e.printStackTrace();
		}
		Log.d(TAG,"Response from testGetConfigStringForGroupLevel = "+resp);
		// Passes for any non-empty string, since the content is not checked.
		assertFalse(resp.isEmpty());
	}



	public void testGetLevelForModule(){
		String resp = "";
		java.lang.reflect.Method method_GetLevelForModule=null;
		try {
			method_GetLevelForModule = mConstructConfig.getClass().getDeclaredMethod("getLevelForModule",String.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if(method_GetLevelForModule!=null){
			method_GetLevelForModule.setAccessible(true);
		}
		try {
			if(method_GetLevelForModule!=null){
				// The three calls trace the expected mapping: "2" gives LowCollectionLevel, "3"
				// gives MediumCollectionLevel and "4" gives HighCollectionLevel.
				resp = (String) method_GetLevelForModule.invoke(mConstructConfig, "2");
			}
			Log.d(TAG,"Response from testGetLevelForModule = "+resp);
			assertEquals("LowCollectionLevel", resp);

			if(method_GetLevelForModule!=null ){
				resp = (String) method_GetLevelForModule.invoke(mConstructConfig, "3");
			}
			Log.d(TAG,"Response from testGetLevelForModule = "+resp);
			assertEquals("MediumCollectionLevel", resp);

			if(method_GetLevelForModule!=null ){
				resp = (String) method_GetLevelForModule.invoke(mConstructConfig, "4");
			}
			Log.d(TAG,"Response from testGetLevelForModule = "+resp);
			assertEquals("HighCollectionLevel", resp);

		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			e.printStackTrace();
			// Turns any reflection or invocation error into a test failure carrying the exception
			// text; an exception thrown inside the target arrives wrapped in
			// InvocationTargetException.
			fail(e.toString());
		}
	}

	public void testGetInterval(){
		String resp = "";
		java.lang.reflect.Method method_GetInterval=null;
		try {

			// Matches only a declaration that takes a single String parameter.
			method_GetInterval = mConstructConfig.getClass().getDeclaredMethod("getInterval",String.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if(method_GetInterval!=null){
			method_GetInterval.setAccessible(true);
		}
		try {
			if(method_GetInterval!=null){
				// The expected interval falls as the level rises: "2" gives "60", "3" gives "30"
				// and "4" gives "10".
				resp = (String) method_GetInterval.invoke(mConstructConfig, "2");
			}
			Log.d(TAG,"Response from testGetInterval = "+resp);
			assertEquals("60", resp);

			if(method_GetInterval!=null ){
				resp = (String) method_GetInterval.invoke(mConstructConfig, "3");
			}
			Log.d(TAG,"Response from testGetInterval = "+resp);
			assertEquals("30", resp);

			if(method_GetInterval!=null ){
				resp = (String) method_GetInterval.invoke(mConstructConfig, "4");
			}
			Log.d(TAG,"Response from testGetInterval = "+resp);
			assertEquals("10", resp);

		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			e.printStackTrace();
			fail(e.toString());
		}
	}

	public void testGetPlugInName(){
		String resp = "";
		java.lang.reflect.Method method_GetPluginName=null;
		try {

			method_GetPluginName = mConstructConfig.getClass().getDeclaredMethod("getPlugInName",String.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if(method_GetPluginName!=null){
			method_GetPluginName.setAccessible(true);
		}
		try {
			if(method_GetPluginName!=null){
				// Five collector names are expected to resolve to CommonTools, and CommonTools is
				// expected to map to itself.
				resp = (String) method_GetPluginName.invoke(mConstructConfig, "SmartBattery");
			}
			Log.d(TAG,"Response from testGetPlugInName = "+resp);
			assertEquals("CommonTools", resp);
			
			if(method_GetPluginName!=null){
				resp = (String) method_GetPluginName.invoke(mConstructConfig, "MemoryUsage");
			}
			Log.d(TAG,"Response from testGetPlugInName = "+resp);
			assertEquals("CommonTools", resp);
			
			if(method_GetPluginName!=null){
				resp = (String) method_GetPluginName.invoke(mConstructConfig, "CPUUsage");
			}
			Log.d(TAG,"Response from testGetPlugInName = "+resp);
			assertEquals("CommonTools", resp);

			if(method_GetPluginName!=null){
				resp = (String) method_GetPluginName.invoke(mConstructConfig, "BatteryStatus");
			}
			Log.d(TAG,"Response from testGetPlugInName = "+resp);
			assertEquals("CommonTools", resp);

			if(method_GetPluginName!=null){
				resp = (String) method_GetPluginName.invoke(mConstructConfig, "MemoryTotals");
			}
			Log.d(TAG,"Response from testGetPlugInName = "+resp);
			assertEquals("CommonTools", resp);

			if(method_GetPluginName!=null){
				resp = (String) method_GetPluginName.invoke(mConstructConfig, "CommonTools");
			}
			Log.d(TAG,"Response from testGetPlugInName = "+resp);
			assertEquals("CommonTools", resp);
			
			if(method_GetPluginName!=null){
				// These names are expected to map to distinct values: WWANPerf to WwanStats,
				// WLANPerf to WlanStats, GPSInfo to itself and SystemInfo to SystemManager.
				resp = (String) method_GetPluginName.invoke(mConstructConfig, "WWANPerf");
			}
			Log.d(TAG,"Response from testGetPlugInName = "+resp);
			assertEquals("WwanStats", resp);

			if(method_GetPluginName!=null){
				resp = (String) method_GetPluginName.invoke(mConstructConfig, "WLANPerf");
			}
			Log.d(TAG,"Response from testGetPlugInName = "+resp);
			assertEquals("WlanStats", resp);
			
			if(method_GetPluginName!=null){
				resp = (String) method_GetPluginName.invoke(mConstructConfig, "GPSInfo");
			}
			Log.d(TAG,"Response from testGetPlugInName = "+resp);
			assertEquals("GPSInfo", resp);
			
			if(method_GetPluginName!=null){
				resp = (String) method_GetPluginName.invoke(mConstructConfig, "SystemInfo");
			}
			Log.d(TAG,"Response from testGetPlugInName = "+resp);
			assertEquals("SystemManager", resp);

			if(method_GetPluginName!=null){
				// A name outside the known set is expected to come back unchanged, so a custom
				// plugin keeps its own name.
				resp = (String) method_GetPluginName.invoke(mConstructConfig, "My_Custom_Plugin");
			}
			Log.d(TAG,"Response from testGetPlugInName = "+resp);
			assertEquals("My_Custom_Plugin", resp);

		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			e.printStackTrace();
			fail(e.toString());
		}
	}
}
