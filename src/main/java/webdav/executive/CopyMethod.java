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
 * Handles COPY. The queue validates the source, authenticates, locks the destination, copies
 * content and then properties, and finally unlocks.
 */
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
		// For a missing Destination header, an invalid Depth, or an Overwrite value other than the
		// two constants, _bExecute is set to false and nothing is queued.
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
		// A request without an Overwrite header is treated as overwrite allowed.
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
		// Lock and unlock share _lockDestToken, so the unlock releases the lock this request took.
		LockResourceCmd cmdLockDest = new LockResourceCmd(destUri, _lockRequest, _lockDestToken);
		UnlockResourceCmd cmdUnlockDest = new UnlockResourceCmd(destUri, _lockDestToken);

		CopyResourceCmd cmdCopyFile = new CopyResourceCmd(srcUri, destUri, _bOverwrite, _depth);
		CopyPropCmd cmdCopyProp = new CopyPropCmd(srcUri, destUri, _bOverwrite, _depth);

		//queue copy commands
		queueCommands.add(new ValidateUriCmd(srcUri), true);
		queueCommands.add(_cmdAuthenticate, true);
		queueCommands.add(cmdLockDest, true);
		queueCommands.add(cmdCopyFile, true);
		queueCommands.add(cmdCopyProp, true);
		// Queued without rollback, so an unlock failure never undoes the copy. It is reached only
		// when no earlier command started a rollback.
		queueCommands.add(cmdUnlockDest, false);
	}


///////////////////////////////////////////////////////////////////////////////
//
// Mapping from status codes to HTTP status codes
//
	private static Hashtable        // <nStatus, nHTTPStatus>
		mapStatusCodes = new Hashtable();

	static {
		// Internal status mapped to HTTP status. Positive codes such as 1000 and 2002 are
		// successes. Codes missing from this table come back as -1.
		addStatusCodeMap(0, 200); // all ok?
		addStatusCodeMap(1000, 201); // Moved

		addStatusCodeMap(-1011, 412); // PRECOND Failed
		addStatusCodeMap(-1001, 500); // Could Not Delete
		addStatusCodeMap(-1010, 500); // Copy Failed
		addStatusCodeMap(-1000, 404); // Not Found
		addStatusCodeMap(-1009, 400); // No Lock Tokens
		addStatusCodeMap(-1002, 420); // Invalid lock Token
		addStatusCodeMap(-1012, 420); // lock Token Expired
		addStatusCodeMap(-1013, 419); // lock Token Conflict
		addStatusCodeMap(-1014, 420); // Invalid GUID
		addStatusCodeMap(-1008, 420); // lock NULL Token Used
		addStatusCodeMap(-1015, 420); // Indirect Lock Error 

		addStatusCodeMap(-2001, 500); // Failed to Delete All Props
		addStatusCodeMap(-2000, 420); // Propery Not Set (lock miss)
		addStatusCodeMap(-2002, 409); // Property Undo Failed
		addStatusCodeMap(-2003, 400); // Property Not Found

		addStatusCodeMap(2002, 200); // Property Not Capable -- i hate this

		addStatusCodeMap(-3000, 401); // Unauthenticated
		addStatusCodeMap(-3001, 500); // Authorization Failure (meaning server failed to authorize)
		addStatusCodeMap(-3002, 400); // Authorization Failed
	}

	static void addStatusCodeMap(int nStatus, int nHTTPStatus) {
		mapStatusCodes.put( new Integer(nStatus), new Integer(nHTTPStatus) );
	}

	static int getStatusCodeImpl(int nStatus) {
		Integer intTemp = new Integer(nStatus);
		if ( !mapStatusCodes.containsKey(intTemp) ) {
			// -1 means the status has no entry in the table.
			return -1;
		} else {
			return ((Integer)mapStatusCodes.get(intTemp)).intValue();
		}
	}

	//wrap the static version to handle unique return codes
	protected int getStatusCode(int nStatus) {

		int nHTTPStatus = getStatusCodeImpl(nStatus);

		// A 401 reply needs the challenge headers gathered by the authentication command, so
		// looking up -3000 also sets them on the response.
		if ( nStatus == -3000 ) {
			_cmdAuthenticate.sendWWWAuthenticateHeaders(_res);
		}

		return nHTTPStatus;
	}
}
