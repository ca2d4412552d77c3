/*
 * Copies every property of the source resource to the destination as an undoable queue step.
 * DoImpl first reads all of the destination's current properties into _origDestProp, then copies,
 * leaving the copy's result in _newDestProp. UnDoImpl writes the saved set back with setProp.
 */
package webdav.executive;

import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;

import webdav.common.Depth;
import webdav.common.SubsystemRegistry;
import webdav.common.Uri;
import webdav.common.WebdavXML;
import webdav.propman.PropertyManager;

public class CopyPropCmd extends PropCmd
{
	public CopyPropCmd(Uri uriSrc, Uri uriDest, boolean bOverwrite, Depth depth)
	{
		_uriSrc = uriSrc;
		_uriDest = uriDest;
		_depth = depth;
		_bOverwrite = bOverwrite;
		
		_newDestProp = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);
		_origDestProp = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);

		// The property manager is chosen by the source URI, and the same one serves the
		// destination.
		_ifacePropMan = (PropertyManager) SubsystemRegistry.lookup("Property", _uriSrc);
	}

	protected int DoImpl()
	{
		//get the destination's current properties for undo
		int nStatus = _ifacePropMan.getAll(_uriDest, _origDestProp);
		_undoStatus = nStatus;
		// If the snapshot fails the copy is skipped, and the negative _undoStatus later makes
		// UnDoImpl return it without restoring anything.
		if ( nStatus < 0 ) {
			return nStatus;
		}

		nStatus = _ifacePropMan.copyAll(_uriSrc, _uriDest, _newDestProp);
		_propManStatus = nStatus;

		return nStatus;
	}

	protected int UnDoImpl() {
		if ( _undoStatus < 0 ) {
			return _undoStatus;
		}

		return _ifacePropMan.setProp(_uriDest, _origDestProp, _newDestProp);
	}

	public String getHref() {
		return _uriSrc.toString();
	}

	public Element getOutput() {
		return _newDestProp;
	}

	public int getInternalStatusCode() {
		return _propManStatus;
	}

	private boolean _bOverwrite = true;
	private Depth _depth;
	private Uri _uriSrc;
	private Uri _uriDest;

	private	webdav.propman.PropertyManager	_ifacePropMan;
	private Element _newDestProp;
	private Element _origDestProp;

	private int _propManStatus = 0;
	private int _undoStatus = 0;
};
