/*
 * Registry key that combines a type name and a UriScope. equals and hashCode both use the type
 * string and the scope text, so two separately built keys with the same values find the same table
 * entry.
 */
package webdav.common;

public class SubsystemScope {
  ///////////////////////////////////////////
  //  Members
  //
  private String   strType;
  private UriScope scopeUri;

  ///////////////////////////////////////////
  //  Constructor
  //
  public SubsystemScope(String type, UriScope scope) {
    strType  = new String(type);
    // The scope is cloned so the key keeps its own UriScope object.
    scopeUri = (UriScope) scope.clone();
  }

  ///////////////////////////////////////////
  //  Methods
  //
  public String getType() {
    return strType;
  }

  public UriScope getScope() {
    return scopeUri;
  }

  public String toString() {
    return new String(strType + " Subsystem, Scope = " + scopeUri);
  }

  public int hashCode() {
    return strType.hashCode() + scopeUri.hashCode();
  }

  public boolean equals(Object obj) {
    SubsystemScope rhs = (SubsystemScope) obj;

    if (!(strType.equals(rhs.strType))) {
      return false;
    }

    if (!(scopeUri.equals(rhs.scopeUri))) {
      return false;
    }

    return true;
  }
}

/*
<!-----------------------------  end of file  ---------------------------->
*/
