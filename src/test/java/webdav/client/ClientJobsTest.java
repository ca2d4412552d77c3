/*
 * Drives the WebdavToHttpRequest client against the shared TestServer, with the system property
 * named s_strWebdavPathName pointing to a new temporary directory that serves as the client's
 * local side. Each test sends one request as alice and then checks both the text that procRsp
 * returns and the files on the server side or the local side. A test that changes the property
 * puts it back, so the later tests still find their local files in webdavPath.
 */
package webdav.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import webdav.TestServer;

public class ClientJobsTest {
  private static File webdavPath;

  @BeforeClass
  public static void start() throws Exception {
    TestServer.start();
    webdavPath = Files.createTempDirectory("webdav-client").toFile();
    // Set before any request, since PUT reads the local copy from this directory and GET and LOCK
    // write into it.
    System.setProperty(WebdavToHttpRequest.s_strWebdavPathName, webdavPath.getPath());
  }

  // sends as the window's OK button does, and answers what the window shows
  private static String send(String method, String resource, String... headers) {
    Vector names = new Vector();
    Vector values = new Vector();
    // headers alternate name and value, so an odd count throws on the missing value.
    for (int i = 0; i < headers.length; i += 2) {
      names.addElement(headers[i]);
      values.addElement(headers[i + 1]);
    }
    WebdavToHttpRequest request = new WebdavToHttpRequest(method, "localhost", TestServer.port,
      "alice", "secret", resource, names, values);
    request.sendRequest();
    return request.procRsp();
  }

  @Test
  public void putSendsTheLocalFileAndGetSavesIt() throws Exception {
    File local = new File(webdavPath, "client.html");
    Files.writeString(local.toPath(), "from the client");

    // The resource has no leading slash, yet it is still stored as /client.html.
    assertTrue(send("PUT", "client.html").startsWith("Response : \nHTTP/1.1 200 OK"));
    assertEquals("from the client", TestServer.read("/client.html"));

    // The local copy is deleted first, so the check below can only pass if GET wrote it again.
    local.delete();
    assertTrue(send("GET", "/client.html").startsWith("Response : \nHTTP/1.1 200 OK"));
    assertEquals("from the client", Files.readString(local.toPath()));
  }

  @Test
  public void aMissingWebdavPathIsCreatedForWhatGetSaves() throws Exception {
    TestServer.write("/client-new.html", "new");
    File missing = new File(webdavPath, "new/root");
    // The directory does not exist yet, and GET is expected to create it; finally restores the
    // property for the other tests.
    System.setProperty(WebdavToHttpRequest.s_strWebdavPathName, missing.getPath());
    try {
      assertTrue(send("GET", "/client-new.html").startsWith("Response : \nHTTP/1.1 200 OK"));
      assertEquals("new", Files.readString(new File(missing, "client-new.html").toPath()));
    } finally {
      System.setProperty(WebdavToHttpRequest.s_strWebdavPathName, webdavPath.getPath());
    }
  }

  @Test
  public void lockSavesTheTokenThatUnlockSendsBack() throws Exception {
    TestServer.write("/client-lock.html", "x");

    String shown = send("LOCK", "/client-lock.html", "LockType", "Write", "LockScope", "Exclusive");
    // The token shows the path, the user twice, the lock type and the lock scope, each followed by
    // §, and it is also saved beside the local copy as <name>.webdavltoken.
    assertTrue(shown, shown.contains("Lock-Token : /client-lock.html§alice§alice§Write§Exclusive§"));
    assertTrue(new File(webdavPath, "client-lock.html.webdavltoken").isFile());

    assertTrue(send("UNLOCK", "/client-lock.html").startsWith("Response : \nHTTP/1.1 204 No Content"));
    // After UNLOCK another user can write, which shows the saved token really freed the lock.
    assertEquals(200, TestServer.requestAs("bob", "builder", "PUT", "/client-lock.html", "bob's").status);
  }

  @Test
  public void aMissingLocalFileSendsNothing() throws Exception {
    TestServer.write("/client-kept.html", "kept");

    // No local client-kept.html exists in webdavPath, so no request goes out and the server copy
    // stays as it was.
    assertTrue(send("PUT", "/client-kept.html").contains("request not sent"));
    assertEquals("kept", TestServer.read("/client-kept.html"));
  }

  @Test
  public void choosingAMethodGivesItsDefaultHeaders() {
    Vector names = new Vector();
    Vector values = new Vector();
    // Fills the two vectors in parallel, so index i of names belongs to index i of values.
    WebdavToHttpRequest.getHeaders("MOVE", names, values);
    assertEquals(Arrays.asList("Destination", "Overwrite", "Depth"), names);
    assertEquals(Arrays.asList("", "F", "0"), values);
  }
}
