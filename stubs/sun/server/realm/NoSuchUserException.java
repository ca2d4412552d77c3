// Stand-in for the user realm of the servlet host this code was written for, which can't be
// had: only the members this project calls.
package sun.server.realm;

public class NoSuchUserException extends Exception {
  public NoSuchUserException(String message) {
    super(message);
  }
}
