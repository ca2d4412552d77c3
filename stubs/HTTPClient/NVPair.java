// Stand-in for the client's HTTPClient library, of which no served version has the members this
// project calls: only those members, written from their callers.
package HTTPClient;

/**
 * A name and a value, here a request header.
 */
public class NVPair {
  private String strName;
  private String strValue;

  public NVPair(String name, String value) {
    strName = name;
    strValue = value;
  }

  public String getName() {
    return strName;
  }

  public String getValue() {
    return strValue;
  }
}
