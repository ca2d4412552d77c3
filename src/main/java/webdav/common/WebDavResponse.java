/*
 * Maps HTTP status numbers to reason phrases and uses them to build two outputs: a plain HTML
 * error page and the DAV status element that multistatus propstats carry. The table is filled once
 * by the static block. getStatusText falls back to "Unknown Status" for any code not registered,
 * so both outputs always have a phrase.
 */
package webdav.common;

import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebDavResponse {
  ///////////////////////////////////////////
  //  Status Texts
  //
  private static Hashtable tableStatusText = new Hashtable();

  static {
    addStatusText(HttpServletResponse.SC_OK, "OK");
    addStatusText(HttpServletResponse.SC_CREATED, "Created");
    addStatusText(HttpServletResponse.SC_NO_CONTENT, "No Content");
    // There is no servlet constant for 207, so the number is used directly, as it is for 419 and
    // 420 below.
    addStatusText(207, "Multi-Status");
    addStatusText(HttpServletResponse.SC_BAD_REQUEST, "Bad Request");
    addStatusText(HttpServletResponse.SC_UNAUTHORIZED, "Unauthorized");
    addStatusText(HttpServletResponse.SC_FORBIDDEN, "Forbidden");
    addStatusText(HttpServletResponse.SC_NOT_FOUND, "Not Found");
    addStatusText(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "Method Not Allowed");
    addStatusText(HttpServletResponse.SC_CONFLICT, "Conflict");
    addStatusText(HttpServletResponse.SC_PRECONDITION_FAILED, "Precondition Failed");
    addStatusText(419, "Insufficient Space On Resource");
    addStatusText(420, "Method Failure");
    addStatusText(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Internal Server Error");
    addStatusText(HttpServletResponse.SC_NOT_IMPLEMENTED, "Not Implemented");
  }

  private static void addStatusText(int nStatus, String strText) {
    tableStatusText.put(new Integer(nStatus), strText);
  }

  ///////////////////////////////////////////
  //  Methods
  //
  public static String getStatusText(int nStatus) {
    String strText = (String) tableStatusText.get(new Integer(nStatus));

    if (strText == null) {
      return "Unknown Status";
    }

    return strText;
  }

  public static boolean isSuccess(int nStatus) {
    // Only the 2xx range counts, so 207 is a success and 420 is not.
    return nStatus >= 200 && nStatus < 300;
  }

  // writes a small HTML page naming the status and the request as the response body
  public static void outputErrorPage(HttpServletResponse res, int nStatus, HttpServletRequest req) {
    String strStatus = nStatus + " " + getStatusText(nStatus);
    // The request URI goes through UriHelper.escapeHTML before it is placed in the page.
    String strPage = "<HTML>\n<HEAD>\n<TITLE>" + strStatus + "</TITLE>\n</HEAD>\n<BODY>\n<H1>"
      + strStatus + "</H1>\n" + req.getMethod() + " " + UriHelper.escapeHTML(req.getRequestURI()) + "\n</BODY>\n</HTML>\n";

    try {
      // Only the content type and body are written here; the caller must set the status itself.
      res.setContentType("text/html");
      res.getOutputStream().write(strPage.getBytes("ISO-8859-1"));
    } catch (IOException ex) {
      // A write failure is only logged and never propagates to the caller.
      System.err.println("Could not write the error page: " + ex);
    }
  }

  // a status element holding the status line, e.g. "HTTP/1.1 200 OK"
  public static Element createHttpStatusElement(int nStatus) {
    // build status with a text child
    ElementImpl elementStatus = new ElementImpl(WebdavXML.ELEM_STATUS, Element.ELEMENT);
    ElementImpl elementValue = new ElementImpl(null, Element.PCDATA);

    // For example, 404 gives the text "HTTP/1.1 404 Not Found", and 999 gives "HTTP/1.1 999
    // Unknown Status".
    elementValue.setText("HTTP/1.1 " + nStatus + " " + getStatusText(nStatus));
    elementStatus.addChild(elementValue, null);

    return elementStatus;
  }
}

/*
<!-----------------------------  end of file  ---------------------------->
*/
