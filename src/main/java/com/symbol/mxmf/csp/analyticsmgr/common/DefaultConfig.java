package com.symbol.mxmf.csp.analyticsmgr.common;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * The default AnalyticsMgr request, shipped as the asset Constants.DEFAULT_CONFIG_FILE_NAME.
 */
public class DefaultConfig {

    private static String sDefaultConfig = null;

    private Context mContext = null;

    private DefaultConfig(Context context) {
        mContext = context;
    }

    public static DefaultConfig getDefaultConfigInstance(Context context) {
        return new DefaultConfig(context);
    }

    /**
     * Reads the asset when reload is true or nothing was read yet, else returns the text read
     * before.
     */
    public String getDefaultConfig(boolean reload) throws IOException {
        if (reload || sDefaultConfig == null) {
            InputStream stream = mContext.getAssets().open(Constants.DEFAULT_CONFIG_FILE_NAME);
            try {
                sDefaultConfig = Util.getUtilInstance().readFromStream(stream);
            } finally {
                stream.close();
            }
        }
        return sDefaultConfig;
    }
}
