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

    /**
     * Runs the command to its end, then releases its pipes.
     */
    public void runCommand(String command) throws IOException {
        Process process = Runtime.getRuntime().exec(command);
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            process.destroy();
        }
    }
}
