package com.symbol.mxmf.csp.registercsplib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the base service of the device-management framework's CSP library, a host that is
 * not rebuilt here. It registers nothing and reads none of the named files; the framework calls
 * processRequest with each request.
 */
public abstract class BaseCSPService extends Service
{
    protected String mRegisterCspFileName;
    protected String mCspDsdFileName;
    protected String mInstallCertFileName;
    protected String mCertFileName;
    // Kept as given, never decoded.
    protected String mEtvEncoded;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public abstract String processRequest(String mxXmlRequest);
}
