/*
 * Turns an HTTP DELETE request into a queue of commands: URI validation, authentication, locking
 * the resource, deleting its content, deleting all its properties and unlocking. The
 * authentication, lock and unlock commands are inherited fields. A class-level table maps the
 * status that ends the queue to an HTTP status, and getStatusCode also writes WWW-Authenticate
 * headers when authentication failed.
 */
package webdav.executive;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webdav.authentication.AuthenticationInterface;
import webdav.common.Principal;
import webdav.common.Uri;
import webdav.lockman.LockManIntf;
import webdav.nsman.NamespaceInterface;

public class DeleteMethod extends Method
{
	public DeleteMethod(webdav.common.Uri uri, webdav.common.Principal prncpl, HttpServletRequest req, HttpServletResponse res)
	{
		super(uri, prncpl, req, res, true);

		// All steps but the unlock roll back on failure. If, say, DeleteAllPropCmd fails,
		// CommandQueue undoes the resource delete, the lock, authentication and validation in that
		// order, and the unlock is not run.
		queueCommands.add(new ValidateUriCmd(uri), true);
		queueCommands.add(_cmdAuthenticate, true);
		queueCommands.add(_cmdLockResource, true);

		//Delete file
		queueCommands.add(new DeleteResourceCmd(uri), true);

		//delete all properties
		queueCommands.add(new DeleteAllPropCmd(uri), true);

		queueCommands.add(_cmdUnlockResource, false);
	}

///////////////////////////////////////////////////////////////////////////////
//
// Mapping from status codes to HTTP status codes
//
	private static Hashtable        // <nStatus, nHTTPStatus>
		mapStatusCodes = new Hashtable();

	static {
		addStatusCodeMap(0, HttpServletResponse.SC_OK); // all ok?

		addStatusCodeMap(NamespaceInterface.NAMESPC_UNKNOWN_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(NamespaceInterface.NAMESPC_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(NamespaceInterface.NAMESPC_URI_INVALID, HttpServletResponse.SC_BAD_REQUEST);
		addStatusCodeMap(NamespaceInterface.NAMESPC_URI_NOT_FOUND, HttpServletResponse.SC_NOT_FOUND);
		addStatusCodeMap(NamespaceInterface.NAMESPC_URI_DELETE_ERROR, 420);

		addStatusCodeMap(LockManIntf.LOCKMAN_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(LockManIntf.LOCKMAN_FAILURE, 420);
		addStatusCodeMap(LockManIntf.LOCKMAN_ALREADY_LOCKED, HttpServletResponse.SC_CONFLICT);
		addStatusCodeMap(LockManIntf.LOCKMAN_BAD_REQUEST, HttpServletResponse.SC_BAD_REQUEST);

		addStatusCodeMap(LockManIntf.LOCKMAN_NO_REMOVE_RELOCK, HttpServletResponse.SC_OK);
		// Unlike CopyMethod's table, this one also maps LOCKMAN_LOCK_NOT_FOUND to 200, alongside
		// LOCKMAN_NO_REMOVE_RELOCK.
		addStatusCodeMap(LockManIntf.LOCKMAN_LOCK_NOT_FOUND, HttpServletResponse.SC_OK);

		addStatusCodeMap(AuthenticationInterface.AUTH_FAILURE, HttpServletResponse.SC_UNAUTHORIZED);
		addStatusCodeMap(AuthenticationInterface.AUTH_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(AuthenticationInterface.AUTH_BAD_REQUEST, HttpServletResponse.SC_BAD_REQUEST);
	}

	private static void addStatusCodeMap(int nStatus, int nHTTPStatus) {
		mapStatusCodes.put( new Integer(nStatus), new Integer(nHTTPStatus) );
	}

	/**
	 * Unmapped statuses give -1; for example NAMESPC_URI_NOT_FOUND gives 404.
	 */
	private static int getStatusCodeImpl(int nStatus) {
		Integer i = new Integer(nStatus);
		if ( !mapStatusCodes.containsKey( i ) ) {
			return -1;
		} else {
			return ((Integer)mapStatusCodes.get(i)).intValue();
		}
	}

	//wrap the static version with the non-static
	protected int getStatusCode(int nStatus) {

		int nHTTPStatus = getStatusCodeImpl(nStatus);
		// The challenge headers are written to the response here, so each call with AUTH_FAILURE
		// sets them again.
		if ( nStatus == AuthenticationInterface.AUTH_FAILURE ) {
			_cmdAuthenticate.sendWWWAuthenticateHeaders(_res);
		}
		return nHTTPStatus;
	}
}
