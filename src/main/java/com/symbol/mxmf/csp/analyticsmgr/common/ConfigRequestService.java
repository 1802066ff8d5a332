/*
 * Runs on the IntentService worker thread and dispatches on the action that ConfigRequestReceiver
 * copied into the BROADCAST_ACTION extra. A default-config request loads the default configuration
 * and hands it to AnalyticsMgrCSPProcess.processMxRequest. A status action passes the staging
 * result to every listener in the static responseClients list. A test action reads an XML file
 * from a fixed path and submits it the same way, showing toasts. Listeners must be added through
 * setResponseClient before a status intent arrives, or nobody is told of it.
 */
package com.symbol.mxmf.csp.analyticsmgr.common;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.symbol.mxmf.csp.analyticsmgr.business.AnalyticsMgrCSPProcess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles the actions forwarded by ConfigRequestReceiver.
 */
public class ConfigRequestService extends IntentService {

    private static final String TAG = ConfigRequestService.class.getSimpleName();

    /**
     * Static, so it is shared by every service instance and outlives them; entries are only ever
     * added, and a listener added twice is called twice.
     */
    private static List<IResponse> responseClients = new ArrayList<>();

    /**
     * The name argument is ignored; both constructors name the worker thread with TAG.
     */
    public ConfigRequestService(String name) {
        super(TAG);
    }

    /**
     * The no-argument constructor is the one the platform uses when it creates the service from an
     * intent.
     */
    public ConfigRequestService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without the BROADCAST_ACTION extra are dropped; the null check covers
        // IntentService being handed a null intent when it restarts.
        if (intent != null && intent.hasExtra(Constants.BROADCAST_ACTION)) {
            handleAction(intent);
        }
    }

    private void handleAction(Intent intent) {
        Context context = getApplicationContext();
        // A fresh processor is built for each intent, even for actions that end up using none.
        AnalyticsMgrCSPProcess pr = new AnalyticsMgrCSPProcess();
        String action = intent.getStringExtra(Constants.BROADCAST_ACTION);
        // Calling equals on the constant means a null action matches no branch, and any unknown
        // action is ignored.
        if (Constants.DEFAULT_CONFIG_REQUEST.equals(action)) {
            processDefaultConfigRequest(context, pr);
        } else if (Constants.CONFIG_CHANGE_STATUS.equals(action)) {
            configChangeStatus(intent);
        } else if (Constants.TEST_CONFIG.equals(action)) {
            handleTestConfig(context, pr);
        }
    }

    private void configChangeStatus(Intent intent) {
        // When the STAGING_STATUS extra is absent the listeners are not called; otherwise each
        // gets the same string, in the order it was registered.
        String response = intent.getStringExtra(Constants.STAGING_STATUS);
        Log.d(TAG, "Engine is on, apply default config.");
        if (responseClients != null && response != null) {
            for (IResponse res : responseClients) {
                res.onStagingComplete(response);
            }
        }
    }

    /**
     * Any exception while loading is printed and leaves config null, so a failed load, like an
     * empty result, submits nothing.
     */
    private void processDefaultConfigRequest(Context context, AnalyticsMgrCSPProcess pr) {
        String config = null;
        try {
            config = getDefaultConfig(context);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (config != null && !config.isEmpty()) {
            if (pr != null) {
                pr.processMxRequest(config, context);
            }
            Log.d(TAG, "Engine is on, apply default config.");
        }
    }

    private String getDefaultConfig(Context context) throws IOException {
        return DefaultConfig.getDefaultConfigInstance(context).getDefaultConfig(true);
    }

    private void handleTestConfig(Context context, AnalyticsMgrCSPProcess pr) {
        String xml = processDSDwithMX();

        if (xml != null && !xml.isEmpty()) {
            Toast.makeText(context, "Staging in progress", Toast.LENGTH_SHORT).show();
            if (pr != null) {
                pr.processMxRequest(xml, context);
            }
            Toast.makeText(context, "Staging completed", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "input is empty", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns an empty string, not null, when the file is missing or cannot be read, which
     * handleTestConfig reports as empty input. The chmod runs first and its failure is only
     * printed, so reading is still attempted.
     */
    private String processDSDwithMX() {
        String settingsXML = "";
        String path = "/enterprise/usr/test.xml";
        File dsdfile = new File(path);

        try {
            Util.getUtilInstance().runCommand("chmod 644 " + path);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (dsdfile != null && dsdfile.exists()) {
            try {
                FileInputStream stream = new FileInputStream(dsdfile);
                Log.d(TAG, "DSD settings file found, sending it to MX to process it.");
                try {
                    settingsXML = Util.getUtilInstance().readFromStream(stream);
                } catch (IOException e) {
                    Log.e(TAG, "Error While sending DSD setting to MX framework " + e.getMessage());
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Error While sending DSD setting to MX framework " + e.getMessage());
            }
            // Logs the full file content at debug level whenever the file exists, including the
            // empty string after a failed read.
            Log.d(TAG, "Setting Content: " + settingsXML);
        }

        return settingsXML;
    }

    /**
     * Static, so callers can register before any service instance exists.
     */
    public static void setResponseClient(IResponse responseClient) {
        responseClients.add(responseClient);
    }
}
