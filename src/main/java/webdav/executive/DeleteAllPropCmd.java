/*
 * Removes all properties of one resource as an undoable queue step. DoImpl first calls getProp
 * with the empty prop element _inPropUndo and keeps the answer in _restorePropUndo, then calls
 * deleteAll. UnDoImpl puts the saved properties back with setProp. getOutput always returns an
 * empty prop element.
 */
package webdav.executive;

import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;

import webdav.common.SubsystemRegistry;
import webdav.common.Uri;
import webdav.common.WebdavXML;
import webdav.propman.PropertyManager;

public class DeleteAllPropCmd extends PropCmd
{
	public DeleteAllPropCmd(Uri uri)
	{
		_uri = uri;
		
		_outProp = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);
		_inPropUndo = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);
		_outPropUndo = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);

		_restorePropUndo = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);

		_ifacePropMan = (PropertyManager) SubsystemRegistry.lookup("Property", uri);
	}

	protected int DoImpl()
	{
		//retrieve prop for undo
		_undoStatus = _ifacePropMan.getProp(_uri, _inPropUndo, _restorePropUndo);

		//do command
		_propManStatus = _ifacePropMan.deleteAll(_uri);
		return _propManStatus;
	}

	/**
	 * Restoring happens only when the earlier read returned exactly 0, since deleteAll ran even if
	 * that read failed; any other read status makes this report 0 and change nothing.
	 */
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
