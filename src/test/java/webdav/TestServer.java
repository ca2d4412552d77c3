/*
 * Starts one embedded Jetty server per JVM that runs WebDavServlet on a freshly emptied server
 * root, and gives the tests helpers that reach it over raw sockets. start must run first, because
 * request and requestAs connect to the port it records. file, read and write work on the files
 * under public_html directly, and stored asks the property subsystem in the same JVM, so the tests
 * can arrange and check state without going through HTTP. requestAs sends the request once without
 * credentials and, on a 401, sends it again with a Digest answer.
 */
package webdav;

import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;
import com.ms.xml.util.Name;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

import webdav.authentication.AuthorizationHeader;
import webdav.authentication.WWWAuthenticateHeader;
import webdav.common.SubsystemRegistry;
import webdav.common.Uri;
import webdav.common.WebdavXML;
import webdav.executive.WebDavServlet;
import webdav.propman.PropertyManager;

/**
 * WebDavServlet in an embedded Jetty, serving the server root that surefire names in server.root,
 * with the realm users alice/secret and bob/builder. Requests are sent as HTTP/1.0 in Latin-1,
 * as the client does.
 */
public class TestServer {
  public static int port;
  private static Server server;

  public static synchronized void start() throws Exception {
    // The server is shared by every test class in the JVM, so a second call keeps the first server
    // and its files, and tests need paths of their own.
    if (server != null) {
      return;
    }
    File root = new File(System.getProperty("server.root"));
    if (root.exists()) {
      try (Stream<java.nio.file.Path> paths = Files.walk(root.toPath())) {
        // Reverse order visits children before their parent, so each directory is already empty
        // when its own delete runs; the root itself is deleted as well.
        paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
      }
    }
    new File(root, "public_html").mkdirs();
    // The realm file holds one user=password pair per line.
    Files.writeString(new File(root, "defaultRealm").toPath(), "alice=secret\nbob=builder\n");

    // Port 0 lets the system choose a free port, and the real port is read back from the connector
    // once the server has started.
    server = new Server(0);
    ServletContextHandler context = new ServletContextHandler();
    context.addServlet(WebDavServlet.class, "/*");
    server.setHandler(context);
    server.start();
    port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
  }

  // the file a request path names
  public static File file(String path) {
    // path must begin with a slash: "/a.html" gives <server.root>/public_html/a.html.
    return new File(System.getProperty("server.root") + "/public_html" + path);
  }

  public static String read(String path) throws IOException {
    return Files.readString(file(path).toPath());
  }

  public static void write(String path, String content) throws IOException {
    file(path).getParentFile().mkdirs();
    Files.writeString(file(path).toPath(), content);
  }

  // the value of a property as the property subsystem reads it, or null when it has none
  public static String stored(String path, String property) {
    // Builds a prop element holding one empty child named after the property, and getProp fills
    // result; any nonzero return code is reported as null.
    PropertyManager properties = (PropertyManager) SubsystemRegistry.lookup("Property", null);
    ElementImpl prop = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);
    prop.addChild(new ElementImpl(Name.create(property), Element.ELEMENT), null);
    ElementImpl result = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);
    if (properties.getProp(new Uri(path), prop, result) != 0) {
      return null;
    }
    // Only one property was asked for, so the first child of result is its element.
    return ((Element) result.getElements().nextElement()).getText();
  }

  public static Response request(String method, String path, String body, String... headers)
    throws IOException {
    // HTTP/1.0 makes the server close the connection after its answer, which is what lets
    // readAllBytes below return.
    StringBuilder head = new StringBuilder(method + " " + path + " HTTP/1.0\r\n");
    for (String header : headers) {
      head.append(header).append("\r\n");
    }
    byte[] data = (body == null ? "" : body).getBytes(StandardCharsets.ISO_8859_1);
    // Content-Length is always sent, as 0 when body is null, so the server never waits for a body.
    head.append("Content-Length: ").append(data.length).append("\r\n\r\n");

    try (Socket socket = new Socket("localhost", port)) {
      OutputStream out = socket.getOutputStream();
      out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
      out.write(data);
      return new Response(new String(socket.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1));
    }
  }

  // answers the server's Digest challenge as user, who is also the lock owner (Owner-Info)
  public static Response requestAs(String user, String password, String method, String path, String body,
    String... headers) throws IOException {
    // Any answer other than 401 is returned as it is, including answers to requests that need no
    // credentials.
    Response challenge = request(method, path, body, headers);
    if (challenge.status != 401) {
      return challenge;
    }
    AuthorizationHeader authorization = new AuthorizationHeader(
      new WWWAuthenticateHeader(challenge.header("WWW-Authenticate")), user, password, method, path);
    // Two slots are appended after the caller's headers; Owner-Info makes user the owner of any
    // lock the request takes.
    String[] all = Arrays.copyOf(headers, headers.length + 2);
    all[headers.length] = "Authorization: " + authorization;
    all[headers.length + 1] = "Owner-Info: " + user;
    return request(method, path, body, all);
  }

  public static class Response {
    public final int status;
    public final String head;
    public final String body;

    Response(String all) {
      // A response without an empty line gives -1 here, and the substring calls below then throw.
      int headEnd = all.indexOf("\r\n\r\n");
      // Characters 9 to 11 of "HTTP/1.1 200 OK" are "200", so this expects a three-digit code
      // after "HTTP/x.y ".
      status = Integer.parseInt(all.substring(9, 12));
      head = all.substring(0, headEnd);
      body = all.substring(headEnd + 4);
    }

    public String header(String name) {
      for (String line : head.split("\r\n")) {
        // Matches "name:" at the start of a line, ignoring case, and the first match wins:
        // "content-type: text/html" gives "text/html" for header("Content-Type").
        if (line.regionMatches(true, 0, name + ":", 0, name.length() + 1)) {
          return line.substring(name.length() + 1).trim();
        }
      }
      return null;
    }
  }
}
