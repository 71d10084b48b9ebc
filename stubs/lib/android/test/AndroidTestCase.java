// Stand-in for android.test.AndroidTestCase (android-test-base), which the compile class path
// lacks; junit is test scope only, so this does not extend junit.framework.TestCase.
package android.test;

public abstract class AndroidTestCase {

	protected void setUp() throws Exception {
	}

	protected void tearDown() throws Exception {
	}
}
