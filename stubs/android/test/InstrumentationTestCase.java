package android.test;

import android.app.Instrumentation;

import junit.framework.TestCase;

/**
 * Stand-in for the Android test library's InstrumentationTestCase, which android-all lacks: a
 * JUnit 3 TestCase that holds the Instrumentation injected by its runner.
 */
public class InstrumentationTestCase extends TestCase
{
    private Instrumentation mInstrumentation;

    public void injectInstrumentation(Instrumentation instrumentation)
    {
        mInstrumentation = instrumentation;
    }

    public Instrumentation getInstrumentation()
    {
        return mInstrumentation;
    }
}
