// Stand-in for the user realm of the servlet host this code was written for, which can't be
// had: only the members this project calls.
package sun.server.realm;

/**
 * A realm user; its authentication information is the password.
 */
public class User {
  private String strPassword;

  User(String password) {
    strPassword = password;
  }

  public Object getAuthInfo() {
    return strPassword;
  }
}
