/*
 * Wraps a user name for comparison. Both constructors map a missing name to the empty string, so
 * getUserName and toString never return null.
 */
package webdav.common;

public class Principal {
  ///////////////////////////////////////////
  //  Members
  //
  private String strUserName;

  ///////////////////////////////////////////
  //  Constructors
  //
  public Principal(String userName) {
    // validate string arguments
    if (userName != null) {
      strUserName = new String(userName);
    } else {
      // A null name, as the servlet gives for an unauthenticated request, becomes the empty
      // string.
      strUserName = new String("");
    }
  }

  public Principal(Principal copyPrin) {
    // validate arguments
    if (copyPrin != null) {
      strUserName = new String(copyPrin.strUserName);
    } else {
      strUserName = new String("");
    }
  }

  ///////////////////////////////////////////
  //  Methods
  //
  public String getUserName() {
    return strUserName;
  }

  public String toString() {
    return strUserName;
  }

  public boolean equals(Object objComp) {
    // check for identity and same class
    if (this == objComp) {
      return true;
    } else if (objComp == null || this.getClass() != objComp.getClass()) {
      return false;
    }

    // compare user names
    Principal comp = (Principal) objComp;
    // Two principals are equal when their names match exactly, case included.
    return strUserName.equals(comp.strUserName);
  }
}

/*
<!-----------------------------  end of file  ---------------------------->
*/
