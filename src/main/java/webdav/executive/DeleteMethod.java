package webdav.executive;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webdav.common.Principal;
import webdav.common.Uri;

/**
 * Handles DELETE. Content is deleted before properties, so a property failure rolls back and
 * restores the content too.
 */
public class DeleteMethod extends Method
{
	public DeleteMethod(webdav.common.Uri uri, webdav.common.Principal prncpl, HttpServletRequest req, HttpServletResponse res)
	{
		super(uri, prncpl, req, res, true);

		queueCommands.add(new ValidateUriCmd(uri), true);
		queueCommands.add(_cmdAuthenticate, true);
		queueCommands.add(_cmdLockResource, true);

		//Delete file
		queueCommands.add(new DeleteResourceCmd(uri), true);

		//delete all properties
		queueCommands.add(new DeleteAllPropCmd(uri), true);

		// Queued without rollback. It is reached only when no earlier command started a rollback.
		queueCommands.add(_cmdUnlockResource, false);
	}

///////////////////////////////////////////////////////////////////////////////
//
// Mapping from status codes to HTTP status codes
//
	private static Hashtable        // <nStatus, nHTTPStatus>
		mapStatusCodes = new Hashtable();

	static {
		addStatusCodeMap(0, 200); // all ok?

		addStatusCodeMap(-1001, 500); // Could Not Delete
		addStatusCodeMap(-1010, 500); // Delete Failed
		addStatusCodeMap(-1009, 400); // No Lock Tokens
		addStatusCodeMap(-1000, 404); // Not Found
		addStatusCodeMap(-1004, 420); // Lock Not Granted

		addStatusCodeMap(-2001, 500); // Failed To Delete All Props
		addStatusCodeMap(-2000, 420); // Propery Not Set (lock miss)
		addStatusCodeMap(-2002, 409); // Property Undo Failed
		addStatusCodeMap(-2003, 400); // Property Not Found

		// Positive statuses 2001 and 2002 are reported as 200. Statuses not listed here map to -1.
		addStatusCodeMap(2002, 200); // Property Not Capable -- i hate this
		addStatusCodeMap(2001, 200); // Live Property -- i hate this too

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

	//wrap the static version with the non-static
	protected int getStatusCode(int nStatus) {

		int nHTTPStatus = getStatusCodeImpl(nStatus);
		// Looking up -3000 (401) also sets the collected challenge headers on the response.
		if ( nStatus == -3000 ) {
			_cmdAuthenticate.sendWWWAuthenticateHeaders(_res);
		}
		return nHTTPStatus;
	}
}
