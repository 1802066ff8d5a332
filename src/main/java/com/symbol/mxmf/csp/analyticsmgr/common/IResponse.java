package com.symbol.mxmf.csp.analyticsmgr.common;

/**
 * A listener interface which is used to notify clients when staging is
 * completed.
 */
public interface IResponse
{
    /**
     * Receives the response text once staging has finished.
     */
    void onStagingComplete(final String response);
}
