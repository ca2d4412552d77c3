/*
 * Takes a one-time snapshot of a servlet request: every header keyed by its lowercased name, the
 * method, the remote user as a Principal, the path info as a Uri, and the input stream. The
 * getters only read these copies. The string constants name the headers and header values that are
 * passed to getValue.
 */
package webdav.common;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

public class WebDavRequest {
  ///////////////////////////////////////////
  //  Members
  //
  private Principal          principal;
  private String             strMethodName;
  private Uri                uriRequest;
  /**
   * Maps each header name in lower case to the value getHeader returns for that name.
   */
  private Hashtable          tableAttributes;
  private ServletInputStream streamIn;
  /**
   * Set only when reading the input stream fails; getInputStream then throws it.
   */
  private IOException        exIO;

  ///////////////////////////////////////////
  //  Constructor
  //
  public WebDavRequest(HttpServletRequest request) throws IOException {
    // allocate attribute table
    tableAttributes = new Hashtable();

    // build header attributes from request
    Enumeration enumHeaders = request.getHeaderNames();
    while (enumHeaders.hasMoreElements()) {
      // pull name and value
      String strName = (String) enumHeaders.nextElement();
      // getHeader gives one value per name, so a repeated header keeps only the value the
      // container returns. Names that differ only in case overwrite each other here.
      String strValue = request.getHeader(strName);
   
      // add to the table; header names are case-insensitive, so they are kept in lower case
      tableAttributes.put(strName.toLowerCase(), strValue);
    }

    // copy method 
    strMethodName = new String(request.getMethod());

    // copy principal
    principal     = new Principal(request.getRemoteUser());

    // copy URI request; the servlet root itself has no path info
    String strPath = new String(request.getPathInfo() != null ? request.getPathInfo() : "/");
    // Backslashes in the path info become forward slashes inside Uri, so \a\b is stored as /a/b.
    uriRequest    = new Uri(strPath);

    // copy input stream
    try {
      // A failure here propagates out of the constructor, so no WebDavRequest is ever built
      // without a stream.
      streamIn = request.getInputStream();
    } catch (IOException ex) {
      exIO = new IOException(ex.getMessage());
      throw ex;
    }
  }

  ///////////////////////////////////////////
  //  Methods
  //
  public Principal getPrincipal() {
    return principal;
  }

  public String getMethodName() {
    return strMethodName;
  }

  public Uri getRequestUri() {
    return uriRequest;
  }

  public String getValue(String strAttributeName) {
    // Lookup ignores case because the keys were stored in lower case, so getValue("Depth") finds a
    // depth header.
    strAttributeName = strAttributeName.toLowerCase();
    if (tableAttributes.containsKey(strAttributeName)) {
      return (String) tableAttributes.get(strAttributeName);
    } else {
      // A missing header yields this marker text instead of null, so callers must test for this
      // text and not for null.
      return "Not Found!";
    }
  }

  public Enumeration getAttributeNames() {
    return tableAttributes.keys();
  }

  public ServletInputStream getInputStream() throws IOException {
    // Returns the same stream object on every call, so data one caller reads is gone for the next.
    if (exIO == null) {
      return streamIn;
    } else {
      throw exIO;
    }
  }

  ///////////////////////////////////////////
  //  Header Constants
  //
  public static final String HEADER_COLL_MEMBER                = new String("Collection-Member");
  /**
   * The header names below are in mixed case. getValue lowercases them, so they can be passed as
   * they stand.
   */
  public static final String HEADER_DAV                        = new String("DAV");
  public static final String   HEADER_DAV_1                    = new String("1");
  public static final String   HEADER_DAV_2                    = new String("2");
  public static final String HEADER_DEPTH                      = new String("Depth");
  /**
   * These three depth values are the texts Depth accepts: "0" and "1" parse to ZERO and ONE, and
   * "infinity" in any case parses to INFINITY.
   */
  public static final String   HEADER_DEPTH_0                  = new String("0");
  public static final String   HEADER_DEPTH_1                  = new String("1");
  public static final String   HEADER_DEPTH_INFINITY           = new String("infinity");
  public static final String HEADER_DESTINATION                = new String("Destination");
  public static final String HEADER_DESTROY                    = new String("Destroy");
  public static final String   HEADER_DESTROY_VER              = new String("VersionDestroy");
  public static final String   HEADER_DESTROY_NO_UNDO          = new String("NoUndelete");
  public static final String   HEADER_DESTROY_UNDO             = new String("Undelete");
  public static final String HEADER_ENFORCE_LIVE               = new String("Enforce-Live-Properties_ _");
  public static final String   HEADER_ENFORCE_LIVE_ALL         = new String("_*_");
  public static final String   HEADER_ENFORCE_LIVE_OMIT        = new String("Omit");
  public static final String HEADER_IF_NONE_STATE_MATCH        = new String("If-None-State-Match");
  public static final String HEADER_IF_STATE_MATCH             = new String("If-State-Match");
  public static final String   HEADER_IF_STATE_MATCH_AND       = new String("AND");
  public static final String   HEADER_IF_STATE_MATCH_OR        = new String("OR");
  public static final String HEADER_LOCK_INFO                  = new String("Lock-Info");
  public static final String HEADER_LOCK_TYPE                  = new String("LockType");
  public static final String   HEADER_LOCK_TYPE_WRITE          = new String("Write");
  public static final String HEADER_LOCK_SCOPE                 = new String("LockScope");
  public static final String   HEADER_LOCK_SCOPE_EXCL          = new String("Exclusive");
  public static final String   HEADER_LOCK_SCOPE_SHR           = new String("Shared");
  public static final String HEADER_ADDITIONAL_LOCKS           = new String("AddLocks");
  public static final String HEADER_LOCK_TREE                  = new String("Lock-Tree");
  /**
   * T and F are the values for the true and false forms of the Lock-Tree and Overwrite headers.
   */
  public static final String   HEADER_LOCK_TREE_TRUE           = new String("T");
  public static final String   HEADER_LOCK_TREE_FALSE          = new String("F");
  public static final String HEADER_LOCK_TOKEN                 = new String("Lock-Token");
  public static final String HEADER_OVERWRITE                  = new String("Overwrite");
  public static final String   HEADER_OVERWRITE_TRUE           = new String("T");
  public static final String   HEADER_OVERWRITE_FALSE          = new String("F");
  public static final String HEADER_PROPFIND                   = new String("Propfind");
  public static final String   HEADER_PROPFIND_ALL             = new String("allprop");
  public static final String   HEADER_PROPFIND_NAME            = new String("propname");
  public static final String HEADER_STATUS_URI                 = new String("Status-URI");
  public static final String HEADER_TIMEOUT                    = new String("Timeout");
  public static final String   HEADER_TIMEOUT_INFINITE         = new String("Infinite");
}

/*
<!-----------------------------  end of file  ---------------------------->
*/
