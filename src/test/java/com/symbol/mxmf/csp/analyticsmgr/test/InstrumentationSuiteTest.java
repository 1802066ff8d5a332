package com.symbol.mxmf.csp.analyticsmgr.test;

import static org.junit.Assert.assertTrue;

import android.app.ActivityThread;
import android.test.InstrumentationTestCase;

import com.symbol.mxmf.csp.analyticsmgr.managers.AnalyticsFileManager;

import java.io.File;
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

    @Test
    public void processAndBuildConfigTestsPass() {
        new AnalyticsFileManager().deleteDirectory(new File("/enterprise/usr/AnalyticsConfig"));
        TestResult result = new TestResult();
        for (Class<?> testClass : new Class<?>[] {ProcessTest.class, BuildConfigTest.class}) {
            TestSuite suite = new TestSuite(testClass);
            for (int i = 0; i < suite.testCount(); i++) {
                ((InstrumentationTestCase) suite.testAt(i))
                        .injectInstrumentation(ActivityThread.currentActivityThread().getInstrumentation());
            }
            suite.run(result);
        }
        StringBuilder failures = new StringBuilder();
        for (TestFailure failure : Collections.list(result.failures())) failures.append(failure).append('\n');
        for (TestFailure error : Collections.list(result.errors())) failures.append(error).append('\n');
        assertTrue(failures.toString(), result.runCount() == 18 && result.wasSuccessful());
    }
}
