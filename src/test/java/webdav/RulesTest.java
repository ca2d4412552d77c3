/*
 * Unit tests that call the command queue, Depth, Uri, Digest headers, the simple lock manager, the
 * property subsystem and the namespace manager directly. Each test pins exact return codes, so
 * changing a code in one of those classes means changing the matching assertion here. The tests
 * share the TestServer's files and property store, so each one uses its own rules-prefixed paths
 * to keep them apart.
 */
package webdav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static webdav.TestServer.stored;

import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;
import com.ms.xml.util.Name;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import webdav.authentication.AuthorizationHeader;
import webdav.authentication.WWWAuthenticateHeader;
import webdav.common.Depth;
import webdav.common.SubsystemRegistry;
import webdav.common.Uri;
import webdav.common.WebdavXML;
import webdav.executive.Command;
import webdav.executive.CommandQueue;
import webdav.lockman.LockManCore;
import webdav.lockman.LockManIntf;
import webdav.lockman.LockManRequest;
import webdav.lockman.SimpleLockManagerImpl;
import webdav.nsman.NamespaceManager;
import webdav.propman.PropertyManager;

/**
 * The rules under the jobs: the command queue, Depth and Uri, Digest headers, lock codes,
 * property storage and the namespace's refusals.
 */
public class RulesTest {
  @BeforeClass
  public static void start() throws Exception {
    // Started once for the whole class, before any test runs.
    TestServer.start();
  }

  /**
   * A command that records each do and undo in a shared log and returns a fixed result, so a test
   * can check both the order and the rollback.
   */
  private static class Step extends Command {
    private final String name;
    private final int result;
    private final List<String> log;

    Step(String name, int result, List<String> log) {
      this.name = name;
      this.result = result;
      this.log = log;
    }

    protected int DoImpl() {
      log.add("do " + name);
      return result;
    }

    protected int UnDoImpl() {
      log.add("undo " + name);
      // Undo always reports 0, so only the order in which steps are undone is checked.
      return 0;
    }
  }

  @Test
  public void commandQueueRollsBackOnlyForCommandsThatAskForIt() {
    List<String> log = new ArrayList<String>();
    CommandQueue queue = new CommandQueue();
    queue.add(new Step("a", 0, log), true);
    queue.add(new Step("b", 5, log), true);
    queue.add(new Step("c", -7, log), true);
    queue.add(new Step("d", 0, log), true);
    // Traced: a returns 0, b returns 5 and the queue goes on, c returns -7 and the queue stops. b
    // and a are undone in reverse order, c itself is not undone, and d never runs.
    assertEquals(-7, queue.execute());
    assertEquals(List.of("do a", "do b", "do c", "undo b", "undo a"), log);

    log.clear();
    queue = new CommandQueue();
    // With false, the -3 neither stops the queue nor triggers undo, and execute returns the last
    // result, 4.
    queue.add(new Step("a", -3, log), false);
    queue.add(new Step("b", 4, log), false);
    assertEquals(4, queue.execute());
    assertEquals(List.of("do a", "do b"), log);
  }

  @Test
  public void depthAndUriReadTheirInput() {
    assertEquals(Depth.ZERO, new Depth("0").getValue());
    assertEquals(Depth.ONE, new Depth("1").getValue());
    assertEquals(Depth.INFINITY, new Depth("infinity").getValue());
    // A missing header counts as infinity.
    assertEquals(Depth.INFINITY, new Depth((String) null).getValue());
    assertFalse(new Depth("2").isValid());
    assertFalse(new Depth("deep").isValid());

    assertTrue(new Uri("/a/b.html").getFullPath().endsWith("public_html/a/b.html"));
    // A path climbing above the root yields null instead of a file path.
    assertNull(new Uri("/a/../../b.html").getFullPath());
  }

  @Test
  public void digestHeadersRoundTripAndVerifyOnlyTheRightAnswer() {
    WWWAuthenticateHeader challenge = new WWWAuthenticateHeader("my realm", "127.0.0.1");
    WWWAuthenticateHeader received = new WWWAuthenticateHeader(challenge.toString());
    // A challenge printed and parsed back must compare equal to the original.
    assertEquals(challenge, received);
    assertTrue(challenge.toString(), challenge.toString().matches("Digest realm=\"my realm\", nonce=\"\\w+\", algorithm=\"MD5\""));

    AuthorizationHeader answer = new AuthorizationHeader(received, "alice", "secret", "PUT", "/a.html");
    AuthorizationHeader parsed = new AuthorizationHeader(answer.toString());
    assertEquals("Digest", parsed.getType());
    assertEquals("alice", parsed.getParam("username"));
    String nonce = challenge.getParam("nonce");
    // The check passes only when the password, realm, nonce, method and URI all match; each
    // assertion below changes exactly one of them.
    assertTrue(AuthorizationHeader.verifyPassword(parsed, "secret", "my realm", nonce, "PUT", "/a.html"));
    assertFalse(AuthorizationHeader.verifyPassword(parsed, "wrong", "my realm", nonce, "PUT", "/a.html"));
    assertFalse(AuthorizationHeader.verifyPassword(parsed, "secret", "other realm", nonce, "PUT", "/a.html"));
    assertFalse(AuthorizationHeader.verifyPassword(parsed, "secret", "my realm", nonce, "PUT", "/b.html"));
    assertFalse(AuthorizationHeader.verifyPassword(parsed, "secret", "my realm", "other", "PUT", "/a.html"));
  }

  @Test
  public void simpleLockManagerAnswersItsCodes() {
    LockManIntf locker = new SimpleLockManagerImpl();
    Uri uri = new Uri("/rules-lock.html");
    LockManRequest one = new LockManRequest("one", null, "Write", "Exclusive");
    LockManCore token = new LockManCore();

    // The first lock gives 2000, the same request with the same token gives 0, and a different
    // owner gives -2002.
    assertEquals(2000, locker.lock(uri, one, token));
    assertEquals(0, locker.lock(uri, one, token));
    assertEquals(-2002, locker.lock(uri, new LockManRequest("two", null, "Write", "Exclusive"), new LockManCore()));
    // A token rebuilt from its owner and its token string equals the original.
    LockManCore parsed = new LockManCore("one", token.getLockTokenString());
    assertEquals(token.getLockTokenString(), parsed.getLockTokenString());
    assertEquals(token, parsed);

    token.setRelocked(true);
    // While the relocked flag is set, unlock returns 2002; after it is cleared, the real unlock
    // gives 0 and a second unlock gives 2001.
    assertEquals(2002, locker.unlock(uri, token));
    token.setRelocked(false);
    assertEquals(0, locker.unlock(uri, token));
    assertEquals(2001, locker.unlock(uri, token));
  }

  /**
   * Builds a prop element holding one property with a text value, the same shape the property
   * subsystem receives from PROPPATCH.
   */
  private static Element prop(String name, String value) {
    ElementImpl property = new ElementImpl(Name.create(name), Element.ELEMENT);
    ElementImpl text = new ElementImpl(null, Element.PCDATA);
    text.setText(value);
    property.addChild(text, null);
    ElementImpl prop = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);
    prop.addChild(property, null);
    return prop;
  }

  @Test
  public void propertySubsystemStoresCopiesMovesAndRefuses() {
    PropertyManager properties = (PropertyManager) SubsystemRegistry.lookup("Property", null);
    Uri source = new Uri("/rules-prop.html");
    Element out = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);

    assertEquals(0, properties.setProp(source, prop("author", "Ann"), out));
    assertEquals("Ann", stored("/rules-prop.html", "author"));
    ElementImpl names = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);
    assertEquals(0, properties.getAllNames(source, names));
    // The returned names hold author as the first child that has a tag name.
    assertEquals(Name.create("author"), WebdavXML.getNonNullTagName(names));
    // Deleting a property that was never set returns pm_err_delete, which propstats report as 409.
    assertEquals(PropertyManager.pm_err_delete, properties.deleteProp(source, prop("absent", "")));
    assertEquals(PropertyManager.pm_err_read_only, properties.setProp(source, prop("lockdiscovery", "x"), out));

    assertEquals(0, properties.copyAll(source, new Uri("/rules-copy.html"), out));
    assertEquals("Ann", stored("/rules-copy.html", "author"));
    // moveAll empties the source, while the earlier copyAll left its source intact, as the last
    // assertion checks.
    assertEquals(0, properties.moveAll(new Uri("/rules-copy.html"), new Uri("/rules-moved.html")));
    assertEquals("Ann", stored("/rules-moved.html", "author"));
    assertNull(stored("/rules-copy.html", "author"));
    assertEquals("Ann", stored("/rules-prop.html", "author"));
  }

  @Test
  public void namespaceManagerRefusesWhatItMustNotDo() throws Exception {
    NamespaceManager namespace = new NamespaceManager();
    TestServer.write("/rules-ns.html", "x");
    TestServer.file("/rules-dir").mkdirs();
    Uri file = new Uri("/rules-ns.html");

    // Each call is refused with its own code: an existing file without overwrite, a copy onto
    // itself, a collection that already exists, and a listing of a plain file. The file content
    // stays unchanged throughout.
    assertEquals(-1011, namespace.putResource(file, new ByteArrayInputStream(new byte[0]), false));
    assertEquals(-1015, namespace.copyResource(file, new Uri("/rules-ns.html"), true, new Depth(0)));
    assertEquals(-1017, namespace.makeCollection(new Uri("/rules-dir")));
    assertEquals(-1016, namespace.listCollection(file, new Vector()));
    assertEquals("x", TestServer.read("/rules-ns.html"));
  }
}
