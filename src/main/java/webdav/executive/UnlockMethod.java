/*
 * Handles an UNLOCK request by queuing authentication followed by the inherited unlock command, so
 * the lock is removed only after the caller is authenticated. Internal results from the lock
 * manager and authentication subsystem become HTTP codes through a static table built when the
 * class loads, and success (0) becomes 204 No Content. getStatusCodeImpl throws
 * NoSuchElementException for an unmapped code rather than returning a fallback value.
 * getStatusCode lets that exception pass on to its caller.
 */
package webdav.executive;

import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webdav.authentication.AuthenticationInterface;
import webdav.common.Principal;
import webdav.common.Uri;
import webdav.lockman.LockManIntf;

class UnlockMethod extends Method
{
	private UnlockResourceCmd cmdUnlockResource;

	UnlockMethod(Uri uri, Principal prin, HttpServletRequest req, HttpServletResponse res)
	{
		super(uri, prin, req, res, true);
		
		// authenticate first, then remove the lock
		queueCommands.add(_cmdAuthenticate, true);
		queueCommands.add(_cmdUnlockResource, false);
	}															
	/////////////////////////////////////////////////////////////////////
	////////////////// Status Code Implementation ///////////////////////
   	//////////// START STATUS CODE MAPPING SECTION //////////
	private static Hashtable mapStatusCodes = new Hashtable();
	static
	{
		addStatusCodeMap(0,							HttpServletResponse.SC_NO_CONTENT);
		// A missing lock is reported as 404 rather than as a lock-manager error.
		addStatusCodeMap(LockManIntf.LOCKMAN_LOCK_NOT_FOUND, HttpServletResponse.SC_NOT_FOUND);
		addStatusCodeMap(LockManIntf.LOCKMAN_NO_REMOVE_RELOCK, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(LockManIntf.LOCKMAN_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(LockManIntf.LOCKMAN_FAILURE, 420);
		addStatusCodeMap(LockManIntf.LOCKMAN_BAD_REQUEST, HttpServletResponse.SC_BAD_REQUEST);
		// A lock-created result during unlock is mapped to 420.
		addStatusCodeMap(LockManIntf.LOCKMAN_LOCK_CREATED, 420);
		addStatusCodeMap(LockManIntf.LOCKMAN_ALREADY_LOCKED, HttpServletResponse.SC_CONFLICT);
		// Registering a key twice replaces the first entry; both registrations of this key give
		// 500, so the table is unchanged.
		addStatusCodeMap(LockManIntf.LOCKMAN_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(AuthenticationInterface.AUTH_FAILURE, HttpServletResponse.SC_UNAUTHORIZED);
		addStatusCodeMap(AuthenticationInterface.AUTH_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(AuthenticationInterface.AUTH_BAD_REQUEST, HttpServletResponse.SC_BAD_REQUEST);

	
	}

	static void addStatusCodeMap(int internalStatusCode, int httpStatusCode)
	{
		mapStatusCodes.put(new Integer(internalStatusCode), 
							new Integer(httpStatusCode));
	}

	/**
	 * Only the keys registered above are accepted. For example, passing 1 (LockMan_SUCCESS from
	 * LockManErrorCode) throws, because only 0 is registered for success.
	 */
	static int getStatusCodeImpl(int internalStatusCode)
			throws NoSuchElementException
	{
		Integer internalStatusCodeObj = new Integer(internalStatusCode);
		if (!mapStatusCodes.containsKey(internalStatusCodeObj))
		{
			throw new NoSuchElementException("Invalid LockManager Interface Status Code returned: "
												+internalStatusCodeObj);
		}
		Integer httpStatusCode = (Integer)mapStatusCodes.get(internalStatusCodeObj);
		return(httpStatusCode.intValue());
	}

	/**
	 * The exception from getStatusCodeImpl is not caught here. An unmapped code therefore skips
	 * the header step and propagates out of this method.
	 */
	protected int getStatusCode(int internalStatusCode)
	{
		// Get the HTTP status code for the internal one
		int httpStatusCode = getStatusCodeImpl(internalStatusCode);
		
		// For error -3000, add the auth headers
		if (internalStatusCode == AuthenticationInterface.AUTH_FAILURE)
			_cmdAuthenticate.sendWWWAuthenticateHeaders(_res);
		
		return(httpStatusCode);
	}
	///////////////////////////////////////////////////////////
	////////////// END STATUS CODE SECTION ////////////////////
	/////////////////////////////////////////////////////////// 

}
