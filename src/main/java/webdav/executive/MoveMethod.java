/*
 * Turns a MOVE request into a command queue that the Method base class later runs. The constructor
 * reads the Destination, Depth and Overwrite headers. Any bad header sets _bExecute to false and
 * returns before anything is queued. Commands queued with true roll back the earlier ones when
 * they return a negative result, so a failed copy or delete leaves the source in place.
 * getStatusCode turns the last internal result from the namespace, lock or authentication
 * subsystem into an HTTP status, and also emits the Digest challenge when authentication failed.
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

/**
 * Handles MOVE. The queue validates the source, authenticates, locks source and destination,
 * copies content and properties to the destination, deletes the source's content and
 * properties, and finally unlocks. A failing step rolls back all the earlier ones.
 */
public class MoveMethod extends Method {

	/**
	 * Filled by the destination lock command and read by the destination unlock command, so both
	 * must be given this same instance.
	 */
	private LockManCore _lockDestToken;

	public MoveMethod(	webdav.common.Uri uri, 
						webdav.common.Principal prncpl, 
						HttpServletRequest req, 
						HttpServletResponse res
					)
	{
		super(uri, prncpl, req, res, true);

		////////////////////////////////////////////////////////////////////////////////////////////
		//
		// Parse input from HTTP request, as COPY does
		//
		String strDest = req.getHeader(WebDavRequest.HEADER_DESTINATION);
		// A missing Destination header leaves the queue empty, and the same holds for every early
		// return below.
		if ( strDest == null ) {
			_bExecute = false;
			return;
		}

		//get depth
		Depth _depth = new Depth( req.getHeader(WebDavRequest.HEADER_DEPTH) );
		// Only 0, 1 and infinity are valid, and an absent header means infinity, so "2" or "deep"
		// stops the request here.
		if ( ! _depth.isValid() ) {
			_bExecute = false;
			return;
		}
		String strOverwrite = req.getHeader(WebDavRequest.HEADER_OVERWRITE);

		boolean _bOverwrite = true;
		// An absent Overwrite header counts as true, and any value other than the two constants
		// rejects the request.
		if (strOverwrite == null || strOverwrite.equals(WebDavRequest.HEADER_OVERWRITE_TRUE) ) {
			_bOverwrite = true;
		} else if ( strOverwrite.equals(WebDavRequest.HEADER_OVERWRITE_FALSE) ) {
			_bOverwrite = false;
		} else {
			_bExecute = false;
			return;
		}

		Uri srcUri = new Uri(uri);
		Uri destUri = new Uri(strDest);

		System.out.println( "MOVE " + srcUri + " to " + destUri );

		//the source is locked by the base class, the destination here
		_lockDestToken = new LockManCore();
		// The destination lock reuses the base class's _lockRequest, so both ends are locked for
		// the same requester.
		LockResourceCmd cmdLockDest = new LockResourceCmd(destUri, _lockRequest, _lockDestToken);
		UnlockResourceCmd cmdUnlockDest = new UnlockResourceCmd(destUri, _lockDestToken);

		//queue copy, then delete commands
		queueCommands.add(new ValidateUriCmd(srcUri), true);
		queueCommands.add(_cmdAuthenticate, true);
		queueCommands.add(_cmdLockResource, true);
		queueCommands.add(cmdLockDest, true);
		queueCommands.add(new CopyResourceCmd(srcUri, destUri, _bOverwrite, _depth), true);
		queueCommands.add(new CopyPropCmd(srcUri, destUri, _bOverwrite, _depth), true);
		// The delete steps come after both copies, so the source is removed only once the
		// destination holds its content and properties.
		queueCommands.add(new DeleteResourceCmd(srcUri), true);
		queueCommands.add(new DeleteAllPropCmd(srcUri), true);
		// The source's lock went with its properties. Reached only when nothing rolled back.
		queueCommands.add(_cmdUnlockResource, false);
		// Queued with false, so a failing unlock does not undo a completed move.
		queueCommands.add(cmdUnlockDest, false);
	}


///////////////////////////////////////////////////////////////////////////////
//
// Mapping from status codes to HTTP status codes
//
	private static Hashtable        // <nStatus, nHTTPStatus>
		mapStatusCodes = new Hashtable();

	static {
		// Internal success 0 becomes 200, and any code missing from this table comes back from
		// getStatusCodeImpl as -1.
		addStatusCodeMap(0, HttpServletResponse.SC_OK); // all ok?
		addStatusCodeMap(NamespaceInterface.NAMESPC_RESOURCE_CREATED, HttpServletResponse.SC_CREATED);

		addStatusCodeMap(NamespaceInterface.NAMESPC_NO_OVERWRITE, HttpServletResponse.SC_PRECONDITION_FAILED);
		addStatusCodeMap(NamespaceInterface.NAMESPC_UNKNOWN_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		// Several unrelated namespace failures share 420, so the HTTP status alone cannot tell
		// them apart.
		addStatusCodeMap(NamespaceInterface.NAMESPC_URI_DELETE_ERROR, 420);
		addStatusCodeMap(NamespaceInterface.NAMESPC_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(NamespaceInterface.NAMESPC_URI_NOT_FOUND, HttpServletResponse.SC_NOT_FOUND);
		addStatusCodeMap(NamespaceInterface.NAMESPC_URI_INVALID, HttpServletResponse.SC_BAD_REQUEST);
		addStatusCodeMap(NamespaceInterface.NAMESPC_COLL_NOT_SUPPORTED, 420);
		addStatusCodeMap(NamespaceInterface.NAMESPC_COPY_TO_SELF, 420);

		addStatusCodeMap(LockManIntf.LOCKMAN_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(LockManIntf.LOCKMAN_FAILURE, 420);
		addStatusCodeMap(LockManIntf.LOCKMAN_ALREADY_LOCKED, HttpServletResponse.SC_CONFLICT);
		addStatusCodeMap(LockManIntf.LOCKMAN_BAD_REQUEST, HttpServletResponse.SC_BAD_REQUEST);

		// These non-negative unlock results can be the last result of the queue, and mapping them
		// to 200 keeps a completed move successful.
		addStatusCodeMap(LockManIntf.LOCKMAN_LOCK_NOT_FOUND, HttpServletResponse.SC_OK);
		addStatusCodeMap(LockManIntf.LOCKMAN_NO_REMOVE_RELOCK, HttpServletResponse.SC_OK);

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
			// The -1 marks a code this method has no mapping for.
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
		return nHTTPStatus;
	}
}
