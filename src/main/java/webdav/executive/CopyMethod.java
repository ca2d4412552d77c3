/*
 * Turns an HTTP COPY request into a queue of transactional commands. The constructor reads the
 * Destination, Depth and Overwrite headers. If Destination is missing, Depth is not valid or
 * Overwrite has an unrecognised value, it clears _bExecute and returns before anything is queued.
 * Otherwise it queues URI validation, authentication, a destination lock, the resource copy, the
 * property copy and an unlock. A class-level table turns the status that ends the queue into an
 * HTTP status, and getStatusCode also writes WWW-Authenticate headers when authentication failed.
 */
package webdav.executive;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webdav.authentication.AuthenticationInterface;
import webdav.common.Depth;
import webdav.common.Principal;
import webdav.common.Uri;
import webdav.common.WebDavRequest;
import webdav.lockman.LockManCore;
import webdav.lockman.LockManIntf;
import webdav.nsman.NamespaceInterface;

public class CopyMethod extends Method {

	private LockManCore _lockDestToken;

	public CopyMethod(	webdav.common.Uri uri, 
						webdav.common.Principal prncpl, 
						HttpServletRequest req, 
						HttpServletResponse res
					)
	{
		super(uri, prncpl, req, res, true);

		////////////////////////////////////////////////////////////////////////////////////////////
		//
		// Parse input from HTTP request
		//
		String strDest = req.getHeader(WebDavRequest.HEADER_DESTINATION);
		if ( strDest == null ) {
			_bExecute = false;
			return;
		}

		//get depth
		Depth _depth = new Depth( req.getHeader(WebDavRequest.HEADER_DEPTH) );
		if ( ! _depth.isValid() ) {
			_bExecute = false;
			return;
		}
		String strOverwrite = req.getHeader(WebDavRequest.HEADER_OVERWRITE);

		// A missing Overwrite header counts as true; only the exact true or false constants are
		// accepted, and any other value rejects the request.
		boolean _bOverwrite = true;
		if (strOverwrite == null || strOverwrite.equals(WebDavRequest.HEADER_OVERWRITE_TRUE) ) {
			_bOverwrite = true;
		} else if ( strOverwrite.equals(WebDavRequest.HEADER_OVERWRITE_FALSE) ) {
			_bOverwrite = false;
		} else {
			_bExecute = false;
			return;
		}

		//get source path
		Uri srcUri = new Uri(uri);
		Uri destUri = new Uri(strDest);

		System.out.println( "COPY " + srcUri + " to " + destUri );

		//lock destination for successful or unsuccessful copy
		// (we will unlock at the end no matter what)
		_lockDestToken = new LockManCore();
		LockResourceCmd cmdLockDest = new LockResourceCmd(destUri, _lockRequest, _lockDestToken);
		UnlockResourceCmd cmdUnlockDest = new UnlockResourceCmd(destUri, _lockDestToken);

		CopyResourceCmd cmdCopyFile = new CopyResourceCmd(srcUri, destUri, _bOverwrite, _depth);
		CopyPropCmd cmdCopyProp = new CopyPropCmd(srcUri, destUri, _bOverwrite, _depth);

		//queue copy commands
		queueCommands.add(new ValidateUriCmd(srcUri), true);
		// Each of the first five steps is queued with rollback on. If one returns a negative
		// status, CommandQueue turns back and calls UnDo on each earlier step, last first, and no
		// later step runs. For example, a failing resource copy undoes the lock, authentication
		// and validation, and the unlock is never reached.
		queueCommands.add(_cmdAuthenticate, true);
		queueCommands.add(cmdLockDest, true);
		queueCommands.add(cmdCopyFile, true);
		queueCommands.add(cmdCopyProp, true);
		// Queued without rollback, so a failed unlock leaves the earlier steps in place; as the
		// last step run, its status is what the queue returns.
		queueCommands.add(cmdUnlockDest, false);
	}


///////////////////////////////////////////////////////////////////////////////
//
// Mapping from status codes to HTTP status codes
//
	private static Hashtable        // <nStatus, nHTTPStatus>
		mapStatusCodes = new Hashtable();

	static {
		// Each method class keeps its own table of boxed Integers, and codes with no
		// HttpServletResponse constant are stored as the raw numbers shown.
		addStatusCodeMap(0, HttpServletResponse.SC_OK); // all ok?
		addStatusCodeMap(NamespaceInterface.NAMESPC_RESOURCE_CREATED, HttpServletResponse.SC_CREATED);

		addStatusCodeMap(NamespaceInterface.NAMESPC_NO_OVERWRITE, HttpServletResponse.SC_PRECONDITION_FAILED);
		addStatusCodeMap(NamespaceInterface.NAMESPC_UNKNOWN_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(NamespaceInterface.NAMESPC_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(NamespaceInterface.NAMESPC_URI_NOT_FOUND, HttpServletResponse.SC_NOT_FOUND);
		addStatusCodeMap(NamespaceInterface.NAMESPC_URI_INVALID, HttpServletResponse.SC_BAD_REQUEST);
		addStatusCodeMap(NamespaceInterface.NAMESPC_URI_READ_ERROR, 420);
		addStatusCodeMap(NamespaceInterface.NAMESPC_URI_NOT_WRITEABLE, 420);
		addStatusCodeMap(NamespaceInterface.NAMESPC_NOT_ENOUGH_SPACE, 419);
		addStatusCodeMap(NamespaceInterface.NAMESPC_PARENT_NOT_FOUND, 420);
		addStatusCodeMap(NamespaceInterface.NAMESPC_COLL_NOT_SUPPORTED, 420);
		addStatusCodeMap(NamespaceInterface.NAMESPC_COPY_TO_SELF, 420);

		addStatusCodeMap(LockManIntf.LOCKMAN_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(LockManIntf.LOCKMAN_FAILURE, 420);
		addStatusCodeMap(LockManIntf.LOCKMAN_ALREADY_LOCKED, HttpServletResponse.SC_CONFLICT);
		addStatusCodeMap(LockManIntf.LOCKMAN_BAD_REQUEST, HttpServletResponse.SC_BAD_REQUEST);

		// This lock-manager result counts as success for the HTTP reply.
		addStatusCodeMap(LockManIntf.LOCKMAN_NO_REMOVE_RELOCK, HttpServletResponse.SC_OK);

		addStatusCodeMap(AuthenticationInterface.AUTH_FAILURE, HttpServletResponse.SC_UNAUTHORIZED);
		addStatusCodeMap(AuthenticationInterface.AUTH_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(AuthenticationInterface.AUTH_BAD_REQUEST, HttpServletResponse.SC_BAD_REQUEST);
	}

	static void addStatusCodeMap(int nStatus, int nHTTPStatus) {
		mapStatusCodes.put( new Integer(nStatus), new Integer(nHTTPStatus) );
	}

	/**
	 * Returns -1 for any status not in the table; for example 0 gives 200 and AUTH_FAILURE gives
	 * 401.
	 */
	static int getStatusCodeImpl(int nStatus) {
		Integer intTemp = new Integer(nStatus);
		if ( !mapStatusCodes.containsKey(intTemp) ) {
			return -1;
		} else {
			return ((Integer)mapStatusCodes.get(intTemp)).intValue();
		}
	}

	//wrap the static version to handle unique return codes
	protected int getStatusCode(int nStatus) {

		int nHTTPStatus = getStatusCodeImpl(nStatus);

		// On authentication failure the response also gets the challenge headers held by the
		// shared authentication command, as a side effect of looking up the code.
		if ( nStatus == AuthenticationInterface.AUTH_FAILURE ) {
			_cmdAuthenticate.sendWWWAuthenticateHeaders(_res);
		}

		return nHTTPStatus;
	}
}
