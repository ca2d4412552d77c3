/*
 * Wraps a Property Manager getProp request for one named property of one resource as a command.
 * The constructor builds a request X:prop element holding a single empty child named after the
 * property, plus an empty X:prop element for the answer. It also looks up the Property Manager
 * registered for the URI. DoImpl passes both elements to the manager, which fills the output
 * element. The returned status is stored, so getOutput and getInternalStatusCode are read after
 * the command has run.
 */
package webdav.executive;

import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;
import com.ms.xml.util.Name;

import webdav.common.SubsystemRegistry;
import webdav.common.Uri;
import webdav.common.WebdavXML;
import webdav.propman.PropertyManager;

/**
 * Command object which encapsulates a "getprop" call on the Property Manager interface.
 */
public class GetPropCmd  extends PropCmd
{
	/**
	 * Constructor that instantiates a GetProp command on the Property Manager interface.
	 * Input parms are stored, and the output parm is initialized to an empty X:prop element.
	 * The instance of the Property Manager to be used is retreived from the Subsystem Registry
	 * using the URI as key.
	 * @param uri URI of resource for which to retreive property.
	 * @param prop Name (namespace+localname) of property to retreive from resource.
	 * @throws NoSuchElementException from call to SubsystemRegistry.lookup()
	 */
	public GetPropCmd(Uri uri, Name prop) 
	{
		_uri = uri;
		_prop = prop;
		_inProp = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);			//for GetProp method input
		_outProp = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);			//for GetProp method output
		// The request carries the property only as the name of an empty child element inside
		// _inProp.
		_inProp.addChild(new ElementImpl(prop, Element.ELEMENT), null);

		// Looking up here means an unregistered URI fails when the command is constructed, not
		// when it runs.
		_ifacePropMan = (PropertyManager)SubsystemRegistry.lookup("Property", uri); 
	}

//Property Manager Interface Call
    protected int DoImpl() 
    {
    	// The status is both stored and returned; until DoImpl runs, the stored status stays 0.
    	_propManStatus = _ifacePropMan.getProp(_uri, _inProp, _outProp);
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
	 * Method that returns the property that was found for the resource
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

// ----------------------------------------------
// Instance variables
// ----------------------------------------------

	private Uri _uri;
	private Name _prop;
	private PropertyManager _ifacePropMan;
	private Element _inProp;		//for GetProp method input
	private Element _outProp;		//for GetProp method output
	private int _propManStatus = 0;
};
