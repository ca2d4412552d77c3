/*
 * One header parameter: a name stored in lower case and a value that may be null. Equality looks
 * only at the name, so a Vector of these finds a parameter whatever its value or the case it was
 * given in.
 */
package webdav.common;

class HeaderParam {
  ///////////////////////////////////////////
  //  Members
  //
  private String strName;
  private String strValue;

  ///////////////////////////////////////////
  //  Constructor
  //
  public HeaderParam(String name, String value) {
    // copy arguments
    strName = new String(name.toLowerCase());

    // null values are ok
    if (value != null) {
      // A null value leaves strValue null, and paramsToString later skips such parameters.
      strValue = new String(value);
    }
  }

  ///////////////////////////////////////////
  //  Methods
  //
  public String getValue() {
    return strValue;
  }

  public String getName() {
    return strName;
  }

  public void setValue(String value) {
    strValue = new String(value);
  }

  public boolean equals(Object obj) {
    // check for null and the same class
    if (this == obj) {
      return true;
    } else if (obj == null || this.getClass() != obj.getClass()) {
      return false;
    }

    // cast the argument
    HeaderParam param = (HeaderParam) obj;

    // check if the names are equal
    return strName.equals(param.strName);
  }
}

/*
<!-----------------------------  end of file  ---------------------------->
*/
