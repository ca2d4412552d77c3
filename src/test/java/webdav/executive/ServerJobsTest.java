/*
 * Checks each WebDAV method of WebDavServlet end to end over raw HTTP against the shared
 * TestServer. Tests arrange state by writing files under public_html, then assert both the status
 * code and the files that result. The tests send reads such as GET, PROPFIND and INDEX without
 * credentials and send changes through requestAs, so those carry Digest credentials and an
 * Owner-Info. Properties are sibling files named <resource>.prop.<name> that must follow their
 * resource through DELETE, COPY and MOVE. The server and its root are shared with the other test
 * classes, so every test keeps to paths of its own.
 */
package webdav.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static webdav.TestServer.file;
import static webdav.TestServer.read;
import static webdav.TestServer.request;
import static webdav.TestServer.requestAs;
import static webdav.TestServer.write;

import org.junit.BeforeClass;
import org.junit.Test;

import webdav.TestServer;
import webdav.authentication.AuthorizationHeader;
import webdav.authentication.WWWAuthenticateHeader;
import webdav.TestServer.Response;

public class ServerJobsTest {
  /**
   * The exact text of a property file, compared verbatim after COPY and MOVE, so those must carry
   * the file over unchanged.
   */
  private static final String PROP_AUTHOR = "<?xml version=\"1.0\"?><prop><author>Ann</author></prop>";

  @BeforeClass
  public static void start() throws Exception {
    TestServer.start();
  }

  @Test
  public void getAnswersFilesCollectionsAndMissingPaths() throws Exception {
    write("/get/a.html", "hello");

    write("/get/a-rather-long-name.html", "long");
    write("/get/big.txt", "x".repeat(40000));

    Response file = request("GET", "/get/a.html", null);
    assertEquals(200, file.status);
    assertEquals("hello", file.body);
    // The Content-Type follows the extension: .html gives text/html here, and .txt gives
    // text/plain below.
    assertTrue(file.header("Content-Type"), file.header("Content-Type").startsWith("text/html"));
    // a body larger than the response buffer is sent before the method ends
    assertTrue(request("GET", "/get/big.txt", null).header("Content-Type").startsWith("text/plain"));

    // the collection is named without its trailing slash
    Response index = request("GET", "/get", null);
    assertEquals(200, index.status);
    // Every member of the collection is listed as a link with its full path, long names included.
    assertTrue(index.body, index.body.contains("<A HREF=\"/get/a.html\">"));
    assertTrue(index.body, index.body.contains("<A HREF=\"/get/a-rather-long-name.html\">"));

    Response missing = request("GET", "/get/missing.html", null);
    assertEquals(404, missing.status);
    // The 404 page repeats the method and the path that failed.
    assertTrue(missing.body, missing.body.contains("404 Not Found") && missing.body.contains("GET /get/missing.html"));

    // a path is shown as text, not read as markup
    file("/get/<b>x").mkdirs();
    assertTrue(request("GET", "/get/<b>x", null).body.contains("<H1>Index of /get/&lt;b&gt;x</H1>"));
    assertTrue(request("GET", "/get/<i>y", null).body.contains("GET /get/&lt;i&gt;y"));
  }

  @Test
  public void putStoresTheBodyOnlyWithDigestCredentials() throws Exception {
    Response anonymous = request("PUT", "/put.html", "body");
    assertEquals(401, anonymous.status);
    // With no credentials the answer is 401, carrying a Digest challenge.
    assertTrue(anonymous.header("WWW-Authenticate"), anonymous.header("WWW-Authenticate").startsWith("Digest "));
    // A wrong password and an unknown user both answer 401, and nothing is written.
    assertEquals(401, requestAs("alice", "wrong", "PUT", "/put.html", "body").status);
    assertEquals(401, requestAs("nobody", "secret", "PUT", "/put.html", "body").status);
    assertFalse(file("/put.html").exists());

    assertEquals(200, requestAs("alice", "secret", "PUT", "/put.html", "stored").status);
    assertEquals("stored", request("GET", "/put.html", null).body);
    // A second PUT by the same user replaces the content.
    assertEquals(200, requestAs("alice", "secret", "PUT", "/put.html", "replaced").status);
    assertEquals("replaced", read("/put.html"));

    // a quoted parameter may hold a comma
    assertEquals(200, requestAs("alice", "secret", "PUT", "/put,comma.html", "comma").status);

    // an answer to a challenge counts once
    String challenge = request("PUT", "/put.html", "again").header("WWW-Authenticate");
    // The answer is built by hand so that the very same Authorization header can be sent twice,
    // which requestAs, fetching a new challenge on each call, cannot do.
    String answer = "Authorization: " + new AuthorizationHeader(new WWWAuthenticateHeader(challenge),
      "alice", "secret", "PUT", "/put.html");
    assertEquals(200, request("PUT", "/put.html", "again", answer, "Owner-Info: alice").status);
    // Sending the same answer again is refused with 401, and the content stays "again".
    assertEquals(401, request("PUT", "/put.html", "replayed", answer, "Owner-Info: alice").status);
    assertEquals("again", read("/put.html"));
  }

  @Test
  public void deleteRemovesTheResourceAndItsProperties() throws Exception {
    write("/del.html", "x");
    write("/del.html.prop.author", PROP_AUTHOR);

    // DELETE also removes the resource's property file.
    assertEquals(200, requestAs("alice", "secret", "DELETE", "/del.html", null).status);
    assertFalse(file("/del.html").exists());
    assertFalse(file("/del.html.prop.author").exists());
  }

  @Test
  public void copyCopiesContentAndPropertiesUnlessRefused() throws Exception {
    write("/cp.html", "source");
    write("/cp.html.prop.author", PROP_AUTHOR);
    write("/cp-kept.html", "kept");

    // COPY takes its target from the Destination header and copies the property file too, leaving
    // the source in place.
    assertEquals(200, requestAs("alice", "secret", "COPY", "/cp.html", null, "Destination: /cp-new.html").status);
    assertEquals("source", read("/cp-new.html"));
    assertEquals(PROP_AUTHOR, read("/cp-new.html.prop.author"));
    assertEquals("source", read("/cp.html"));

    // Overwrite: F on an existing destination answers 412 and leaves it unchanged; COPY with no
    // Destination at all answers 400.
    assertEquals(412, requestAs("alice", "secret", "COPY", "/cp.html", null,
      "Destination: /cp-kept.html", "Overwrite: F").status);
    assertEquals("kept", read("/cp-kept.html"));
    assertEquals(400, requestAs("alice", "secret", "COPY", "/cp.html", null).status);
  }

  @Test
  public void moveTakesContentAndPropertiesAlongOrLeavesBothSides() throws Exception {
    write("/mv-a.html", "a");
    write("/mv-a.html.prop.author", PROP_AUTHOR);
    write("/mv-kept.html", "kept");

    // A refused MOVE changes neither the source nor the destination.
    assertEquals(412, requestAs("alice", "secret", "MOVE", "/mv-a.html", null,
      "Destination: /mv-kept.html", "Overwrite: F").status);
    assertEquals("kept", read("/mv-kept.html"));
    assertEquals("a", read("/mv-a.html"));

    // A MOVE that succeeds takes the property file along and leaves nothing at the source, so a
    // GET there answers 404.
    assertEquals(200, requestAs("alice", "secret", "MOVE", "/mv-a.html", null,
      "Destination: /mv-b.html", "Overwrite: F", "Depth: 0").status);
    assertEquals("a", read("/mv-b.html"));
    assertEquals(PROP_AUTHOR, read("/mv-b.html.prop.author"));
    assertEquals(404, request("GET", "/mv-a.html", null).status);
    assertFalse(file("/mv-a.html.prop.author").exists());
  }

  @Test
  public void mkcolCreatesACollectionOnce() throws Exception {
    assertEquals(200, requestAs("alice", "secret", "MKCOL", "/mk", null).status);
    assertTrue(file("/mk").isDirectory());
    // MKCOL on a collection that already exists answers 405.
    assertEquals(405, requestAs("alice", "secret", "MKCOL", "/mk", null).status);
  }

  @Test
  public void lockKeepsOtherUsersOutUntilUnlocked() throws Exception {
    write("/lock.html", "x");

    Response lock = requestAs("alice", "secret", "LOCK", "/lock.html", null);
    assertEquals(200, lock.status);
    String token = lock.header("Lock-Token");
    // The request has no body, yet the token names a Write lock with Exclusive scope.
    assertEquals("/lock.html§alice§alice§Write§Exclusive§", token);
    // The lock owner is visible to anyone through PROPFIND, credentials or not.
    assertTrue(request("PROPFIND", "/lock.html", null, "Depth: 0").body.contains("<owner>alice</owner>"));

    // Another user is refused with 409 with no token and with a wrong one, while the lock's owner
    // may write when sending the token.
    assertEquals(409, requestAs("bob", "builder", "PUT", "/lock.html", "bob's").status);
    assertEquals(409, requestAs("bob", "builder", "PUT", "/lock.html", "bob's", "Lock-Token: garbage").status);
    assertEquals(200, requestAs("alice", "secret", "PUT", "/lock.html", "alice's", "Lock-Token: " + token).status);
    assertEquals("alice's", read("/lock.html"));

    // UNLOCK answers 204, after which the other user's PUT succeeds.
    assertEquals(204, requestAs("alice", "secret", "UNLOCK", "/lock.html", null, "Lock-Token: " + token).status);
    assertEquals(200, requestAs("bob", "builder", "PUT", "/lock.html", "bob's").status);
    assertEquals("bob's", read("/lock.html"));
  }

  @Test
  public void indexListsTheMembersOfACollection() throws Exception {
    write("/idx/f.html", "f");
    file("/idx/sub").mkdirs();

    Response index = request("INDEX", "/idx", null);
    assertEquals(200, index.status);
    assertTrue(index.header("Content-Type"), index.header("Content-Type").startsWith("text/xml"));
    // split gives one piece more than the number of <response> elements, hence the -1; three are
    // expected.
    assertEquals(3, index.body.split("<response>").length - 1);
    assertTrue(index.body, index.body.contains("<href>/idx/f.html</href>"));
    // (?s) lets .* cross line breaks, since the XML may put whitespace between elements; sub must
    // be marked as a collection.
    assertTrue(index.body, index.body.matches("(?s).*<href>/idx/sub</href>\\s*<prop>\\s*<resourcetype><collection/>.*"));
  }

  @Test
  public void unsupportedMethodsAnswer501AndUnknownOnes400() throws Exception {
    for (String method : new String[] { "POST", "OPTIONS", "HEAD" }) {
      // These known HTTP methods answer 501, while a method name the servlet does not know answers
      // 400.
      assertEquals(method, 501, request(method, "/", null).status);
    }
    assertEquals(400, request("FROB", "/", null).status);
  }
}
