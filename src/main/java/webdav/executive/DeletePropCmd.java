/*
 * Deletes one property from a resource as an undoable queue step. The constructor builds
 * _inPropUndo, a prop element holding an empty child with the tag name of the given element.
 * DoImpl asks getProp for that into _restorePropUndo, then calls deleteProp with the caller's
 * element. UnDoImpl writes the saved value back with setProp, and getOutput always returns an
 * empty prop element.
 */
package webdav.executive;

import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;
import com.ms.xml.util.Name;

import webdav.common.SubsystemRegistry;
import webdav.common.Uri;
import webdav.common.WebdavXML;
import webdav.propman.PropertyManager;

public class DeletePropCmd extends PropCmd
{
	public DeletePropCmd(Uri uri, Element elemProp)
	{
		_uri = uri;
		_inProp = elemProp;
		
		_outProp = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);
		_inPropUndo = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);

		Name inPropTagName = WebdavXML.getNonNullTagName(elemProp);

		//request the current value of the property being deleted, for undo
		_inPropUndo.addChild(new ElementImpl(inPropTagName, Element.ELEMENT), null);

		_outPropUndo = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);

		_restorePropUndo = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);

		_ifacePropMan = (PropertyManager) SubsystemRegistry.lookup("Property", uri);
	}

	/**
	 * The delete runs even when the read for undo fails; UnDoImpl then restores only if that read
	 * returned exactly 0.
	 */
	protected int DoImpl()
	{
		//retrieve prop for undo
		_undoStatus = _ifacePropMan.getProp(_uri, _inPropUndo, _restorePropUndo);

		//do command
		_propManStatus = _ifacePropMan.deleteProp(_uri, _inProp);
		return _propManStatus;
	}

	protected int UnDoImpl() {

		if ( _undoStatus == 0 )
			return _ifacePropMan.setProp(_uri, _restorePropUndo, _outPropUndo);

		return 0;
	}

	public String getHref() {
		return _uri.toString();
	}

	public Element getOutput() {
		return _outProp;
	}

	public int getInternalStatusCode() {
		return _propManStatus;
	}

	private int _propManStatus = 0;
	private int _undoStatus = 0;

	private Uri _uri;

	private	PropertyManager _ifacePropMan;

	private Element _inProp;
	private Element _outProp;
	private Element _inPropUndo;
	private Element _outPropUndo;
	private Element _restorePropUndo;
};
