/*
 * Loads an XML document from a fixed file path and passes it to AnalyticsMgrCSPProcess when the
 * Stage button is pressed, with toasts before and after. onCreate sets the layout and binds the
 * xmlTxt field. Stage calls processDSDwithMX, which runs chmod 644 on the file through Util and
 * then reads the whole file into a string. An empty result (missing file or read error) shows an
 * "input is empty" toast and skips the processor. The other helpers hand a command to the same
 * processor, one wrapping it in a fixed AnalyticsMgr provisioning document first.
 */
package com.symbol.mxmf.csp.analyticsmgr;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.symbol.mxmf.csp.analyticsmgr.business.AnalyticsMgrCSPProcess;
import com.symbol.mxmf.csp.analyticsmgr.common.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LauncherActivity extends Activity {

	private static final String TAG = "LauncherActivity";
	private EditText mXmlText =null;
	/**
	 * A single processor instance is reused for every request this activity sends.
	 */
	AnalyticsMgrCSPProcess processor = new AnalyticsMgrCSPProcess();

	int count =0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		mXmlText = findViewById(R.id.xmlTxt);
	}

	
	/**
	 * The "completed" toast is shown as soon as processMxRequest returns, and no result from that
	 * call is checked.
	 */
	public void Stage(View view){

		String input=processDSDwithMX();
		if (input!= null && !input.isEmpty()){
			Toast.makeText(this,"Staging in progress",Toast.LENGTH_SHORT).show();
			processor.processMxRequest(input, this );
			Toast.makeText(this,"Staging completed",Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this,"input is empty",Toast.LENGTH_SHORT).show();
		}
	}




	private void executeTh(String command){
		processor.processMxRequest(command, this );
	}


	private void executeCommand(String command){
		// Puts the given text in as the CustomCommand value, next to AnalyticsCommand 3,
		// GroupAction 1 and level 2 for each of the six listed groups.
		command ="<wap-provisioningdoc><characteristic type=\"AnalyticsMgr\" version=\"5.0\" >" +
				"<parm name=\"AnalyticsCommand\" value=\"3\"/>" +
				"<parm name=\"CustomCommand\" value=\""+command+"\"/>"+
				"<parm name=\"GroupAction\" value=\"1\"/>" +
				"<characteristic type=\"GroupLevels\">" +
				"<parm name=\"WWANPerf\" value=\"2\"/>" +
				"<parm name=\"WLANPerf\" value=\"2\"/>" +
				"<parm name=\"SmartBattery\" value=\"2\"/>"+
				"<parm name=\"SystemInfo\" value=\"2\"/>" +
				"<parm name=\"GPSInfo\" value=\"2\"/>" +
				"<parm name=\"ScannerDCA\" value=\"2\"/>" +
				"</characteristic>"+
				"</characteristic>"+
				"</wap-provisioningdoc>"; 
		processor.processMxRequest(command, this );
	}

	private String processDSDwithMX()
	{
		String settingsXML ="";
		String path="/enterprise/usr/test.xml";

		File dsdfile = new File(path);

		try {
			// The chmod runs before the existence check. An IOException from it is only printed,
			// and reading still goes ahead.
			Util.getUtilInstance().runCommand("chmod 644 "+path);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if(dsdfile != null)
		{
			if(dsdfile.exists())
			{

				FileInputStream dsdfileInput;
				try {
					dsdfileInput = new FileInputStream(dsdfile);

					ByteArrayOutputStream ba = new ByteArrayOutputStream();
					int total;
					Log.d(TAG , "DSD settings file found, sending it to MX to process it.");
					try {
						byte[] buf = new byte[1024];

						// Copies 1024-byte chunks until read returns -1. For example, a 2500-byte
						// file takes reads of 1024, 1024 and 452 bytes.
						while ((total = dsdfileInput.read(buf)) != -1) {
							ba.write(buf, 0, total);
						}
						ba.close();
						// Decodes the bytes with the platform default charset.
						settingsXML=ba.toString();
					} catch (IOException e) {
						Log.e(TAG , "Error While sending DSD setting to MX framework "+e.getMessage());
					}finally {
						try {
							if(dsdfileInput != null)
							{
								dsdfileInput.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (FileNotFoundException e1) {
					Log.e(TAG , "Error While sending DSD setting to MX framework "+e1.getMessage());
				}
				Log.d(TAG , "Setting Content: "+settingsXML);

			}
		}
		// Stays the empty string if the file is missing or cannot be opened. It also stays empty
		// if a read fails partway, because it is only assigned after the loop finishes.
		return settingsXML;
	}
}
