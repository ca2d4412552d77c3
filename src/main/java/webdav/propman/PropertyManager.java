package webdav.propman;

import com.ms.xml.om.Element;

import webdav.common.Uri;

/**
 * interface used by PropertySubsystem to communicate with underlying
 * storage.
 */

public interface PropertyManager
{
  /**
   * Every error code is negative and both success codes are non-negative. PropertySubsystem treats
   * only values below zero as failures, so new error codes must stay negative.
   */
  public static final int pm_success = 0;
  /**
   * This means some but not all of the files were handled. For example, 1 of 3 property files
   * failing gives this value, while all 3 failing gives pm_err_general.
   */
  public static final int pm_partial_success =1;
  public static final int pm_err_general =-1;
  /**
   * This is also returned when a property file is missing, unreadable or unparsable, and when a
   * resource has no locks.
   */
  public static final int pm_err_propnotfound =-2;
  public static final int pm_err_invalid_input_elem =-3;
  public static final int pm_err_setprop =-4;
  public static final int pm_err_delete =-5;
  /**
   * Returned by LockPropertyHandler for any set or delete of lockdiscovery.
   */
  public static final int pm_err_read_only =-6;  

  /**
   * getProp returns a set of properties in an Element.
   * @param uri is the URI of the resource to use for property lookup
   * @param prop is the property information requested
   * @param result is an Element to fill in with property information
   * @returns 0 if successfull, value < 0 otherwise
   */
  abstract public int getProp(Uri uri, Element prop, Element result);
  
  /**
   * setProp sets or adds a property into the PropertyManager
   * if a property already exists, this property gets overwritten.
   * @param uri is URI of reource the property belongs to
   * @param prop is the property information
   * @param result will contain information about the set operation
   * @returns 0 if successful, value < 0 if not
   */    
  abstract public int setProp(Uri uri, Element prop, Element result);

  /**
   * deleteProp removes a property information from a PropertyManager
   * @param uri is URI of resource which the property belongs to
   * @param prop is the property to delete
   * @returns 0 if successful , value < 0 if not
   */    
  abstract public int deleteProp(Uri uri, Element prop);

  /**
   * getAll lookups and gives all properties requested to a PropertyManager
   * @param src is the URI of the resource 
   * @param result will contain all of the properties
   * @returns 0 if successful , value < 0 if not
   */
  abstract public int getAll(Uri src, Element result);

  /**
   * copyAll copies/binds properties from one resource to another
   * @param src is the URI of the source resource
   * @param dest is the URI of the destination resource
   * @param warnings will contain the list of properties that
   * could not be copied.
   * @returns 0 if successful , value < 0 if not
   */
  abstract public int copyAll(Uri src, Uri dest, Element warnings);

  /**
   * deleteAll deletes properties from a resource
   * @param uri is the URI of the resource to delete
   * @returns 0 if successful , value < 0 if not
   */
  abstract public int deleteAll(Uri uri);

  /**
   * moveAll moves properties from one resource to another
   * @param src is the URI of the source resource to be moved from
   * @param dest is the URI of the destination resource to be moved to
   * @returns 0 if successful , value < 0 if not
   */
  abstract public int moveAll(Uri src, Uri dest);

  /**
   * getAllNames gives all the property names to a PropertyManager
   * @param uri is URI of the resource to get property names for
   * @param result will contain a list of all properties, with
   * all the values stripped out.
   * @returns 0 if successful, value < 0 if not
   */
  abstract public int getAllNames(Uri uri, Element result);
}
