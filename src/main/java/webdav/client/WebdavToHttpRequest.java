package webdav.client;

import HTTPClient.AuthTypeNotImplementedException;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.NVPair;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 this class translate a webdav request to a http request,
 and send it to a http server
 */

public class WebdavToHttpRequest implements WebdavMethod {
   // extension for lock-token
   public static final String s_strStateTokenPostfix = ".webdavltoken";
   // webdav directory name
   public static final String s_strWebdavPathName = "WebdavPath";

   // webdav path, to resolve the resource that send to server
   String m_strWebdavPath = new String("");

   // a flag, indicate any error
   boolean m_bErrorFlag = false;

   // whether we are debugging
   boolean m_bDebug = false;

   String m_strMethod;
   String m_strResource;
   NVPair[] m_aryHeaderPairs;
   /**
    * Request body read by getData; null until a file has been read.
    */
   byte[] m_buf;

   String m_strHostName;
   String m_strUserName;
   int m_nPort = -1;
   Vector m_vecHeaderNames;
   Vector m_vecHeaderValues;

   HTTPConnection m_httpConnection;
   HTTPResponse m_httpResponse;

   /**
    *arguments with constructor
    * @param method   method
    * @param strHostName hostname
    * @param nPort  port
    * @param strUserName username
    * @param strPassword  password
    * @param strResource  resource
    * @param vecHeaderNames header names should be resolved
    * @param vecHeaderValues header vavlue corresponding to headerNames
    */
   WebdavToHttpRequest(String method, String strHostName, int nPort,
                       String strUserName, String strPassword,
                       String strResource, Vector vecHeaderNames,
                       Vector vecHeaderValues) {

      m_strHostName = new String(strHostName);
      m_strMethod = new String(method);
      m_nPort = nPort;
      m_strUserName = new String(strUserName);

      // The resource is forced to start with '/': "index.html" becomes "/index.html", and an empty
      // name becomes "/".
      if (strResource.indexOf("/") != 0) {
         m_strResource = new String("/" + strResource);
      }
      else {
         m_strResource = new String(strResource);
      }

      m_httpConnection = new HTTPConnection(strHostName, nPort, strUserName, strPassword);

      // A size mismatch ends the process with status 0.
      if (vecHeaderNames.size() != vecHeaderValues.size()) {
         System.err.print("Header names size " + vecHeaderNames.size());
         System.err.println(" is not equal to header values size " + vecHeaderValues.size());
         System.exit(0);
      }

      // Kept by reference; fillHeaders reads them later.
      m_vecHeaderNames = vecHeaderNames;
      m_vecHeaderValues = vecHeaderValues;

      // get webdav path from System/properties
      getWebdavPath();
   }

   /**
    * get webdav path from system properties, if not setup,
    * use working directory as default
    */
   void getWebdavPath() {
      // The local mirror root comes from -DWebdavPath. Resource names are appended to it as
      // strings, e.g. "/tmp/dav" + "/index.html".
      String webdavpath = System.getProperty(s_strWebdavPathName);
      if (webdavpath != null) {
         m_strWebdavPath = new String(webdavpath);
         File dir = new File(webdavpath);
         // If the directory is missing and neither make_dirs (its parents) nor mkdir (the directory
         // itself) succeeds, the process exits with -1.
         if (!dir.exists() && !(make_dirs(dir.toString()) && dir.mkdir())) {
            System.err.println("Error in creating Webdav direcotry " + dir);
            System.exit(-1);
         }
      }
      else {
         // The default root is the working directory, so "/index.html" maps to "./index.html".
         m_strWebdavPath = new String(".");
      }

   }

   // directory structure
   // webdavpath + resource + extension
   /**
    * get lock-token from a file having the same name as resource plus additional extension
    * @param strResource resource name
    * @return  lock-token
    */
   String getStateToken(String strResource) {
      // Returns "" when there is no token file. The file is root + resource + ".webdavltoken",
      // e.g. "./index.html.webdavltoken", and only its first line counts. An empty file makes
      // readLine return null, so new String(null) throws and the catch-all keeps "".
      String strToken = new String("");
      // get token file name
      String strTokenFileName = new String(m_strWebdavPath + strResource + s_strStateTokenPostfix);

      try {
         FileInputStream fstream = new FileInputStream(strTokenFileName);
         DataInputStream dstream = new DataInputStream(fstream);
         // the token is stored on the first line of the file
         try {
            strToken = new String(dstream.readLine());
         } finally {
            fstream.close();
         }
      } catch(FileNotFoundException e) {
         // if there is no such token file, then return empty string
      }
      catch (IOException e) {
         if (m_bDebug) {
            System.err.println("Error reading " + strTokenFileName);
         }
      }
      catch (Exception e) {
         if (m_bDebug) {
            System.err.println("Error reading " + strTokenFileName);
         }
      }

      return strToken;
   }

   /**
    * fill all headers into m_aryHeaderPairs
    */
   void fillHeaders() {
      String strDestination = new String("");
      Enumeration headerNames = m_vecHeaderNames.elements();
      Enumeration headerValues = m_vecHeaderValues.elements();

      // Two extra slots hold Owner-Info and Lock-Token, both always added, so no slot stays null.
      // Three user headers give five pairs.
      m_aryHeaderPairs = new NVPair[m_vecHeaderNames.size() + 2];

      int nPair = 0;
      while (headerNames.hasMoreElements()) {
         String headername = new String((String)headerNames.nextElement());
         String headervalue = new String((String) headerValues.nextElement());

         // If Destination appears more than once, the last value wins. If it is absent, COPY looks
         // up the token for "".
         if (headername.equals("Destination")) {
            strDestination = new String(headervalue);
         }
         m_aryHeaderPairs[nPair++] = new NVPair(headername, headervalue);
      }
      // make Owner-Info to provide user name information
      m_aryHeaderPairs[nPair++] = new NVPair("Owner-Info", m_strUserName);
      // get locktoken, if we are doing a copy, obtain locktoken
      // from destination otherwise using resource
      if (m_strMethod.equals(strCopyMethod)) {
         m_aryHeaderPairs[nPair++] = new NVPair("Lock-Token", getStateToken(strDestination));
      }
      else {
         m_aryHeaderPairs[nPair++] = new NVPair("Lock-Token", getStateToken(m_strResource));
      }
   }

   /**
    * get data from file system
    * @param resource file name
    */
   void getData(String resource) {

      // Reads the whole local file root + resource into m_buf, with '/' turned into the platform
      // separator. A missing file sets m_bErrorFlag and leaves m_buf unchanged; procRsp checks
      // that flag.
      String strFileName = new String(m_strWebdavPath + resource);
      // get the system specific file name
      strFileName = strFileName.replace('/', File.separatorChar);

      try {
         File f = new File(strFileName);
         if (! f.isFile()) {
            m_bErrorFlag = true;
            if (m_bDebug) {
               System.err.println(strFileName +
                                  " is not a file or may not exist");
            }
            return;
         }

         m_buf = new byte[(int)f.length()];

         FileInputStream fis = new FileInputStream(f);
         fis.read(m_buf);
         fis.close();
      }
      catch (Exception e) {
         if (m_bDebug) {
            System.err.println("Error reading files " + strFileName);
         }
         m_bErrorFlag = true;
      }
   }

   /**
    * put data to file systems
    * @param resource file to be put
    */
   void putData(String resource) {
      // Writes the GET response body to root + resource, creating parent directories first. Any
      // failure sets m_bErrorFlag.
      String strFileName = new String(m_strWebdavPath + resource);

      // get the system specific file name
      strFileName = strFileName.replace('/', File.separatorChar);
      // write the data to a file system
      if (! this.make_dirs(strFileName)) {
         System.out.println("Error creating all necessary parent dirs for file " +
                            strFileName);
         m_bErrorFlag = true;
         return;
      }

      FileOutputStream fos = null;
      try {
         fos = new FileOutputStream(strFileName);
      }
      catch (IOException e) {
         m_bErrorFlag = true;
         System.err.println("Error opening " + strFileName);
         return;
      }

      try {
         if (fos != null) {
            fos.write(m_httpResponse.getData());
            fos.close();
         }
      }
      catch (IOException e) {
         if (m_bDebug) {
            System.err.println("IOException in writing " + strFileName);
         }
         m_bErrorFlag = true;
      }
   }

   /**
    * This function makes all the directories necessary to put a file in
    * @param strResource the file name
    * @return boolean, whether it successes
    */
   boolean make_dirs(String strResource) {

      // Collects the parents of the path, nearest first, until one equals m_strWebdavPath as a
      // string or there is no parent, then creates them outermost first. For example, root "." and
      // "./a/b/c.txt" give "./a/b" and "./a", created as "./a" then "./a/b". A parent spelled
      // differently from the root lets the walk climb further.
      strResource = strResource.replace('/', File.separatorChar);

      FileOutputStream fos = null;
      File destFile = null;
      // maintain a vector of all the parent directories
      Vector vecParentDirs = new Vector();

      try {
         byte[] abResource = null;
         String strFileStream = new String("");

         destFile = new File(strResource);

         // traverse the parent directory structure
         File fParent = new File(strResource);

         String strParent;
         do {
            strParent = fParent.getParent();
            if (strParent != null &&
                !strParent.equals(m_strWebdavPath)) {
               fParent = new File(strParent);
               vecParentDirs.addElement(fParent);
            }
         } while (strParent != null &&
                  !strParent.equals(m_strWebdavPath));

         // traverse the vector of parent directories to see if we could
         // create the needed parents
         for (int ii = vecParentDirs.size()-1; ii >= 0; ii--) {
            fParent = (File)vecParentDirs.elementAt(ii);
            // Existing directories are passed over. An existing plain file with a parent's name
            // makes the call return false rather than being replaced.
            if (! fParent.exists()) {
               if (! fParent.mkdir()) {
                  if (m_bDebug) {
                     System.err.println("failure to make the directory " +
                                        fParent);
                  }
                  return false;
               }
            } // end of if parent doesn't exist
            else if (fParent.isFile()){
               // WebDAV won't clobber a file to create a
               // directory!
               if (m_bDebug) {
                  System.err.println("Failure to make dir " + fParent +
                                     " because of a file with the same name ");
               }
               return false;
            }
         }
      }
      catch (Exception e) {
         if (m_bDebug) {
            System.err.println("failure mkdirs " + strResource);
         }
         return false;
      }

      return true;
   }

   /**
    * put locktoken into a file under dir/resource making with extension
    */
   void putLockToken() {

      // Stores the LOCK response's Lock-Token header plus a newline, which is the one line
      // getStateToken reads back.
      String strTokenName = new String(m_strWebdavPath + m_strResource +
                                       s_strStateTokenPostfix);

      try {
         // a response without a token has nothing to store
         if (m_httpResponse.getHeader("Lock-Token") == null) {
            m_bErrorFlag = true;
            return;
         }
         FileOutputStream fos = new FileOutputStream(strTokenName);
         DataOutputStream dos = new DataOutputStream(fos);

         if (dos != null) {
            dos.writeBytes(m_httpResponse.getHeader("Lock-Token"));
            dos.writeBytes("\n");
            fos.close();
         }
         else {
            m_bErrorFlag = true;
         }
      }
      catch (IOException e) {
         if (m_bDebug) {
            System.err.println("IOException in writing " + strTokenName);
         }

         m_bErrorFlag = true;
      }
   }

   /**
    * send a request to server, and store the response
    */
   void sendRequest() {
      // if there is an error, don't bother to send anything
      // the error info would be alerted by the procRsp() method
      if (m_bErrorFlag) return;

      // Must come before the method branches, because each one sends m_aryHeaderPairs and
      // getRequestBody prints it afterwards.
      fillHeaders();

      try {
         if (m_strMethod.equals(strGetMethod)) {
            // GET passes no headers, though the built pairs still appear in the echoed request.
            m_httpResponse = m_httpConnection.Get(m_strResource);
         }
         else if (m_strMethod.equals(strPutMethod)) {
            // data should be obtained from the wdpath resource
            getData(m_strResource);
            if (m_bErrorFlag) return;
            m_httpResponse = m_httpConnection.Put(m_strResource,
                                                  m_buf,
                                                  m_aryHeaderPairs);
         }
         else if (m_strMethod.equals(strCopyMethod)) {
            m_httpResponse = m_httpConnection.Copy(m_strResource, m_aryHeaderPairs);
         }
         else if (m_strMethod.equals(strMoveMethod)) {
            m_httpResponse = m_httpConnection.Move(m_strResource, m_aryHeaderPairs);
         }
         else if (m_strMethod.equals(strPostMethod)) {
            m_httpResponse = m_httpConnection.Post(m_strResource, m_aryHeaderPairs);
         }
         else if (m_strMethod.equals(strDeleteMethod)) {
            m_httpResponse = m_httpConnection.Delete(m_strResource, m_aryHeaderPairs);
         }
         else if (m_strMethod.equals(strPropFindMethod)) {
            // the body element is not considered yet
            m_httpResponse = m_httpConnection.PropFind(m_strResource, null, m_aryHeaderPairs);
         }
         else if (m_strMethod.equals(strPropPatchMethod)) {
            // drop the XML_file header, its file content is sent as the body
            int nNewPair = 0;
            // Exactly one XML_file header must be present: the new array is one slot shorter, and
            // every other pair is copied into it.
            NVPair[] arrNewPairs = new NVPair[m_aryHeaderPairs.length - 1];

            for (int ii = 0; ii < m_aryHeaderPairs.length; ii++) {
               if ((new String(m_aryHeaderPairs[ii].getName())).equals("XML_file")) {
                  //change from file to buffer
                  String strXMLFile = new String(m_aryHeaderPairs[ii].getValue());
                  // The file name is made absolute like the resource and read into m_buf relative
                  // to the root.
                  if (strXMLFile.indexOf("/") != 0) {
                     strXMLFile = new String("/" + strXMLFile);
                  }
                  getData(strXMLFile);
               }
               else {
                  arrNewPairs[nNewPair++] = new NVPair(m_aryHeaderPairs[ii].getName(),
                                                   m_aryHeaderPairs[ii].getValue());
               }
            }

            if (m_bErrorFlag) return;
            // The shortened array is also what getRequestBody prints, so the XML_file header is
            // not shown but its content is.
            m_aryHeaderPairs = arrNewPairs;
            m_httpResponse = m_httpConnection.PropPatch(m_strResource, m_buf, m_aryHeaderPairs);
         }
         else if (m_strMethod.equals(strLockMethod)) {
            //we ignore the timeout header
            m_httpResponse = m_httpConnection.Lock(m_strResource, null, m_aryHeaderPairs);
         }
         else if (m_strMethod.equals(strUnlockMethod)) {
            m_httpResponse = m_httpConnection.Unlock(m_strResource, null, m_aryHeaderPairs);
         }
         else if (m_strMethod.equals(strMkcolMethod)) {
            m_httpResponse = m_httpConnection.Mkcol(m_strResource, m_aryHeaderPairs);
         }
      } catch (IOException e) {
         System.err.println("IOException occurs in sending request: ");
         e.printStackTrace();
         m_bErrorFlag = true;
      } catch (AuthTypeNotImplementedException e) {
         System.err.println("AuthTypeNotImplementedException occurs in sending request: ");
         e.printStackTrace();
         m_bErrorFlag = true;
      }

      System.out.println();
   }

   /**
    * get received response and print it out at GUI area
    * @return a string shown on screen
    */
   String procRsp() {
      String strRequest = new String(getRequestBody());
      StringBuffer strbufRsp = new StringBuffer("");

      // there is an error, just throw out an message
      if (m_bErrorFlag) {
         return "Webdav client internal error, request not sent! \n" + strRequest +
                "See console for more info.\n";
      }

      try {
         // successful LOCK and GET require some extra work
         if (m_httpResponse.getStatusCode() < 300) {
            // for lock, store the returned lock token
            if (m_strMethod.equals(strLockMethod)) {
               putLockToken();
            }
            else if (m_strMethod.equals(strGetMethod)) {
               // for Get method, data must take place at the wdpath.resource
               // and the file must be created under this resource
               putData(m_strResource);
            }
         }
      } catch (IOException e) {
         if (m_bDebug) {
            System.err.println("Error getting the status code from the http Rsp ");
         }
         if (m_bDebug) {
            System.err.println("data from get method is not processed correctly ");
         }
      }

      // The response comes first, then the request echo.
      strbufRsp.append(getResponseBody());
      strbufRsp.append(strRequest);

      return strbufRsp.toString();
   }

   /**
    * get request body
    * @return request body infomation in a string
    */
   String getRequestBody() {
      // Display text for the screen, not the exact bytes sent.
      StringBuffer strbufRequest = new StringBuffer(
         "Request : \n" + m_strMethod + " " + m_strResource + " HTTP/1.1" + "\n" +
         "Host : " + m_strHostName + "\n");

      for (int ii=0; ii < m_aryHeaderPairs.length; ii++) {
         strbufRequest.append(m_aryHeaderPairs[ii].getName() + " : " +
                              m_aryHeaderPairs[ii].getValue() + "\n");

      } // end of for the header pairs
      // show the body data that was sent, except for PUT
      if ((! m_strMethod.equals(strPutMethod)) && (this.m_buf != null)) {
         strbufRequest.append("\n");
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         baos.write(m_buf, 0, m_buf.length);
         strbufRequest.append(baos.toString());
      }
      strbufRequest.append("\n\n");

      return strbufRequest.toString();
   }

   /**
    * get response body
    * @return response body information in a string
    */
   String getResponseBody() {
      StringBuffer strbufRsp = new StringBuffer("");
      // get status code and its message
      try {
         strbufRsp.append("Response : \n");
         strbufRsp.append("HTTP/1.1 " +
                          m_httpResponse.getStatusCode() + " " +
                          m_httpResponse.getReasonLine());

         strbufRsp.append("\n\n");

         // Only successful PROPFIND and PROPPATCH show a body, and only a successful LOCK shows
         // its token and timeout. Other methods show just the status line.
         if (m_httpResponse.getStatusCode() < 300 ) {
            if (m_strMethod.equals(strPropFindMethod) ||
                m_strMethod.equals(strPropPatchMethod)) {
               // this is a unique response
               strbufRsp.append("Content-Type : " + m_httpResponse.getHeader("Content-Type"));
               strbufRsp.append("\n");
               strbufRsp.append("Content-Length : " + m_httpResponse.getHeader("Content-Length"));
               strbufRsp.append("\n");

               ByteArrayOutputStream baos = new ByteArrayOutputStream();
               byte[] bytesReadIn = m_httpResponse.getData();
               baos.write(bytesReadIn, 0, bytesReadIn.length);
               strbufRsp.append(baos.toString());
            }
            else if (m_strMethod.equals(strLockMethod)) {
               strbufRsp.append("Lock-Token : " + m_httpResponse.getHeader("Lock-Token"));
               strbufRsp.append("\n");
               strbufRsp.append("TimeOut : " + m_httpResponse.getHeader("TimeOut"));
               strbufRsp.append("\n");
            }
         }
         strbufRsp.append("\n\n");
      } catch (IOException e) {
         System.out.println("Exception occurs while intepreting response");

         return "Internal Client Error\n" +
                "See console for more information ";
      }

      if (m_bErrorFlag)
         strbufRsp.append("Error occur during processing response, see console for more information \n");

      return strbufRsp.toString();
   } // end of getResponseBody

   /**
    * fill in the default header names and values for a webdav method
    * @param selectedItem webdav method name submitted by user
    * @param headerNames collects all resulting header names
    * @param headerValues collects all corresponding values for the result
    */
   static void getHeaders(String selectedItem, Vector headerNames, Vector headerValues) {

      // Appends to the given vectors without clearing them, and methods not listed get no
      // defaults. There are at most three pairs, which fit the six header rows. Destination is
      // left blank for the user to fill.
      if (selectedItem.equals(strMoveMethod)) {
         headerNames.addElement(new String("Destination"));
         headerValues.addElement(new String(""));
         headerNames.addElement(new String("Overwrite"));
         headerValues.addElement(new String("F"));
         headerNames.addElement(new String("Depth"));
         headerValues.addElement(new String("0"));
      }
      else if (selectedItem.equals(strCopyMethod)) {
         headerNames.addElement(new String("Destination"));
         headerValues.addElement(new String(""));
         headerNames.addElement(new String("Overwrite"));
         headerValues.addElement(new String("F"));
         headerNames.addElement(new String("Depth"));
         headerValues.addElement(new String("0"));
      }
      else if (selectedItem.equals(strPropFindMethod)) {
         headerNames.addElement(new String("Propfind"));
         headerValues.addElement(new String("allprop"));
         headerNames.addElement(new String("Depth"));
         headerValues.addElement(new String("0"));
      }
      else if (selectedItem.equals(strPropPatchMethod)) {
         // XML_file holds a local file name, which sendRequest replaces with that file's content.
         headerNames.addElement(new String("XML_file"));
         headerValues.addElement(new String(""));
         headerNames.addElement(new String("Content-Type"));
         headerValues.addElement(new String("text/xml"));
      }
      else if (selectedItem.equals(strLockMethod)) {
         headerNames.addElement(new String("LockType"));
         headerValues.addElement(new String("Write"));
         headerNames.addElement(new String("LockScope"));
         headerValues.addElement(new String("Exclusive"));
      }
   }

} // end of class
