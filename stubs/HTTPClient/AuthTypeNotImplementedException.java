// Stand-in for the client's HTTPClient library, of which no served version has the members this
// project calls: only those members, written from their callers.
package HTTPClient;

/**
 * Thrown when a server asks for an authentication scheme other than Digest.
 */
public class AuthTypeNotImplementedException extends Exception {
  public AuthTypeNotImplementedException(String challenge) {
    super(challenge);
  }
}
