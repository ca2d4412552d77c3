package webdav.executive;

import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;
import com.ms.xml.parser.ParseException;
import com.ms.xml.util.Name;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webdav.common.Principal;
import webdav.common.Uri;
import webdav.common.WebdavXML;

/**
 * Handles PROPPATCH. While the resource is locked, one SetPropCmd or DeletePropCmd runs for each
 * property of the propertyupdate body, in document order. Each one rolls the others back when it
 * fails, so the update is all or nothing.
 */
public class PropPatchMethod extends Method
{
	private static final Name ELEM_SET = Name.create("set");
	private static final Name ELEM_REMOVE = Name.create("remove");

	private boolean _bBadBody;

	public PropPatchMethod(Uri uri, Principal prin, HttpServletRequest req, HttpServletResponse res)
	{
		super(uri, prin, req, res, true);

		Element elemUpdate;
		try {
			elemUpdate = PropFindMethod.loadRequestBody(req);
		} catch (IOException e) {
			elemUpdate = null;
		} catch (ParseException e) {
			elemUpdate = null;
		}
		queueCommands.add(new ValidateUriCmd(uri), true);
		queueCommands.add(_cmdAuthenticate, true);
		// a missing or unparsable body is answered once the requester is authenticated
		_bBadBody = (elemUpdate == null);
		if ( _bBadBody ) {
			return;
		}
		queueCommands.add(_cmdLockResource, true);

		//<set><prop>...</prop></set> and <remove><prop>...</prop></remove>
		Enumeration enumActions = elemUpdate.getElements();
		while ( enumActions.hasMoreElements() ) {
			Element elemAction = (Element) enumActions.nextElement();
			boolean bSet = ELEM_SET.equals(elemAction.getTagName());
			Element elemProps = PropFindMethod.findChild(elemAction, WebdavXML.ELEM_PROP);
			if ( elemProps == null || !(bSet || ELEM_REMOVE.equals(elemAction.getTagName())) ) {
				continue;
			}

			Enumeration enumProps = elemProps.getElements();
			while ( enumProps.hasMoreElements() ) {
				Element elemProperty = (Element) enumProps.nextElement();
				if ( elemProperty.getTagName() == null ) {
					continue;
				}

				// each command gets a prop element holding just its property
				ElementImpl elemProp = new ElementImpl(WebdavXML.ELEM_PROP, 0);
				elemProp.addChild(elemProperty, null);
				if ( bSet ) {
					queueCommands.add(new SetPropCmd(uri, elemProp), true);
				} else {
					queueCommands.add(new DeletePropCmd(uri, elemProp), true);
				}
			}
		}

		queueCommands.add(_cmdUnlockResource, false);
	}

///////////////////////////////////////////////////////////////////////////////
//
// Mapping from status codes to HTTP status codes
//
	private static Hashtable        // <nStatus, nHTTPStatus>
		mapStatusCodes = new Hashtable();

	static {
		addStatusCodeMap(0, 207); // all ok, answered as a multistatus
		addStatusCodeMap(2002, 207); // unlock of a lock the requester already held

		addStatusCodeMap(-1000, 404); // Not Found
		addStatusCodeMap(-1009, 400); // Invalid Uri

		addStatusCodeMap(-1, 500); // Property General Error
		addStatusCodeMap(-2, 404); // Property Not Found
		addStatusCodeMap(-3, 400); // Invalid Property Element
		addStatusCodeMap(-4, 500); // Set Property Failed
		addStatusCodeMap(-5, 409); // Delete Property Failed
		addStatusCodeMap(-6, 409); // Read Only Property

		addStatusCodeMap(-2000, 420); // Lock Failure
		addStatusCodeMap(-2001, 500); // Lock Internal Error
		addStatusCodeMap(-2002, 409); // Locked by another
		addStatusCodeMap(-2003, 400); // Bad Lock Request

		addStatusCodeMap(-3000, 401); // Unauthenticated
		addStatusCodeMap(-3001, 500); // Authorization Failure (meaning server failed to authorize)
		addStatusCodeMap(-3002, 400); // Authorization Failed
	}

	private static void addStatusCodeMap(int nStatus, int nHTTPStatus) {
		mapStatusCodes.put( new Integer(nStatus), new Integer(nHTTPStatus) );
	}

	private static int getStatusCodeImpl(int nStatus) {
		Integer i = new Integer(nStatus);
		if ( !mapStatusCodes.containsKey( i ) ) {
			return -1;
		} else {
			return ((Integer)mapStatusCodes.get(i)).intValue();
		}
	}

	protected int getStatusCode(int nStatus) {

		int nHTTPStatus = getStatusCodeImpl(nStatus);
		// Looking up -3000 (401) also sets the collected challenge headers on the response.
		if ( nStatus == -3000 ) {
			_cmdAuthenticate.sendWWWAuthenticateHeaders(_res);
		}
		if ( _bBadBody && nStatus >= 0 ) {
			return 400;
		}
		// On success every property was changed: each one is answered with its status.
		if ( nHTTPStatus == 207 ) {
			return MultiStatusElement.sendPropStats(queueCommands, _res);
		}
		return nHTTPStatus;
	}
}
