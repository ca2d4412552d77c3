/*
 * Reads the names of all properties of a resource into a prop element as a queue step. getOutput
 * returns that element and getInternalStatusCode returns the manager's status. It changes nothing,
 * so UnDoImpl just returns 0.
 */
package webdav.executive;

import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;

import webdav.common.SubsystemRegistry;
import webdav.common.Uri;
import webdav.common.WebdavXML;
import webdav.propman.PropertyManager;

public class GetAllNamesCmd extends PropCmd
{
	public GetAllNamesCmd(Uri uri)
	{
		_uri = uri;
		_outProp = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);
		_ifacePropMan = (PropertyManager) SubsystemRegistry.lookup("Property", uri);
	}

	protected int DoImpl()
	{
		 _propManStatus = _ifacePropMan.getAllNames(_uri, _outProp);
		 return _propManStatus;
	}

	protected int UnDoImpl() {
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

	private Uri _uri;

	private	PropertyManager _ifacePropMan;

	private Element _outProp;
};
