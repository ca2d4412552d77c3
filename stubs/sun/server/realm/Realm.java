// Stand-in for the user realm of the servlet host this code was written for, which can't be
// had: only the members this project calls.
package sun.server.realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * A realm is a plain file of user=password lines, named after the realm, under the server root
 * (the system property server.root).
 */
public class Realm {
  private Properties users;

  private Realm(Properties users) {
    this.users = users;
  }

  public static Realm get(String name) throws NoSuchRealmException, BadRealmException {
    File file = new File(System.getProperty("server.root", "") + File.separatorChar + name);
    if (!file.isFile()) {
      throw new NoSuchRealmException(name);
    }

    Properties users = new Properties();
    try (FileInputStream in = new FileInputStream(file)) {
      users.load(in);
    } catch (IOException ex) {
      throw new BadRealmException(name + ": " + ex.getMessage());
    }
    return new Realm(users);
  }

  // the named user, or null when the realm has none
  public User getUser(String name) {
    String strPassword = (name == null) ? null : users.getProperty(name);
    return (strPassword == null) ? null : new User(strPassword);
  }
}
