package webdav.executive;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webdav.common.Depth;
import webdav.common.Principal;
import webdav.common.Uri;
import webdav.common.WebDavRequest;
import webdav.lockman.LockManCore;

/**
 * Handles MOVE. The queue validates the source, authenticates, locks source and destination,
 * copies content and properties to the destination, deletes the source's content and
 * properties, and finally unlocks. A failing step rolls back all the earlier ones.
 */
public class MoveMethod extends Method {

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

		boolean _bOverwrite = true;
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
		LockResourceCmd cmdLockDest = new LockResourceCmd(destUri, _lockRequest, _lockDestToken);
		UnlockResourceCmd cmdUnlockDest = new UnlockResourceCmd(destUri, _lockDestToken);

		//queue copy, then delete commands
		queueCommands.add(new ValidateUriCmd(srcUri), true);
		queueCommands.add(_cmdAuthenticate, true);
		queueCommands.add(_cmdLockResource, true);
		queueCommands.add(cmdLockDest, true);
		queueCommands.add(new CopyResourceCmd(srcUri, destUri, _bOverwrite, _depth), true);
		queueCommands.add(new CopyPropCmd(srcUri, destUri, _bOverwrite, _depth), true);
		queueCommands.add(new DeleteResourceCmd(srcUri), true);
		queueCommands.add(new DeleteAllPropCmd(srcUri), true);
		// The source's lock went with its properties. Reached only when nothing rolled back.
		queueCommands.add(_cmdUnlockResource, false);
		queueCommands.add(cmdUnlockDest, false);
	}


///////////////////////////////////////////////////////////////////////////////
//
// Mapping from status codes to HTTP status codes
//
	private static Hashtable        // <nStatus, nHTTPStatus>
		mapStatusCodes = new Hashtable();

	static {
		addStatusCodeMap(0, 200); // all ok?
		addStatusCodeMap(1000, 201); // Moved

		addStatusCodeMap(-1011, 412); // PRECOND Failed
		addStatusCodeMap(-1001, 500); // Could Not Delete
		addStatusCodeMap(-1004, 420); // Delete Failed
		addStatusCodeMap(-1010, 500); // Copy Failed
		addStatusCodeMap(-1000, 404); // Not Found
		addStatusCodeMap(-1009, 400); // No Lock Tokens
		addStatusCodeMap(-1008, 420); // Collection Not Supported
		addStatusCodeMap(-1015, 420); // Copy To Self

		addStatusCodeMap(-2001, 500); // Failed to Delete All Props
		addStatusCodeMap(-2000, 420); // Propery Not Set (lock miss)
		addStatusCodeMap(-2002, 409); // Locked by another
		addStatusCodeMap(-2003, 400); // Property Not Found

		addStatusCodeMap(2001, 200); // Lock Not Found
		addStatusCodeMap(2002, 200); // Relock Left In Place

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
		return nHTTPStatus;
	}
}
