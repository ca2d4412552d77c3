/*
 * Scope string used inside registry keys. Equality and hash code follow the string, and clone
 * makes a shallow copy that shares the same string.
 */
package webdav.common;

public class UriScope implements Cloneable {
  ///////////////////////////////////////////
  //  Members
  //
  private String strScope;

  ///////////////////////////////////////////
  //  Constructors
  //
  public UriScope(String scope) {
    strScope = new String(scope);
  }

  ///////////////////////////////////////////
  //  Methods
  //
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException ex) {
      // if get here its an error
      throw new InternalError(ex.toString());
    }
  }

  /**
   * Always returns true; the scope string is not read here.
   */
  public boolean isOne() {
    return true;
  }

  public boolean equals(Object obj) {
    UriScope rhs = (UriScope) obj;

    return strScope.equals(rhs.strScope);
  }

  public String toString() {
    return strScope;
  }

  public int hashCode() {
    return strScope.hashCode();
  }
}

/*
<!-----------------------------  end of file  ---------------------------->
*/
