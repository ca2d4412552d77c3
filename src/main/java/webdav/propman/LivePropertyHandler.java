package webdav.propman;

import com.ms.xml.util.Name;

/**
 * A registered handler must also implement PropertyManager, because PropertySubsystem sends its
 * names to it and casts every registered handler to PropertyManager for the bulk operations.
 */
public interface LivePropertyHandler 
{
  /**
   * setDefaultPropertyManager gives a LivePropertyHandler a reference to
   * a PropertyManager implementation so that the LivePropertyHandler can
   * store non-live properties.
   * @param defPropMan is the default PropertyManager that implements storage
   * of plain old properties.
   */
  abstract public void setDefaultPropertyManager(PropertyManager defPropMan);

  /**
   * querySupportedProperties gives the PropertySubSystem a list of Names
   * that this PropertyManager implements.  The PropertySubsystem places 
   * these Names in a lookup list for quickly finding which PropertyManagers
   * must be contacted for certain incoming property information.
   * @returns a list of Names(name.ns) of properties that are supported
   */
  abstract public Name[] querySupportedProperties();
}
