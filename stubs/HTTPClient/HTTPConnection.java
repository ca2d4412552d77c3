// Stand-in for the client's HTTPClient library, of which no served version has the members this
// project calls: only those members, written from their callers.
package HTTPClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import webdav.authentication.AuthorizationHeader;
import webdav.authentication.WWWAuthenticateHeader;

/**
 * Sends each request on a connection of its own to host:port and answers a Digest challenge once with the
 * user and password.
 */
public class HTTPConnection {
  private String strHost;
  private int nPort;
  private String strUser;
  private String strPassword;

  public HTTPConnection(String host, int port, String user, String password) {
    strHost = host;
    nPort = port;
    strUser = user;
    strPassword = password;
  }

  public HTTPResponse Get(String file) throws IOException, AuthTypeNotImplementedException {
    return send("GET", file, null, new NVPair[0]);
  }

  public HTTPResponse Put(String file, byte[] data, NVPair[] headers)
    throws IOException, AuthTypeNotImplementedException {
    return send("PUT", file, data, headers);
  }

  /**
   * The headers are sent as request headers with no body, unlike the HTTPClient library, whose
   * Post(file, NVPair[]) sends the pairs as a form-encoded body.
   */
  public HTTPResponse Post(String file, NVPair[] headers) throws IOException, AuthTypeNotImplementedException {
    return send("POST", file, null, headers);
  }

  public HTTPResponse Copy(String file, NVPair[] headers) throws IOException, AuthTypeNotImplementedException {
    return send("COPY", file, null, headers);
  }

  public HTTPResponse Move(String file, NVPair[] headers) throws IOException, AuthTypeNotImplementedException {
    return send("MOVE", file, null, headers);
  }

  public HTTPResponse Delete(String file, NVPair[] headers) throws IOException, AuthTypeNotImplementedException {
    return send("DELETE", file, null, headers);
  }

  public HTTPResponse Mkcol(String file, NVPair[] headers) throws IOException, AuthTypeNotImplementedException {
    return send("MKCOL", file, null, headers);
  }

  public HTTPResponse PropFind(String file, byte[] data, NVPair[] headers)
    throws IOException, AuthTypeNotImplementedException {
    return send("PROPFIND", file, data, headers);
  }

  public HTTPResponse PropPatch(String file, byte[] data, NVPair[] headers)
    throws IOException, AuthTypeNotImplementedException {
    return send("PROPPATCH", file, data, headers);
  }

  public HTTPResponse Lock(String file, byte[] data, NVPair[] headers)
    throws IOException, AuthTypeNotImplementedException {
    return send("LOCK", file, data, headers);
  }

  public HTTPResponse Unlock(String file, byte[] data, NVPair[] headers)
    throws IOException, AuthTypeNotImplementedException {
    return send("UNLOCK", file, data, headers);
  }

  private HTTPResponse send(String method, String file, byte[] data, NVPair[] headers)
    throws IOException, AuthTypeNotImplementedException {
    HTTPResponse response = sendOnce(method, file, data, headers, null);
    String strChallenge = response.getHeader("WWW-Authenticate");
    if (response.getStatusCode() != 401 || strChallenge == null) {
      return response;
    }

    WWWAuthenticateHeader challenge = new WWWAuthenticateHeader(strChallenge);
    if (!"Digest".equalsIgnoreCase(challenge.getType())) {
      throw new AuthTypeNotImplementedException(strChallenge);
    }
    return sendOnce(method, file, data, headers,
      new AuthorizationHeader(challenge, strUser, strPassword, method, file));
  }

  private HTTPResponse sendOnce(String method, String file, byte[] data, NVPair[] headers,
    AuthorizationHeader authorization) throws IOException {
    // Every request goes out as HTTP/1.0 on a new socket and is read until the server closes it;
    // the HTTPClient library instead speaks HTTP/1.1 and can keep a connection open.
    StringBuffer sbHead = new StringBuffer(method + " " + file + " HTTP/1.0\r\n");
    sbHead.append("Host: " + strHost + ":" + nPort + "\r\n");
    for (int i = 0; i < headers.length; i++) {
      sbHead.append(headers[i].getName() + ": " + headers[i].getValue() + "\r\n");
    }
    if (authorization != null) {
      sbHead.append(authorization.getHeaderName() + ": " + authorization + "\r\n");
    }
    sbHead.append("Content-Length: " + ((data == null) ? 0 : data.length) + "\r\n\r\n");

    try (Socket socket = new Socket(strHost, nPort)) {
      OutputStream out = socket.getOutputStream();
      out.write(sbHead.toString().getBytes("ISO-8859-1"));
      if (data != null) {
        out.write(data);
      }
      out.flush();
      return new HTTPResponse(socket.getInputStream());
    }
  }
}
