/*
 * Wraps one Property Manager getAll request for a single resource as a queueable command. The
 * constructor stores the URI, creates an empty X:prop element and looks up the Property Manager
 * for that URI. DoImpl then asks the manager to fill that element with the resource's properties.
 * The manager's status is kept, so getOutput and getInternalStatusCode are read after Do runs;
 * before that the element is empty and the status is 0. UnDoImpl only returns 0.
 */
package webdav.executive;

import com.ms.xml.om.Document;
import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;
import com.ms.xml.util.XMLOutputStream;

import java.io.IOException;

import webdav.common.SubsystemRegistry;
import webdav.common.Uri;
import webdav.common.WebdavXML;
import webdav.propman.PropertyManager;

/**
 * Command object which encapsulates a "getallprop" call on the Property Manager interface.
 */
public class GetAllPropsCmd  extends PropCmd
{
	/**
	 * Constructor that instantiates a GetAllProps command on the Property Manager interface.
	 * Input parms are stored, and the output parm is initialized to an empty X:prop element.
	 * The instance of the Property Manager to be used is retreived from the Subsystem Registry
	 * using the URI as key.
	 * @param uri URI of resource for which to retreive properties.
	 * @throws NoSuchElementException from call to SubsystemRegistry.lookup()
	 */
	public GetAllPropsCmd(Uri uri) 
	{
		_uri = uri;
		_outProp = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);
		// The lookup happens in the constructor, so a URI with no registered Property subsystem
		// fails when the command is built, before any queue runs.
		_ifacePropMan = (PropertyManager)SubsystemRegistry.lookup("Property", uri); 
	}

//Property Manager Interface Call
    protected int DoImpl() 
    {
    	// The manager adds the found properties as children of _outProp; the same status is stored
    	// for getInternalStatusCode and returned as this command's result.
    	_propManStatus = _ifacePropMan.getAll(_uri, _outProp);
		return _propManStatus;
    }

	/**
	 * Unimplemented Method.
	 * @see webdav.executive.Command#UnDoImpl() 
	 */
	protected int UnDoImpl() 
	{
		return 0;
	}

	/**
	 * Method that returns the resource to which this command applied, in the form of a URI string (href)
	 * @return Resource URI string (href)
	 */
	public String getHref()
	{
		return _uri.toString();
	}
	
	/**
	 * Method that returns the complete list of (found) properties of the resource, packaged in the X:prop element
	 * @return XML Element list of the form <code>X:prop</code>, which can be merged into an X:propstat element.
	 */
	public Element getOutput()
	{
		return _outProp;
	}
	
	/**
	 * Method that returns the status code returned by the Property Manager interface.
	 * This code indicates either success or some specific error.
	 * @return zero or positive number if success; negative error code if some error
	 */
	public int getInternalStatusCode()
	{
		return _propManStatus;
	}

	/**
	 * Temporary MAIN for testing...
	*/
	public static void main(String[] args)
	{
		// Manual test: builds the command for a local file path, runs it through Do, and prints
		// the resulting X:prop element.
		Uri uri = new Uri("D:\\projects\\javawebserver\\public_html\\index.html");
		System.out.println(uri.getFullPath());
		
		GetAllPropsCmd cmdGetAll = new GetAllPropsCmd(uri);

		int nRetCode = cmdGetAll.Do(); 
		if(nRetCode < 0)
		{
			System.out.println("Get All Props Error: " + nRetCode);
		}

		Document doc = new Document();
		// The output element goes into a fresh Document only so that it can be serialized with
		// Document.save.
		doc.addChild(cmdGetAll.getOutput(), null);
		XMLOutputStream out = new XMLOutputStream(System.out);
		try 
		{
			// An IOException while writing is swallowed, so a failed write ends with partial or no
			// output and no message.
			doc.save(out);
		}
		catch (IOException e)
		{
		}
		return;
	}

// ----------------------------------------------
// Instance variables
// ----------------------------------------------

	private Uri _uri;
	private PropertyManager _ifacePropMan;
	private Element _outProp;		//for GetAll method output
	private int _propManStatus = 0;
};
