/*
 * Serves the read-only lockdiscovery live property by asking the lock subsystem for a resource's
 * locks and turning each lock into an activelock element. querySupportedProperties reports that
 * one name so a delegator can route requests for it here, and getProp builds the element. getAll
 * calls getProp and treats a resource without locks as success. setProp and deleteProp return
 * pm_err_read_only; the bulk copy, move, delete and name operations do nothing and report success.
 */
package webdav.propman;

import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;
import com.ms.xml.util.Name;

import java.util.Enumeration;
import java.util.Vector;

import webdav.common.SubsystemRegistry;
import webdav.common.Uri;
import webdav.lockman.LockManCore;
import webdav.lockman.LockManIntf;

/**
 * LockPropertyHandler implements the <lockdiscovery> property
 * It is a read only property.
 */

public class LockPropertyHandler implements LivePropertyHandler, PropertyManager
{
  private LockManIntf _lockMan;

  public LockPropertyHandler()
  {
    // The lock manager is looked up once at construction and then shared by every getProp call on
    // this handler.
    _lockMan = (LockManIntf) SubsystemRegistry.lookup("Lock" , new Uri(""));
  }
  
  ////////////////////////////////////////////////////////////////           
  // Implementation of LivePropertyHandler
  ////////////////////////////////////////////////////////////////       
  public void setDefaultPropertyManager(PropertyManager defPropMan)
  {
    
  }

  public Name[] querySupportedProperties()
  {
    Name[] names = new Name[1];

    names[0] = Name.create("lockdiscovery");

    return names;
  }


  
  ////////////////////////////////////////////////////////////////       
  // Implementation of PropertyManager
  ////////////////////////////////////////////////////////////////       

  /**
   * getProp reads all locks stored for a given resource
   * it places one <lockdiscovery> element into the result
   */
  public int getProp(Uri uri, Element prop, Element result)
  {
    Vector locks = new Vector();
    // getLocks fills the vector and returns a status. A negative status and an empty vector both
    // give pm_err_propnotfound, so a caller can't tell a lookup error from a resource that has no
    // locks.
    int lockStatus = _lockMan.getLocks(uri, locks);

    if (lockStatus < 0 )
      {
	System.out.println();
	return PropertyManager.pm_err_propnotfound;
      }
    else if (locks.size() == 0)
      {
	return PropertyManager.pm_err_propnotfound;
      }
    else
      {
	// Convert the CoreLockMan locks into a <LockDiscovery>
	//  <!ELEMENT lockdiscovery (activelock)+ >
	ElementImpl lockDiscovery = new ElementImpl(Name.create("lockdiscovery"), Element.ELEMENT);
	Element activeLock = null;
	Enumeration locksEnum = locks.elements();
	while (locksEnum.hasMoreElements())
	  {
	    // Each vector entry is cast to LockManCore, so getLocks must fill the vector only with
	    // that type.
	    LockManCore core = (LockManCore) locksEnum.nextElement();
	    activeLock = lockManCoreToActiveLock(core);
	    if (activeLock != null)
	      lockDiscovery.addChild(activeLock, null);
	  }
	result.addChild(lockDiscovery, 0, 0);
      }


    return PropertyManager.pm_success;  
  }


  public int setProp(Uri uri, Element prop, Element result)
  {
    return PropertyManager.pm_err_read_only;
  }

  public int deleteProp(Uri uri, Element prop)
  {
    return PropertyManager.pm_err_read_only;
  }

  public int getAll(Uri uri, Element result)
  {
    ElementImpl prop = new ElementImpl(Name.create("prop"), Element.ELEMENT);
    ElementImpl lockDisc = new ElementImpl(Name.create("lockdiscovery"), Element.ELEMENT);
    prop.addChild(lockDisc, null); 
    // getAll builds a prop holding an empty lockdiscovery so that it passes getProp the same shape
    // a single request would have.
    int pm_result = getProp(uri, prop, result);
    
    // A resource without locks is normal during getAll. Turning propnotfound into success keeps
    // PropertySubsystem.getAll, which counts every negative result as an error, from failing on
    // it.
    if (pm_result == PropertyManager.pm_err_propnotfound)
      pm_result = PropertyManager.pm_success;

    return pm_result;
  }

  public int copyAll(Uri src, Uri dest, Element warnings)
  {
    // Locks aren't stored as properties by this handler, so there is nothing to copy. Returning
    // success keeps PropertySubsystem's loops over all handlers from counting an error.
    return PropertyManager.pm_success;
  }

  public int moveAll(Uri src, Uri dest)
  {
    return PropertyManager.pm_success;
  }

  public int deleteAll(Uri uri)
  {
    return PropertyManager.pm_success;
  }
  
  public int getAllNames(Uri uri, Element result)
  {
    // Nothing to do
    
    return PropertyManager.pm_success;
  }
  


  ////////////////////////////////////////////////////////////////       
  // Implementation of helper methods
  ////////////////////////////////////////////////////////////////       

  /**
   * lockManCoreToActiveLock converts a LockManCore object into
   * an <activelock> XML element.
   * @param core is the LockManCore object to use as the source
   * @returns the created <activelock>
   */
  private ElementImpl lockManCoreToActiveLock(LockManCore core)
  {
    // Children are appended in a fixed order: locktype, lockscope, owner, timeout, locktoken. Each
    // one wraps a single PCDATA text node taken from the matching LockManCore getter.
    ElementImpl activeLock = new ElementImpl(Name.create("activelock"), Element.ELEMENT);

    ElementImpl type = null;
    ElementImpl text = null;

    //  <!ELEMENT locktype ANY>
    type = new ElementImpl(Name.create("locktype"), Element.ELEMENT);
    text = new ElementImpl(null, Element.PCDATA);
    text.setText(core.getLockType());
    type.addChild(text, null);
    activeLock.addChild(type, null);
    
    //  <!ELEMENT lockscope ANY>
    type = new ElementImpl(Name.create("lockscope"), Element.ELEMENT);
    text = new ElementImpl(null, Element.PCDATA);
    text.setText(core.getLockScope());
    type.addChild(text, null);
    activeLock.addChild(type, null);
    

    //  <!ELEMENT owner (#PCDATA)>
    type = new ElementImpl(Name.create("owner"), Element.ELEMENT);
    text = new ElementImpl(null, Element.PCDATA);
    text.setText(core.getOwnerInfo());
    type.addChild(text, null);
    activeLock.addChild(type, null);
    
    //  <!ELEMENT timeout (#PCDATA)>    
    type = new ElementImpl(Name.create("timeout"), Element.ELEMENT);
    text = new ElementImpl(null, Element.PCDATA);
    // The timeout text is the numeric timeout, one space, then the time type string, joined in
    // that order.
    text.setText( "" + core.getTimeout() + " " + core.getTimeType() );
    type.addChild(text, null);
    activeLock.addChild(type, null);
    
    //  <!ELEMENT locktoken
    type = new ElementImpl(Name.create("locktoken"), Element.ELEMENT);
    text = new ElementImpl(null, Element.PCDATA);
    text.setText( core.getLockTokenString() );
    type.addChild(text, null);
    activeLock.addChild(type, null);


    // A new element is always returned, never null.
    return activeLock;
  }
}
