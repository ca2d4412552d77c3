package webdav.propman;

import com.ms.xml.om.Element;
import com.ms.xml.util.Name;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import webdav.common.SubsystemInterface;
import webdav.common.Uri;
import webdav.common.WebdavXML;

/**
 * Single-property calls go to exactly one handler, chosen by property tag name. Bulk calls go to
 * every handler in _handlers.
 */
public class PropertySubsystem implements PropertyManager, 
	       LivePropertyDelegator, SubsystemInterface
{
  
  /**
   * Keys are Name.toString() of a property name. A later registration for the same name replaces
   * the mapping, but the earlier handler stays in _handlers.
   */
  private Hashtable  _propToHandler = new Hashtable();
  private Vector _handlers = new Vector();
  // default property manager handles all reads & writes from non-live props
  // and other assorted property operations if a LiveProperty handler
  // isn't around to manage this.
  private PropertyManager _defPropMan; 


  public PropertySubsystem() 
  {
    // The default manager must be first in _handlers. Its getAll, getAllNames and copyAll clear
    // the shared result before filling it, so any handler that ran before it would have its output
    // wiped.
    _defPropMan = new SimplePropManager();
    _handlers.addElement(_defPropMan);
  }  

  
  ////////////////////////////////////////////////////////////////       
  // Implementation of PropertyManager
  ////////////////////////////////////////////////////////////////       

  public int getProp(Uri uri, Element prop, Element result)
  {
    // Names that are unknown or missing fall back to the default manager, as shown in getHandler.
    return getHandler(prop).getProp(uri, prop, result);
  }

  public int setProp(Uri uri, Element prop, Element result)
  {
    return getHandler(prop).setProp(uri, prop, result);
  }

  public int deleteProp(Uri uri, Element prop)
  {
    return getHandler(prop).deleteProp(uri, prop);
  }

  public int getAll(Uri uri, Element result)
  {
    // all property managers must do a getAll since properties
    // could be scattered all over the place
    int numErrors = 0;
    Enumeration handlerEnum = _handlers.elements();
    PropertyManager currHandler = null;

    while (handlerEnum.hasMoreElements())
      {
	currHandler = (PropertyManager) handlerEnum.nextElement();
	// All handlers write into the same result element, in registration order.
	int currErr = currHandler.getAll(uri, result);
	// Every handler runs even after a failure. pm_partial_success is not counted as an error, and
	// the specific error code is replaced by pm_err_general.
	if (currErr < 0)
	  {
	    numErrors++;
	  }
      }
	
    if(numErrors == 0)
      {
	return PropertyManager.pm_success;
      }
    else
      {
	return PropertyManager.pm_err_general;
      }
  }

  public int copyAll(Uri src, Uri dest, Element warnings)
  {
    // copyAll is defined to take all properties and march down the entire
    // hierarchy of managers
    int numErrors = 0;
    Enumeration handlerEnum = _handlers.elements();
    PropertyManager currHandler = null;

    while (handlerEnum.hasMoreElements())
      {
	currHandler = (PropertyManager) handlerEnum.nextElement();
	// The warnings element is shared the same way. The default manager clears it first, then later
	// handlers append.
	int currErr = currHandler.copyAll(src, dest, warnings);
	if (currErr < 0)
	  {
	    numErrors++;
	  }
      }

    if(numErrors == 0)
      {
	return PropertyManager.pm_success;
      }
    else
      {
	return PropertyManager.pm_err_general;
      }
  }

  public int moveAll(Uri src, Uri dest)
  {
    // moveAll is defined to take all properties and march down the entire
    // hierarchy of managers
    int numErrors = 0;
    Enumeration handlerEnum = _handlers.elements();
    PropertyManager currHandler = null;

    while (handlerEnum.hasMoreElements())
      {
	currHandler = (PropertyManager) handlerEnum.nextElement();
	// Each handler moves its own properties. A failure in one does not stop or undo the others.
	int currErr = currHandler.moveAll(src, dest);
	if (currErr < 0)
	  {
	    numErrors++;
	  }
      }
	
    if(numErrors == 0)
      {
	return PropertyManager.pm_success;
      }
    else
      {
	return PropertyManager.pm_err_general;
      }
  }

  public int deleteAll(Uri uri)
  {
    // deleteAll is defined to take a file deletion and delete the properties
    // underneath in all of the various property managers whcih might
    // manage certain properties
    int numErrors = 0;
    Enumeration handlerEnum = _handlers.elements();
    PropertyManager currHandler = null;

    while (handlerEnum.hasMoreElements())
      {
	currHandler = (PropertyManager) handlerEnum.nextElement();
	int currErr = currHandler.deleteAll(uri);
	if (currErr < 0)
	  {
	    numErrors++;
	  }
      }
	
    if(numErrors == 0)
      {
	return PropertyManager.pm_success;
      }
    else
      {
	return PropertyManager.pm_err_general;
      }
  }
  
  public int getAllNames(Uri uri, Element result)
  {
    // getAllNames is defiend to take all of the property names underneath
    // this file and put them into a document.
    // Descend and chat with all handlers which might 
    // manage various properties
    int numErrors = 0;
    Enumeration handlerEnum = _handlers.elements();
    PropertyManager currHandler = null;

    while (handlerEnum.hasMoreElements())
      {
	currHandler = (PropertyManager) handlerEnum.nextElement();
	int currErr = currHandler.getAllNames(uri, result);
	if (currErr < 0)
	  {
	    numErrors++;
	  }
      }
	
    if(numErrors == 0)
      {
	return PropertyManager.pm_success;
      }
    else
      {
	return PropertyManager.pm_err_general;
      }
  }


  ////////////////////////////////////////////////////////////////       
  // Implementation of LivePropertyDelegator
  ////////////////////////////////////////////////////////////////       

  public boolean register(LivePropertyHandler handler)
  {
    boolean regResult = false;

    // The handler must return a non-null array. An empty array means it is not registered.
    Name[] names = handler.querySupportedProperties();
    if (names.length == 0)
      { 
	// Fail to register a LivePropertyHandler if it
	// doesn't have any supported properties      
	regResult = false;
      }
    else
      {
	// Added to _handlers, and so to every bulk operation, before its names are mapped.
	_handlers.addElement(handler);
	regResult = true;
	for (int i=0; i < names.length; i++)
	  {
	    _propToHandler.put(names[i].toString(), handler);  
	  }

	// tell the handler what the default prop handler is
	handler.setDefaultPropertyManager(_defPropMan);
      }

    return regResult;
  }

  private PropertyManager getHandler(Element prop)
  {
    PropertyManager result = null;
    // use prop to lookup handler
    Name propName = null;
    // A null name or a name with no mapping is served by _defPropMan, so a handler is always
    // returned.
    propName = WebdavXML.getNonNullTagName(prop);
    if (propName != null)
      {
	// lookup propName in HashTable to find its handler
	result = (PropertyManager) _propToHandler.get(propName.toString());
      }

    if (result == null)
      {
	// didn't find any handler.  use default
	result = _defPropMan;
      }
    return result;  
  }
}
