/*
 * A request path whose backslashes are turned into forward slashes, built from text, from another
 * Uri, or from a File below the public_html directory. That directory comes from the server.root
 * system property, read once. getFullPath maps the path back to a file path under the directory,
 * and toString returns the stored path, which may be null.
 */
package webdav.common;

import java.io.File;
import java.util.StringTokenizer;

public class Uri {
  ///////////////////////////////////////////
  //  Members
  //
  private String strUri;

  ///////////////////////////////////////////
  //  Static Members
  //
  private static String strServerRoot;
  private static String strPublicHtmlDir;

  ///////////////////////////////////////////
  //  Static Initializer
  //
  static {
    // Without server.root the root is the empty string, so the directory becomes the separator
    // followed by public_html, such as /public_html.
    String strRoot = System.getProperty("server.root");

    if (strRoot != null) {
      strServerRoot = new String(strRoot);
    } else {
      strServerRoot = new String("");
    }

    strPublicHtmlDir = new String(strServerRoot + File.separatorChar + "public_html");
  }

  ///////////////////////////////////////////
  //  Constructors
  //
  public Uri(String strArgUri) {
    if (strArgUri != null) {
      // copy the URI string
      strUri = new String(strArgUri);
      strUri = strUri.replace('\\', '/');
    }
  }

  public Uri(Uri uriArg) {
    if (uriArg != null && uriArg.toString() != null) {
      // copy the URI string
      strUri = new String(uriArg.toString());
      strUri = strUri.replace('\\', '/');
    }
  }

  /**
   * The path stays null when the file's absolute path does not contain the public_html directory
   * or ends exactly at it.
   */
  public Uri(File file) {
    // check file for null
    if (file == null) {
      return;
    }

    // check path for null
    String strFullPath = file.getAbsolutePath();
    if (strFullPath == null) {
      return;
    }

    // make sure the path contains the public_html directory
    int nPos = strFullPath.indexOf(strPublicHtmlDir);
    if (nPos < 0) {
      return;
    }

    // get the stuff after the public_html directory
    nPos += strPublicHtmlDir.length();
    // With root /srv and file /srv/public_html/a/b.html on a '/' system, the position lands after
    // /srv/public_html and the path becomes /a/b.html.
    if (nPos < strFullPath.length()) {
      strUri = strFullPath.substring(nPos);
    }

    if (strUri != null) {
      strUri = strUri.replace('\\', '/');
    }
  }

  ///////////////////////////////////////////
  //  Methods
  //
  public String toString() {
    return strUri;
  }

  /**
   * Returns null for a Uri with no path or with any ".." segment. Otherwise it returns the
   * public_html directory followed by the path, using the platform separator.
   */
  public String getFullPath() {
    // make sure we have a path first
    if (strUri == null) {
      return null;
    }

    // the path must stay below the public_html directory
    if (hasParentSegment(strUri)) {
      return null;
    }

    if (File.separatorChar != '/') {
      return new String(strPublicHtmlDir
        + this.strUri.replace('/', File.separatorChar));
    } else {
      return new String(strPublicHtmlDir
        + this.strUri.replace('\\', File.separatorChar));
    }
  }

  private static boolean hasParentSegment(String strPath) {
    // Splits on forward slash, backslash and the platform separator, so a/../b and a\..\b both
    // have a parent segment while a..b does not.
    StringTokenizer tokenizer = new StringTokenizer(strPath, "/\\" + File.separatorChar);

    while (tokenizer.hasMoreTokens()) {
      if (tokenizer.nextToken().equals("..")) {
        return true;
      }
    }

    return false;
  }

  ///////////////////////////////////////////
  //  Temp: Main
  //
  public static void main(String argv[]) {
    Uri uriTest;

    uriTest = new Uri("http://www.tvguide.com/WhatTheHell+is_this?joe=jack&mama=ou");
    System.out.println(uriTest);

    // some test with null
    uriTest = new Uri(uriTest);
    uriTest = new Uri((Uri) null);
    uriTest = new Uri((String) null);

    // try another test
    Uri testSlash = new Uri("\\jane\\doe");
    System.out.println(testSlash);
    testSlash = new Uri("/jane/doe");
    System.out.println(testSlash);
    System.out.println(File.separatorChar);
    System.out.println(File.pathSeparatorChar);

    // test the File constructor
    File file = new File("\\public_html\\index.html");
    testSlash = new Uri(file);
    System.out.println(testSlash);
  }
}

/*
<!-----------------------------  end of file  ---------------------------->
*/
