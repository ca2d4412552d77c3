/*
 * Exercises PROPPATCH and PROPFIND against the shared TestServer. A property lives on disk beside
 * its resource as <resource>.prop.<name>, holding a small prop document, so tests can write one
 * directly and check it through TestServer.stored or the file itself. Updates go through patch
 * with alice's Digest credentials, while the PROPFIND requests here are sent without any.
 */
package webdav.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static webdav.TestServer.file;
import static webdav.TestServer.request;
import static webdav.TestServer.requestAs;
import static webdav.TestServer.stored;
import static webdav.TestServer.write;

import org.junit.BeforeClass;
import org.junit.Test;

import webdav.TestServer;
import webdav.TestServer.Response;

public class PropertyJobsTest {
  @BeforeClass
  public static void start() throws Exception {
    TestServer.start();
  }

  private static Response patch(String path, String update) throws Exception {
    // Wraps the given set or remove elements in one propertyupdate body.
    return requestAs("alice", "secret", "PROPPATCH", path,
      "<propertyupdate>" + update + "</propertyupdate>", "Content-Type: text/xml");
  }

  @Test
  public void proppatchSetsAndRemovesAllOrNothing() throws Exception {
    write("/pp.html", "x");

    Response set = patch("/pp.html", "<set><prop><author>Ann</author><title>T</title></prop></set>");
    assertEquals(207, set.status);
    // Each property that was set is named empty in a propstat with its own 200 status.
    assertTrue(set.body, set.body.contains("<prop><author/></prop><status>HTTP/1.1 200 OK</status>"));
    assertEquals("Ann", stored("/pp.html", "author"));
    assertEquals("T", stored("/pp.html", "title"));

    // lockdiscovery is read-only, so title keeps its value
    assertEquals(409, patch("/pp.html", "<set><prop><title>X</title><lockdiscovery/></prop></set>").status);
    assertEquals("T", stored("/pp.html", "title"));

    // Removing author deletes only its file; title keeps its value.
    assertEquals(207, patch("/pp.html", "<remove><prop><author/></prop></remove>").status);
    assertFalse(file("/pp.html.prop.author").exists());
    assertEquals("T", stored("/pp.html", "title"));

    // A body that is not well-formed XML answers 400.
    assertEquals(400, patch("/pp.html", "<set>").status);
  }

  @Test
  public void propfindAnswersAllPropertiesOrTheNamedOnes() throws Exception {
    write("/pf/a.html", "x");
    // The property file is written directly, so PROPFIND must read files it did not write itself.
    write("/pf/a.html.prop.author", "<?xml version=\"1.0\"?><prop><author>Ann</author></prop>");

    // The Propfind header asks for all properties without a body.
    Response all = request("PROPFIND", "/pf/a.html", null, "Propfind: allprop", "Depth: 0");
    assertEquals(207, all.status);
    assertTrue(all.body, all.body.contains("<href>/pf/a.html</href><propstat><prop><author>Ann</author></prop>"
      + "<status>HTTP/1.1 200 OK</status>"));

    Response named = request("PROPFIND", "/pf/a.html", "<propfind><prop><author/><unset/></prop></propfind>",
      "Depth: 0");
    assertTrue(named.body, named.body.contains("<prop><author>Ann</author></prop><status>HTTP/1.1 200 OK"));
    // A property the resource lacks gets its own propstat with 404 in the same multistatus.
    assertTrue(named.body, named.body.contains("<prop><unset/></prop><status>HTTP/1.1 404 Not Found"));

    // propname gives names without values, and Depth 1 adds the members of /pf to the answer.
    Response depthOne = request("PROPFIND", "/pf", null, "Propfind: propname", "Depth: 1");
    assertTrue(depthOne.body, depthOne.body.contains("<href>/pf/a.html</href><propstat><prop><author/></prop>"));
    // Only Depth 0 and 1 are accepted here: 2 answers 400, and a missing resource answers 404.
    assertEquals(400, request("PROPFIND", "/pf", null, "Depth: 2").status);
    assertEquals(404, request("PROPFIND", "/pf/missing.html", null).status);
  }

  @Test
  public void propfindLargerThanTheResponseBufferAnswers207() throws Exception {
    // A 40000-character value makes the multistatus body large, so the status must be 207 even
    // when the body has to be sent in parts.
    String value = "a".repeat(40000);
    write("/big.html", "x");
    write("/big.html.prop.author", "<?xml version=\"1.0\"?><prop><author>" + value + "</author></prop>");

    Response all = request("PROPFIND", "/big.html", null, "Propfind: allprop", "Depth: 0");
    assertEquals(207, all.status);
    assertTrue(all.body.contains(value + "</author></prop><status>HTTP/1.1 200 OK"));
  }
}
