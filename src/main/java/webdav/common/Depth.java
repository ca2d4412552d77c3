/*
 * Holds a request depth limited to 0, 1 or infinity. Any other input, whether an int or header
 * text, leaves the INVALID marker, which isValid and toString then report.
 */
package webdav.common;

public class Depth {
  ///////////////////////////////////////////
  //  Members
  //
  private int nDepth;

  ///////////////////////////////////////////
  //  Constants
  //
  public static final int INVALID  = -2;
  public static final int ZERO     = 0;
  public static final int ONE      = 1;
  /**
   * INFINITY is stored as -1, so callers of getValue must compare against this constant and not
   * treat the value as a count.
   */
  public static final int INFINITY = -1;

  ///////////////////////////////////////////
  //  Constructors
  //
  public Depth(int nInDepth) {
    // initialize to invalid depth
    nDepth = INVALID;

    // try to set given depth
    if (nInDepth == ZERO || nInDepth == ONE || nInDepth == INFINITY) {
      nDepth = nInDepth;
    }
  }

  /**
   * A null string is treated like "infinity" (case ignored). Any other text is parsed as an
   * integer, so "1" gives ONE, while "2" or "one" end up INVALID after the check below.
   */
  public Depth(String strInDepth) {
    // initialize to invalid depth
    nDepth = INVALID;

    // check the string
    if (strInDepth != null && !strInDepth.equalsIgnoreCase("infinity")) {
      try {
        nDepth = Integer.parseInt(strInDepth);
      } catch (NumberFormatException ex) {
        nDepth = INVALID;
      }
    } else {
      nDepth = INFINITY;
    }

    // validate
    if (nDepth != ZERO && nDepth != ONE && nDepth != INFINITY) {
      nDepth = INVALID;
    }
  }

  ///////////////////////////////////////////
  //  Methods
  //
  public int getValue() {
    return nDepth;
  }

  public boolean isValid() {
    if (nDepth != INVALID) {
      return true;
    }

    return false;
  }

  public String toString() {
    if (nDepth == INVALID) {
      return "invalid";
    } else if (nDepth == INFINITY) {
      return "infinity";
    }

    return Integer.toString(nDepth);
  }
}

/*
<!-----------------------------  end of file  ---------------------------->
*/
