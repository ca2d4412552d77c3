/*
 * Process-wide table that maps a SubsystemScope, which is a type name plus a URI scope, to a
 * subsystem object. The static block fills it with the lock, namespace, property and
 * authentication subsystems, all under the scope "*.*". lookup rebuilds that key from a type name,
 * so callers reach them as Lock, Namespace, Property and Authentication.
 */
package webdav.common;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import webdav.authentication.AuthenticationManager;
import webdav.lockman.SimpleLockManagerImpl;
import webdav.nsman.NamespaceManager;
import webdav.propman.LockPropertyHandler;
import webdav.propman.PropertySubsystem;

public class SubsystemRegistry {
  ///////////////////////////////////////////
  //  Members
  //
  private static Hashtable tableSubsystems;
  private static UriScope  scopeUri;

  static {
    ///////////////////////////////////////////
    //  Intialize
    //
    tableSubsystems = new Hashtable();
    // The table must exist before the register calls below. Every default key is built from this
    // one scope object, and SubsystemScope keeps its own clone of it.
    scopeUri        = new UriScope("*.*");

    ///////////////////////////////////////////
    //  Create default subsystems
    //
    SubsystemScope       scopeLock             = new SubsystemScope("Lock", scopeUri);
    SimpleLockManagerImpl subsystemLock         = new SimpleLockManagerImpl();

    SubsystemScope       scopeNsman            = new SubsystemScope("Namespace", scopeUri);
    NamespaceManager     subsystemNsman        = new NamespaceManager();

    SubsystemScope       scopePropman          = new SubsystemScope("Property", scopeUri);
    // This instance gets the lock property handler at the end of the block. The table holds this
    // same object, so anything that looks it up sees the handler.
    PropertySubsystem    subsystemPropman      = new PropertySubsystem();

    SubsystemScope       scopeAuth             = new SubsystemScope("Authentication", scopeUri);
    AuthenticationManager subsystemAuth        = new AuthenticationManager();

    ///////////////////////////////////////////
    //  Register default subsystems
    //
    SubsystemRegistry.register(scopeLock, subsystemLock);
    SubsystemRegistry.register(scopeNsman, subsystemNsman);
    SubsystemRegistry.register(scopePropman, subsystemPropman);
    SubsystemRegistry.register(scopeAuth, subsystemAuth);

    ///////////////////////////////////////////
    //  register default handlers
    //
    subsystemPropman.register(new LockPropertyHandler());
  }

  ///////////////////////////////////////////
  //  Methods
  //

  // add a new subsystem
  public static void register(SubsystemScope scope, SubsystemInterface subsystem) {
    // The first registration for a scope wins. A later call with an equal type and scope is
    // ignored, so a replacement needs unregister first.
    if (!tableSubsystems.containsKey(scope)) {
      tableSubsystems.put(scope, subsystem);
    }
  }

  // remove a subsystem
  public static void unregister(SubsystemScope scope) {
    if (tableSubsystems.containsKey(scope)) {
      tableSubsystems.remove(scope);
    }
  }

  // looks up a registered subsystem for the type; the given URI is not used,
  // every lookup uses the default scope
  public static SubsystemInterface lookup(String strType, Uri uriScope) 
    throws NoSuchElementException{
      // The key matches a stored one only when the type string is equal, case included, because
      // SubsystemScope compares the type and the scope text. An unknown type throws
      // NoSuchElementException.
      SubsystemScope subsystemScope = new SubsystemScope(strType, scopeUri);

      if (tableSubsystems.containsKey(subsystemScope)) {
        return (SubsystemInterface) tableSubsystems.get(subsystemScope);
      } else {
        throw new NoSuchElementException("Subsystem does not exist - " 
          + subsystemScope.toString());
      }
    }

  // enumerate all the subsystems
  public static Enumeration subsystems() {
    // Returns the registered SubsystemScope keys, not the subsystem objects.
    return tableSubsystems.keys();
  }

  ///////////////////////////////////////////
  //  Temp: Main
  public static void main(String argv[]) {
  }
}

/*
<!-----------------------------  end of file  ---------------------------->
*/
