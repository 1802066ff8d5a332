package com.symbol.mxmf.csp.analyticsmgr.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {

    private static Util sUtil = null;

    public static synchronized Util getUtilInstance() {
        if (sUtil == null) {
            sUtil = new Util();
        }
        return sUtil;
    }

    /**
     * Reads the stream to its end as UTF-8 text; the caller closes it.
     */
    public String readFromStream(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int count;
        while ((count = stream.read(buf)) != -1) {
            out.write(buf, 0, count);
        }
        return out.toString("UTF-8");
    }
}
