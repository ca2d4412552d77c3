package webdav.propman;

import com.ms.xml.om.Document;
import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;
import com.ms.xml.parser.ParseException;
import com.ms.xml.util.Name;
import com.ms.xml.util.XMLOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import webdav.common.Uri;
import webdav.common.WebdavXML;

/**
 * Stores each property of a resource as its own XML file next to the resource. For example,
 * /docs/a.html with property displayname becomes /docs/a.html.prop.displayname.
 */
public class SimplePropManager implements PropertyManager
{
  private static final String PROP_XML_TAG_NAME = "Prop";
  private static final String PROP_FILENAME_SEPARATOR = ".prop.";

  ////////////////////////////////////////////////////////////////       
  // Implementation of PropertyManager
  ////////////////////////////////////////////////////////////////       
  public SimplePropManager()
  {
  }

  public int getProp(Uri uri, Element prop, Element result)
    {
      Name propTagName = Name.create("prop");
      Name propName=null;
      // The request must be an element tagged "prop" with at least one child; otherwise
      // pm_err_invalid_input_elem is returned.
      int pm_result = PropertyManager.pm_err_invalid_input_elem;
  
      // verify that we have a valid prop element
      if (prop.numElements() >= 1 && propTagName.equals(prop.getTagName()))
	{
	  // prop verifed, now check that we have an actual name
	  propName = WebdavXML.getNonNullTagName(prop);
	  
	  // Read the property .prop. file into
	  // our result Element
	  pm_result = readPropFile(uri.getFullPath(), propName, result);
	}
      
      return pm_result;
    }

  public int setProp(Uri uri, Element prop, Element result)
  {
    Name propTagName = Name.create("prop");
    Name propName=null;
    int pm_result = PropertyManager.pm_err_general;
    
    // verify that we have a valid prop element
    if (prop.numElements() >= 1 && propTagName.equals(prop.getTagName()))
      {
	// prop verified.  need to find its name and do a setprop
	propName = WebdavXML.getNonNullTagName(prop);
	// The whole prop element is written, not only its child. readPropFile relies on this when it
	// looks for the property among the children of the file's root.
	pm_result = writePropFile(uri.getFullPath(), propName, prop);
	
	// The result is emptied and then given one empty element named after the property, whatever
	// the write returned.
	clearProperties(result);
	result.addChild(new ElementImpl(propName, Element.ELEMENT), 
			null);
      }
    else
      {
	pm_result = PropertyManager.pm_err_invalid_input_elem;
      }

    return pm_result;
  }

  public int deleteProp(Uri uri, Element prop)
  {
    Name propTagName = Name.create("prop");
    Name propName=null;
    int pm_result = PropertyManager.pm_err_general;
    
    // verify that we have a valid prop element
    if (prop.numElements() >= 1 && propTagName.equals(prop.getTagName()))
      {
	// prop verified.  get its name and delete the file
	propName = WebdavXML.getNonNullTagName(prop);
	// A name with a path separator would point outside the resource's directory, so the delete is
	// refused.
	if (!isPlainTagName(propName.toString()))
	  {
	    return PropertyManager.pm_err_delete;
	  }
	File propFile = new File (propFileName(uri.getFullPath(), 
					       propName.toString()));
	try
	  {
	    // File.delete returns false for a file that does not exist, so deleting an absent property
	    // gives pm_err_delete.
	    if ( propFile.delete() )
	      {  
		pm_result = PropertyManager.pm_success;
	      }
	    else
	      {
		// delete failed
		pm_result = PropertyManager.pm_err_delete;
	      }
	  }
	catch (SecurityException se)
	  {	  
	    pm_result = PropertyManager.pm_err_delete;
	  }
      }		
    else
      {
	pm_result = PropertyManager.pm_err_invalid_input_elem;
      }    

    return pm_result;
  }

  public int getAll(Uri uri, Element result)
  {
    String[] propFiles = listPropFiles(uri.getFullPath());
    if (propFiles == null)
      return PropertyManager.pm_err_general;
    Name propName = null;
    int numErrors=0;
    // The result is cleared first, so anything a caller placed in it earlier is lost.
    clearProperties(result);

    for (int i=0; i < propFiles.length; i++)
      {
	propName = tagFromFilename(propFiles[i]);
	int pm_result = readPropFile(uri.getFullPath(), propName, result);
	if (pm_result != PropertyManager.pm_success)
	  {
	    System.out.println("Could not read: " + uri.getFullPath() + " Property=" + propName);
	    numErrors++;
	  }
      }

    // With no property files the count stays 0 and the result is success.
    if (numErrors == 0)
      {
	return PropertyManager.pm_success;
      }
    else if (numErrors < propFiles.length)  
      {
	return PropertyManager.pm_partial_success;
      }
    else
      {
	return PropertyManager.pm_err_general;
      }
  }

  public int copyAll(Uri src, Uri dest, Element warnings)
  {
    String[] propFiles = listPropFiles(src.getFullPath());
    if (propFiles == null)
      return PropertyManager.pm_err_general;
    Name propName = null;
    File srcFileObj = new File(src.getFullPath());
    int numFails = 0;

    clearProperties(warnings);

    for (int i=0; i < propFiles.length; i++)
      {
	propName = tagFromFilename(propFiles[i]);
	// copy the property file byte by byte to the destination's name
	try
	  {
	    // The source file is found in the source's parent directory. The target name uses the same
	    // ".prop." separator as PROP_FILENAME_SEPARATOR, so listPropFiles will find it.
	    FileInputStream in = new FileInputStream(srcFileObj.getParent() 
						     + File.separator + 
						     propFiles[i]);
	    FileOutputStream out = new FileOutputStream(dest.getFullPath() +
							".prop." + 
							propName.toString());
	    int inChar = -1;
	    while ((inChar = in.read()) != -1)
	      {
		out.write(inChar);
	      }
	    out.close();
	    in.close();
	  }
	catch (FileNotFoundException fnf)
	  {
	    // Each property that failed to copy is recorded in warnings as an empty element with its
	    // name.
	    warnings.addChild (new ElementImpl(propName, Element.ELEMENT), null);
	    numFails++;
	  }
	catch (IOException ioe)
	  {
	    warnings.addChild (new ElementImpl(propName, Element.ELEMENT), null);
	    numFails++;
	  }
      }

    if (numFails == 0)
      {
	return PropertyManager.pm_success;
      }
    else if (numFails < propFiles.length)
      {
	return PropertyManager.pm_partial_success;
      }
    else
      {
	return PropertyManager.pm_err_general;
      }
  }

  public int moveAll(Uri src, Uri dest)
  {
    // Copy the properties, then delete the source ones.
    Element copyElem = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);
    // The source files are deleted only after a full copy. A partial copy returns
    // pm_partial_success and leaves the source files in place. The warnings collected in copyElem
    // are not passed on.
    int pm_result = copyAll(src, dest, copyElem);
    if (pm_result != PropertyManager.pm_success)
      {
	return pm_result;
  
      }
    else
      {
	return deleteAll(src);
      }
  }



  public int deleteAll(Uri uri)
  {
    String[] propFiles = listPropFiles(uri.getFullPath());
    if (propFiles == null)
      return PropertyManager.pm_err_general;
    File fileObj = new File(uri.getFullPath());
    File fileDir = new File(fileObj.getParent());
    File propFile = null;

    int numFails = 0;

    for (int i=0; i < propFiles.length; i++)
      {
	propFile = new File (fileDir, propFiles[i]);
	System.out.println("Removing property file: " + propFile);
	if ( !propFile.delete())
	  {
	    numFails++;
	  }
      }

    if (numFails == 0)
      {
	return PropertyManager.pm_success;
      }
    else if (numFails < propFiles.length)
      {
	return PropertyManager.pm_partial_success;
      }
    else
      {
	return PropertyManager.pm_err_general;
      }
  }

  public int getAllNames(Uri uri, Element result)
  {
    String[] propFiles = listPropFiles(uri.getFullPath());
    if (propFiles == null)
      return PropertyManager.pm_err_general;
    Name propName = null;
    // Names come from the file names alone; the property files are not opened.
    clearProperties(result);

    // put an empty Element named after each property file into the result
    for (int i=0; i < propFiles.length; i++)
      {
	propName = tagFromFilename(propFiles[i]);
	ElementImpl nameOnly = new ElementImpl(propName, Element.ELEMENT);
	result.addChild(nameOnly, null);
      }

    return PropertyManager.pm_success;
  }


  ////////////////////////////////////////////////////////////////
  // Helper Function Implementation  
  ////////////////////////////////////////////////////////////////
  
  /**
   * Returns a the name of a Property file associated with a resource
   * name.
   * @param uriName identifies the uri to append a property tag name to
   * @param tagName is the name to append to the uri name for the properties
   * @returns the uri name followed by ".prop." and the tag name
   */
  private String propFileName(String uriName, String tagName)
  {
    StringBuffer strBuff = new StringBuffer();
    strBuff.append(uriName);
    strBuff.append(PROP_FILENAME_SEPARATOR);
    strBuff.append(tagName);

    return strBuff.toString();
  }

  /**
   * A tag name used in a property file name must not contain a path
   * separator, so that the property file lies next to its resource.
   */
  private boolean isPlainTagName(String tagName)
  {
    // Both '/' and the platform separator are rejected. On systems where these are the same
    // character, the check is repeated.
    return tagName.indexOf('/') < 0
      && tagName.indexOf(File.separatorChar) < 0;
  }

  /**
   * This is how properties will be read into the Element result.
   * This is put into a helper function so that properties can stay
   * in other formats and still be read by the SimplePropManager.
   */
  private int readPropFile(String uriName, Name propName, Element result)
  {
    String filename = propFileName(uriName, propName.toString());
    Document doc = new Document();
    Element root = null;
    FileInputStream fs = null;
    int pm_result = PropertyManager.pm_err_general;
    int numChild = 0;

    // An unsafe name is reported like a missing property: an empty placeholder element plus
    // propnotfound.
    if (!isPlainTagName(propName.toString()))
      {
	result.addChild (new ElementImpl(propName, Element.ELEMENT), null);
	pm_result = PropertyManager.pm_err_propnotfound;
	return pm_result;
      }

    try
      {
	fs = new FileInputStream(filename);
	doc.load(fs);
	fs.close();
      }
    catch(IOException e)
      {
	try { if (fs != null) fs.close(); } catch (IOException eClose) {}
	// A missing or unreadable file still adds an empty element with the property name, so the
	// response lists the property as not found.
	result.addChild (new ElementImpl(propName, Element.ELEMENT), null);
	pm_result = PropertyManager.pm_err_propnotfound;
	return pm_result;
      }
    catch(ParseException e)
      {
	try { fs.close(); } catch (IOException eClose) {}
	result.addChild (new ElementImpl(propName, Element.ELEMENT), null);
	pm_result = PropertyManager.pm_err_propnotfound;
	return pm_result;
      }
    root = doc.getRoot();
    Enumeration rootEnum = root.getElements();
    // go through all propetries.  make sure its not a 
    // processing instruction
    Element currElem=null;
    while (rootEnum.hasMoreElements())
      {
	currElem = (Element) rootEnum.nextElement();
	// Only element children are compared with the property name; other nodes in the file are
	// skipped.
	if (currElem.getType() == Element.ELEMENT)
	  {
	    numChild++;
	    System.out.println("  Is " + currElem.getTagName() + " == " +
			       propName + " ?");
	    if (propName.equals(currElem.getTagName()))
	      {	    
		// The first matching child is added and the search stops.
		result.addChild(currElem, 0, 0);
		pm_result = PropertyManager.pm_success;
		return pm_result;
	      }
	  }
      }    

    // A file that parsed but holds no matching child gives pm_err_general, and unlike the
    // not-found paths no placeholder element is added.
    return PropertyManager.pm_err_general;
  }
  
  /**
   * writes propPart to the .prop. file for uriName.
   * @param uriName gives the uri name to use in naming the property file
   * @param propName is the name of the property, put after ".prop."
   * @param propPart is the actual Element to write into a property 
   * @returns a result value of this operation
   */
  private int writePropFile(String uriName, Name propName, Element propPart)
    {
      String filename = propFileName(uriName, propName.toString());
      int pm_result = PropertyManager.pm_err_general;
      Document doc = new Document();
      FileOutputStream fs = null;

      if (!isPlainTagName(propName.toString()))
	{
	  return PropertyManager.pm_err_setprop;
	}

      // The property file's root is therefore the prop element, with the property as its child.
      doc.addChild(propPart, null);
    
      try
	{
	  // FileOutputStream truncates an existing file, so a set overwrites the earlier value.
	  fs = new FileOutputStream(filename);
	  XMLOutputStream xmlStream = new XMLOutputStream(fs);
	  doc.save(xmlStream);
	  xmlStream.close();
	  fs.close();
	  pm_result = PropertyManager.pm_success;
	  
	}
      catch(IOException e)
	{
	  try { if (fs != null) fs.close(); } catch (IOException eClose) {}
	  pm_result = PropertyManager.pm_err_setprop;
	}

      return pm_result;
    }


  /**
   * listPropFiles returns an array of Strings containing a list
   * of property files belonging to the given resource.  ".prop." goes 
   * inbetween the file name and the property name which we're interested
   * in.  A matching file would be like "siteIndx.prop.webdav:displayname"
   * without the quotes
   */
  private String[] listPropFiles(String uriName)
  {
    File fileObj = new File(uriName);
    String parentDir = fileObj.getParent();
    System.out.println ("listPropFiles: " + uriName + " DIR:" + parentDir);
    File dirObj = new File (parentDir);
    String name = fileObj.getName();
    StringBuffer filtBuff = new StringBuffer(name);
    // The pattern has exactly one '*', as FileFilter requires. For resource a.html the pattern is
    // a.html.prop.*
    filtBuff.append(".prop.*");

    String filtStr = filtBuff.toString();

    FileFilter filtObj = new FileFilter(filtStr);
    String[] fileList = null;
    try
      {
	// File.list returns null when the directory cannot be listed, and a SecurityException is
	// mapped to null as well, so callers can receive null.
	fileList = dirObj.list(filtObj);
      }
    catch (SecurityException sec)
      {
	fileList = null;
      }
    return fileList;
  }

  private Name tagFromFilename(String filename)
  {
    Name tagName = null;

    // Uses the last ".prop.", as the resource's own name may hold one. For example, in
    // "a.html.prop.displayname" it is found at 6, plus 6 gives 12, which yields "displayname".
    int idx = filename.lastIndexOf(PROP_FILENAME_SEPARATOR) 
      + PROP_FILENAME_SEPARATOR.length();
    if (idx >= 0)
      {
	tagName = Name.create(filename.substring(idx));
      }
    return tagName;
  }
  
  private void clearProperties(Element prop)
  {
    Enumeration elemEnum = prop.getElements();
    
    while(elemEnum.hasMoreElements())
      {
	prop.removeChild((Element)elemEnum.nextElement());
      }
  }
}
