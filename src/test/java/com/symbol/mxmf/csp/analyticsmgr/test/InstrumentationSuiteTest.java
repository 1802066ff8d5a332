/*
 * Runs JUnit 3 suites inside a Robolectric test. Each test case in a suite gets the current
 * instrumentation before the suite runs. All suites in a batch share one TestResult, and the batch
 * passes only when its run count matches the expected number and it has no failures or errors. The
 * stored config directory is cleared before each batch.
 */
package com.symbol.mxmf.csp.analyticsmgr.test;

import static org.junit.Assert.assertTrue;

import android.app.ActivityThread;
import android.test.InstrumentationTestCase;

import com.symbol.mxmf.csp.analyticsmgr.managers.AnalyticsFileManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import junit.framework.TestFailure;
import junit.framework.TestResult;
import junit.framework.TestSuite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the first commit's InstrumentationTestCase classes, with the instrumentation injected as
 * their runner would, and fails on their failures.
 */
@RunWith(RobolectricTestRunner.class)
public class InstrumentationSuiteTest {

    /**
     * count guards against a suite that runs more or fewer tests than expected. A mismatch also
     * fails, with the collected messages, which may then be empty.
     */
    private static void assertPass(int count, Class<?>... testClasses) {
        new AnalyticsFileManager().deleteDirectory(new File("/enterprise/usr/AnalyticsConfig"));
        TestResult result = new TestResult();
        for (Class<?> testClass : testClasses) {
            TestSuite suite = new TestSuite(testClass);
            // A TestSuite built from a class holds one instance per test method, so each instance
            // needs its own injection. The cast fails for a test that is not an
            // InstrumentationTestCase.
            for (int i = 0; i < suite.testCount(); i++) {
                ((InstrumentationTestCase) suite.testAt(i))
                        .injectInstrumentation(ActivityThread.currentActivityThread().getInstrumentation());
            }
            suite.run(result);
        }
        StringBuilder failures = new StringBuilder();
        // Failures and errors are both collected, so the assertion message names every broken
        // test.
        for (TestFailure failure : Collections.list(result.failures())) failures.append(failure).append('\n');
        for (TestFailure error : Collections.list(result.errors())) failures.append(error).append('\n');
        assertTrue(failures.toString(), result.runCount() == count && result.wasSuccessful());
    }

    @Test
    public void processAndBuildConfigTestsPass() throws Exception {
        // Both classes report into one TestResult, so 18 is their combined run count.
        assertPass(18, ProcessTest.class, BuildConfigTest.class);

        // The config file's request replaces the built-in one, attributes and all
        File config = new File("/enterprise/usr/Test/TestConfig.txt");
        // The parent folder may be missing on the host.
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("xml_request=<wap-provisioningdoc><characteristic type=\"AnalyticsMgr\" version=\"6.0\">"
                + "<parm name=\"AnalyticsAction\" value=\"1\"/><parm name=\"TransportMethod\" value=\"2\"/>"
                + "<parm name=\"GroupAction\" value=\"1\"/></characteristic></wap-provisioningdoc>").getBytes(StandardCharsets.UTF_8));
        // finally removes the file even when the batch fails, so it cannot affect later runs.
        try {
            assertPass(14, ProcessTest.class);
        } finally {
            config.delete();
        }
    }
}
