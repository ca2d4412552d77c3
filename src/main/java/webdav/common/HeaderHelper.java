/*
 * Converts between header parameter text such as name="value", name2="value2" and a Hashtable that
 * maps lowercased names to unquoted values. Parsing splits the text into pairs and keeps each
 * quoted pair, and mapToString writes the table back out.
 */
package webdav.common;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HeaderHelper {
  public static final void main(String argv[]) {
  }

  /**
   * Returns the empty string for a null or empty value. Otherwise it gives the lowercased name and
   * the quoted value, so Realm and dav give realm="dav".
   */
  public static String paramToString(String strParamName, String strParamValue) {
    if (strParamValue != null && !strParamValue.equals("")) {
      return new String(strParamName.toLowerCase() + "=" + "\"" + strParamValue + "\"");
    } else {
      return new String("");
    }
  }

  public static void parseHeaderProperties(String strHeaderProps, Hashtable tableHeader) {
    // split at the commas and blanks that stand outside quotes
    String astrPairs[] = strHeaderProps.split("[, \t]+(?=([^\"]*\"[^\"]*\")*[^\"]*$)");

    for (int i = 0; i < astrPairs.length; i++) {
      String strPair = new String(astrPairs[i]);

      if (!strPair.equals("")) {
        HeaderHelper.parseNameValuePair(strPair, tableHeader);
      }
    }
  }

  public static void parseNameValuePair(String strPair, Hashtable tableProps) {
    StringTokenizer tokenizer = new StringTokenizer(strPair, "=\" \t");
    // The name is the text before the first '=', blank or tab. A pair with nothing after the name,
    // such as foo=, is dropped by the check below.
    String strName            = tokenizer.nextToken("= \t").trim();
    String strValue;

    // validate name-value pair
    if (!tokenizer.hasMoreElements()) {
      return;
    }

    // the value is all after the first equals sign
    strValue = strPair.substring(strPair.indexOf('=') + 1).trim();
    // Only a value wrapped in double quotes is kept, so realm=dav is ignored while realm="dav"
    // yields dav.
    if (strValue.length() < 2 || strValue.charAt(0) != '"'
      || strValue.charAt(strValue.length() - 1) != '"') {
      return;
    }

    // remove quotes
    strValue = strValue.substring(1, strValue.length() - 1);

    // add pair to list
    strName = strName.toLowerCase();
    // When a name repeats, the first value stays in the table.
    if (tableProps.get(strName) == null) {
      tableProps.put(strName, strValue);
    }
  }

  public static String mapToString(Hashtable tableList) {
    // temp string
    String strReturn = new String();
    boolean fFirstIteration = true;

    // build the return value
    Enumeration enumParams = tableList.keys();
    // Keys come out in Hashtable order, not insertion order, and entries with an empty name or an
    // empty value are left out.
    while (enumParams.hasMoreElements()) {
      String strName  = (String) enumParams.nextElement();
      String strValue = (String) tableList.get(strName);
 
      if (strName.equals("") || strValue == null || strValue.equals("")) {
        continue;
      }

      // check if comma is needed
      if (!fFirstIteration) {
        strReturn += ", ";
      }

      // add directive
      strReturn += HeaderHelper.paramToString(strName, strValue);
 
      // update flags
      fFirstIteration = false;
    }
 
    // return string
    return strReturn;
  }
}

/*
<!-----------------------------  end of file  ---------------------------->
*/
