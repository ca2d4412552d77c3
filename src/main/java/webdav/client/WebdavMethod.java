/*
 * Names the HTTP and WebDAV methods as constants that ClientFrame and WebdavToHttpRequest use
 * unqualified by implementing this interface; the choice list and sendRequest compare method text
 * against these exact strings.
 */
package webdav.client;

public interface WebdavMethod {
   static final String strLockMethod = "LOCK";
   static final String strUnlockMethod = "UNLOCK";
   static final String strPropFindMethod = "PROPFIND";
   static final String strPropPatchMethod = "PROPPATCH";
   static final String strMoveMethod = "MOVE";
   static final String strPutMethod = "PUT";
   static final String strPostMethod = "POST";
   static final String strGetMethod = "GET";
   static final String strCopyMethod = "COPY";
   static final String strDeleteMethod = "DELETE";
   static final String strMkcolMethod = "MKCOL";
}
