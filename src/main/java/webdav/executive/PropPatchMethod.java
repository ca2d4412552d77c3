/*
 * Parses a propertyupdate body and queues validate, authenticate, lock, one set or delete per
 * property, and then unlock. Every property command is queued with rollback, so the first failure
 * undoes the earlier changes and the lock. _bBadBody links the constructor to getStatusCode. A
 * missing body still queues validation and authentication, so an unauthenticated client gets 401
 * before it gets 400. On success the internal 0 maps to 207, and the multistatus is built from the
 * PropCmd entries in the queue.
 */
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

import webdav.authentication.AuthenticationInterface;
import webdav.common.Principal;
import webdav.common.Uri;
import webdav.common.WebdavXML;
import webdav.lockman.LockManIntf;
import webdav.nsman.NamespaceInterface;
import webdav.propman.PropertyManager;

/**
 * Handles PROPPATCH. While the resource is locked, one SetPropCmd or DeletePropCmd runs for each
 * property of the propertyupdate body, in document order. Each one rolls the others back when it
 * fails, so the update is all or nothing.
 */
public class PropPatchMethod extends Method
{
	private static final Name ELEM_SET = Name.create("set");
	private static final Name ELEM_REMOVE = Name.create("remove");

	/**
	 * Set when the body is empty or unparsable; getStatusCode reads it to turn an otherwise
	 * successful run into 400.
	 */
	private boolean _bBadBody;

	public PropPatchMethod(Uri uri, Principal prin, HttpServletRequest req, HttpServletResponse res)
	{
		super(uri, prin, req, res, true);

		Element elemUpdate;
		try {
			// An empty body yields null here too, so it is treated the same as a parse failure.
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
		// Returning here means no lock or unlock command is queued for a bad body.
		if ( _bBadBody ) {
			return;
		}
		// The lock comes before every property command, so all changes are made while the resource
		// is held.
		queueCommands.add(_cmdLockResource, true);

		//<set><prop>...</prop></set> and <remove><prop>...</prop></remove>
		Enumeration enumActions = elemUpdate.getElements();
		while ( enumActions.hasMoreElements() ) {
			Element elemAction = (Element) enumActions.nextElement();
			boolean bSet = ELEM_SET.equals(elemAction.getTagName());
			Element elemProps = PropFindMethod.findChild(elemAction, WebdavXML.ELEM_PROP);
			// Children that are neither set nor remove, or that lack a prop child, are ignored.
			if ( elemProps == null || !(bSet || ELEM_REMOVE.equals(elemAction.getTagName())) ) {
				continue;
			}

			Enumeration enumProps = elemProps.getElements();
			while ( enumProps.hasMoreElements() ) {
				Element elemProperty = (Element) enumProps.nextElement();
				// Whitespace text nodes inside prop are skipped.
				if ( elemProperty.getTagName() == null ) {
					continue;
				}

				// each command gets a prop element holding just its property
				ElementImpl elemProp = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);
				elemProp.addChild(elemProperty, null);
				if ( bSet ) {
					// With true, a failing set or delete undoes every command before it, including
					// the lock.
					queueCommands.add(new SetPropCmd(uri, elemProp), true);
				} else {
					queueCommands.add(new DeletePropCmd(uri, elemProp), true);
				}
			}
		}

		// Queued with false, so an unlock problem does not undo the applied changes.
		queueCommands.add(_cmdUnlockResource, false);
	}

///////////////////////////////////////////////////////////////////////////////
//
// Mapping from status codes to HTTP status codes
//
	private static Hashtable        // <nStatus, nHTTPStatus>
		mapStatusCodes = new Hashtable();

	static {
		// The 207 here is a marker that getStatusCode replaces by actually writing the
		// multistatus.
		addStatusCodeMap(0, 207); // all ok, answered as a multistatus
		addStatusCodeMap(LockManIntf.LOCKMAN_NO_REMOVE_RELOCK, 207); // unlock of a lock the requester already held

		addStatusCodeMap(NamespaceInterface.NAMESPC_URI_NOT_FOUND, HttpServletResponse.SC_NOT_FOUND);
		addStatusCodeMap(NamespaceInterface.NAMESPC_URI_INVALID, HttpServletResponse.SC_BAD_REQUEST);

		addStatusCodeMap(PropertyManager.pm_err_general, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(PropertyManager.pm_err_propnotfound, HttpServletResponse.SC_NOT_FOUND);
		addStatusCodeMap(PropertyManager.pm_err_invalid_input_elem, HttpServletResponse.SC_BAD_REQUEST);
		addStatusCodeMap(PropertyManager.pm_err_setprop, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(PropertyManager.pm_err_delete, HttpServletResponse.SC_CONFLICT);
		addStatusCodeMap(PropertyManager.pm_err_read_only, HttpServletResponse.SC_CONFLICT);

		addStatusCodeMap(LockManIntf.LOCKMAN_FAILURE, 420);
		addStatusCodeMap(LockManIntf.LOCKMAN_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(LockManIntf.LOCKMAN_ALREADY_LOCKED, HttpServletResponse.SC_CONFLICT);
		addStatusCodeMap(LockManIntf.LOCKMAN_BAD_REQUEST, HttpServletResponse.SC_BAD_REQUEST);

		addStatusCodeMap(AuthenticationInterface.AUTH_FAILURE, HttpServletResponse.SC_UNAUTHORIZED);
		addStatusCodeMap(AuthenticationInterface.AUTH_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(AuthenticationInterface.AUTH_BAD_REQUEST, HttpServletResponse.SC_BAD_REQUEST);
	}

	private static void addStatusCodeMap(int nStatus, int nHTTPStatus) {
		mapStatusCodes.put( new Integer(nStatus), new Integer(nHTTPStatus) );
	}

	private static int getStatusCodeImpl(int nStatus) {
		Integer i = new Integer(nStatus);
		if ( !mapStatusCodes.containsKey( i ) ) {
			// The -1 also covers positive codes that are missing from this table.
			return -1;
		} else {
			return ((Integer)mapStatusCodes.get(i)).intValue();
		}
	}

	protected int getStatusCode(int nStatus) {

		int nHTTPStatus = getStatusCodeImpl(nStatus);
		// Looking up -3000 (401) also sets the collected challenge headers on the response.
		if ( nStatus == AuthenticationInterface.AUTH_FAILURE ) {
			_cmdAuthenticate.sendWWWAuthenticateHeaders(_res);
		}
		// A non-negative status means validation and authentication passed, so a bad body becomes
		// 400. Negative failures keep their own mapping, such as 401 for -3000.
		if ( _bBadBody && nStatus >= 0 ) {
			return HttpServletResponse.SC_BAD_REQUEST;
		}
		// On success every property was changed: each one is answered with its status.
		if ( nHTTPStatus == 207 ) {
			return MultiStatusElement.sendPropStats(queueCommands, _res);
		}
		// Failures return their mapped status with no body, because the multistatus is written
		// only in the 207 case.
		return nHTTPStatus;
	}
}
