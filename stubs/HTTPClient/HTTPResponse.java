// Stand-in for the client's HTTPClient library, of which no served version has the members this
// project calls: only those members, written from their callers.
package HTTPClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * A response read whole from a connection that the server closes after it. Header values keep
 * their Latin-1 byte values.
 */
public class HTTPResponse {
  private int nStatusCode;
  private String strReasonLine = "";
  private Hashtable tableHeaders = new Hashtable();
  private byte[] data = new byte[0];

  HTTPResponse(InputStream in) throws IOException {
    ByteArrayOutputStream streamAll = new ByteArrayOutputStream();
    // The body is everything up to the end of the stream, without Content-Length or chunked
    // framing, unlike the HTTPClient library, which frames the body by those headers.
    in.transferTo(streamAll);
    String strAll = streamAll.toString("ISO-8859-1");

    int nHeadEnd = strAll.indexOf("\r\n\r\n");
    if (nHeadEnd < 0) {
      throw new IOException("incomplete response: " + strAll);
    }
    data = Arrays.copyOfRange(streamAll.toByteArray(), nHeadEnd + 4, streamAll.size());

    StringTokenizer tokenizer = new StringTokenizer(strAll.substring(0, nHeadEnd), "\r\n");
    String strStatusLine = tokenizer.nextToken();
    int nCodeStart = strStatusLine.indexOf(' ') + 1;
    int nCodeEnd = strStatusLine.indexOf(' ', nCodeStart);
    if (nCodeEnd < 0) {
      nCodeEnd = strStatusLine.length();
    } else {
      strReasonLine = strStatusLine.substring(nCodeEnd + 1);
    }
    try {
      nStatusCode = Integer.parseInt(strStatusLine.substring(nCodeStart, nCodeEnd));
    } catch (NumberFormatException ex) {
      throw new IOException("bad status line: " + strStatusLine);
    }

    while (tokenizer.hasMoreTokens()) {
      String strHeader = tokenizer.nextToken();
      int nColon = strHeader.indexOf(':');
      if (nColon > 0) {
        tableHeaders.put(strHeader.substring(0, nColon).trim().toLowerCase(),
          strHeader.substring(nColon + 1).trim());
      }
    }
  }

  public int getStatusCode() throws IOException {
    return nStatusCode;
  }

  public String getReasonLine() throws IOException {
    return strReasonLine;
  }

  // the header's value, the name in any case, or null
  public String getHeader(String name) throws IOException {
    return (String) tableHeaders.get(name.toLowerCase());
  }

  public byte[] getData() throws IOException {
    return data;
  }
}
