/*
 * Process-ending checks: each assertTrue, assertNotZero or assertNotNull variant calls fail when
 * its condition does not hold, and fail prints a marker line and a stack trace to standard error
 * and then exits with status 1.
 */
package webdav.common;

public class Assert {
  public static void assertTrue(boolean fCondition) {
    if (!fCondition) {
      fail();
    }
  }

  public static void assertNotZero(long lZero) {
    if (lZero == 0) {
      fail();
    }
  }

  public static void assertNotZero(double dZero) {
    if (dZero == 0) {
      fail();
    }
  }

  public static void assertNotNull(Object obj) {
    if (obj == null) {
      fail();
    }
  }

  private static void fail() {
    System.err.println("assertion failed:");
    Throwable exception = new Throwable();
    exception.printStackTrace();
    System.exit(1);
  }
}
