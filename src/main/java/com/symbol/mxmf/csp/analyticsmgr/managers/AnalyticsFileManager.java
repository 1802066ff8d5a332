package com.symbol.mxmf.csp.analyticsmgr.managers;

import java.io.File;

public class AnalyticsFileManager {

    /**
     * Deletes the folder and everything in it; a plain file is deleted as it is.
     */
    public boolean deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        return dir.delete();
    }
}
