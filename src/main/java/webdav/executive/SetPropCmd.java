/*
 * Sets one property on a resource as an undoable command, using the property manager registered
 * for the URI. Before setting, DoImpl reads the property's current value into a restore element.
 * UnDoImpl then either deletes the property, if that read found it missing, or sets the saved
 * value back. The status of the set is kept for getInternalStatusCode, and the set's output
 * element is kept for getOutput.
 */
package webdav.executive;

import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;
import com.ms.xml.util.Name;

import webdav.common.SubsystemRegistry;
import webdav.common.Uri;
import webdav.common.WebdavXML;
import webdav.propman.PropertyManager;

public class SetPropCmd extends PropCmd
{
	// Local Fields
	private Uri _uri;
	private Name _prop;
	private PropertyManager _ifacePropMan;
	private Element _inProp;
	private Element _outProp;
	private Element _inPropUndo;
	private Element _outPropUndo;
	private Element _restorePropUndo;
	// Ctor
	public SetPropCmd(Uri uri, Element prop)
	{
		_uri = uri;
		_inProp = prop;
		// need some dummy output in case we successfully override a live prop
		_outProp = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);
		
		// things needed by the undo method
		_inPropUndo = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);
		// The undo query holds a single empty child carrying the property's tag name, so the later
		// get asks for just that one property's current value.
		_inPropUndo.addChild(new ElementImpl(WebdavXML.getNonNullTagName(prop), Element.ELEMENT), null);
		_outPropUndo = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);
		_restorePropUndo = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);

		
		_ifacePropMan = (PropertyManager)SubsystemRegistry.lookup("Property", uri);		
	}
	protected int DoImpl()
	{
		// first store off the initial value of the prop for later undo
		_undoStatus = _ifacePropMan.getProp(_uri, _inPropUndo, _restorePropUndo);
		// now set the prop
		_propManStatus = _ifacePropMan.setProp(_uri, _inProp, _outProp);
		return(_propManStatus);
	}
	protected int UnDoImpl()
	{
		// The status of the read taken in DoImpl decides the undo. pm_err_propnotfound means the
		// property did not exist before, so undo deletes it instead of restoring a value.
		if (_undoStatus == PropertyManager.pm_err_propnotfound)  // new prop set
		{
			// then delete the newly set prop
			return(_ifacePropMan.deleteProp(_uri, _inProp));
		}
		else
		{
			// else restore the initial value of the prop
			return(_ifacePropMan.setProp(_uri, _restorePropUndo, _outPropUndo));
		}
	}
	public String getHref()
	{
		return(_uri.toString());
	}
	public Element getOutput()
	{
	    return(_outProp);
	}
	public int getInternalStatusCode()
	{
		return (_propManStatus);
	}
	/**
	 * Stays 0 until DoImpl runs; getInternalStatusCode reports whatever the last set returned.
	 */
	private int _propManStatus = 0;
	private int _undoStatus = 0;

}
