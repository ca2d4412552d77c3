/*
 * A named header plus an ordered list of HeaderParam entries, which can start empty, be copied
 * from another header, or be parsed from text such as realm="dav", nonce="x". setParam adds a
 * parameter or overwrites the value of one with the same case-insensitive name, and getParam reads
 * it back. toString writes the non-null parameters in insertion order.
 */
package webdav.common;

import java.util.Enumeration;
import java.util.Vector;

public class HeaderWithParameters {
  ///////////////////////////////////////////
  //  Members
  //
  protected String strHeaderName;
  private Vector vecProperties;

  ///////////////////////////////////////////
  //  Constructors
  //
  public HeaderWithParameters(String strName, HeaderWithParameters headerCopy) {
    // invoke base Header constructor
    this(headerCopy);
    // The copy runs first, so the name given here replaces the copied header name.
    strHeaderName = new String(strName);
  }

  public HeaderWithParameters(HeaderWithParameters headerCopy) {
    // allocate the vector
    vecProperties = new Vector();

    // prevent NULL
    if (headerCopy == null || this == headerCopy) {
      return;
    }

    // set member header name
    strHeaderName = new String(headerCopy.strHeaderName);

    // pull the vector from the given header
    Enumeration enumParams = headerCopy.vecProperties.elements();
    while (enumParams.hasMoreElements()) {
      HeaderParam param = (HeaderParam) enumParams.nextElement();

      setParam(param.getName(), param.getValue());
    }
  }

  public HeaderWithParameters(String strName, String strValue) {
    // invoke base Header constructor
    this(strName);

    // parse property string
    parseHeaderProperties(strValue);
  }

  public HeaderWithParameters(String strInHeaderName) {
    // allocate property vector
    vecProperties  = new Vector();
    strHeaderName  = new String(strInHeaderName);
  }

  ///////////////////////////////////////////
  //  Methods
  //
  protected void setParam(String strInName, String strInValue) {
    // The probe matches by lowercased name only, so setting Realm after realm replaces the value
    // in place and keeps its position.
    HeaderParam param = new HeaderParam(strInName, strInValue);
    int         nIndex = vecProperties.indexOf(param);

    if (nIndex == -1) {
      vecProperties.addElement(param);
    } else {
      param = (HeaderParam) vecProperties.elementAt(nIndex);
      param.setValue(strInValue);
    }
  }

  public String getHeaderName() {
    return strHeaderName;
  }

  /**
   * Returns null both when no parameter has this name and when the stored value is null.
   */
  public String getParam(String strName) {
    HeaderParam param = new HeaderParam(strName, "");
    int         nIndex = vecProperties.indexOf(param);

    if (nIndex == -1) {
      return null;
    }

    param = (HeaderParam) vecProperties.elementAt(nIndex);
    return param.getValue();
  }

  public Enumeration getHeaderParams() {
    return vecProperties.elements();
  }

  protected String paramsToString() {
    String strReturn = new String();

    for (int i = 0; i < vecProperties.size(); i++) {
      HeaderParam param = (HeaderParam) vecProperties.elementAt(i);

      // A separator is written only when something comes before it and this parameter will be
      // written, so a="1", b=null, c="3" becomes a="1", c="3".
      if (!strReturn.equals("") && param.getValue() != null) {
        strReturn += ", ";
      }

      if (param.getValue() != null) {
        strReturn += param.getName() + "=" + "\"" + param.getValue() + "\"";
      }
    }

    return strReturn;
  }

  public String toString() {
    return new String(paramsToString());
  }

  /**
   * Two headers are equal only when their lists hold the same names and values in the same order.
   * The header name is not compared.
   */
  public boolean equals(Object obj) {
    HeaderWithParameters rhs = (HeaderWithParameters) obj;

    if (vecProperties.size() != rhs.vecProperties.size()) {
      return false;
    }

    Enumeration enumRhs = rhs.vecProperties.elements();
    Enumeration enumLhs = vecProperties.elements();

    while (enumRhs.hasMoreElements()) {
      if (enumLhs.hasMoreElements()) {
        HeaderParam paramRhs = (HeaderParam) enumRhs.nextElement();
        HeaderParam paramLhs = (HeaderParam) enumLhs.nextElement();

        if (!(paramLhs.getName().equals(paramRhs.getName()))) {
          return false;
        }
        if (!EqualOrBothNull(paramRhs.getValue(), paramLhs.getValue())) {
          return false;
        }
      } else {
        return false;
      }
    }

    return true;
  }

  private boolean EqualOrBothNull(String lhs, String rhs) {
    if (lhs == null || rhs == null) {
      if (lhs != rhs) {
        return false;
      }
    } else if (!lhs.equals(rhs)) {
      return false;
    }

    return true;
  }

  /**
   * A comma counts as a split point only where the rest of the string holds an even number of
   * quote marks, so commas inside quoted values stay in their pair.
   */
  protected void parseHeaderProperties(String strHeaderProps) {
    // split at the commas that stand outside quotes
    String astrPairs[] = strHeaderProps.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");

    // get each name-value pair
    for (int i = 0; i < astrPairs.length; i++) {
      String strPair  = new String(astrPairs[i]);
      int    nEquals  = strPair.indexOf('=');
      int    nLeft;
      int    nRight;

      // validate the name value pair
      if (nEquals == -1) {
        continue;
      }
      // The name runs back from '=' to the nearest whitespace. For " realm="dav"", the '=' is at 6
      // and the name starts at 1, giving realm. The value runs from 8 up to the closing quote at
      // 11, giving dav.
      for (nLeft = nEquals; nLeft > 0
        && !Character.isSpace(strPair.charAt(nLeft - 1)); nLeft--) ;
      nRight = strPair.indexOf('"', nEquals + 2);
      // Pairs whose value has no quote right after '=', or no closing quote, are skipped, so
      // realm=dav or realm = "dav" adds nothing.
      if (nLeft < 0 || (nRight == -1) || strPair.charAt(nEquals + 1) != '"') {
        continue;
      }

      // add the name-value pair
      String strName  = new String(strPair.substring(nLeft, nEquals));
      String strValue = new String(strPair.substring(nEquals + 2, nRight));
      setParam(strName, strValue);
    }
  }

  /**
   * Prints the empty parameter list of a header that has a name but no parameters.
   */
  public static void main(String argv[]) {
    HeaderWithParameters header = new HeaderWithParameters("Jane");

    System.out.println(header);
  }
}

/*
<!-----------------------------  end of file  ---------------------------->
*/
