/*
 * Handles the LOCK method. With lock enforcement on, the base class builds an authentication
 * command and a lock command from the request headers, and this class queues them in that order.
 * After the queue runs, getStatusCode maps the result, which may come from the Lock Manager or
 * from authentication, to an HTTP status through a class-wide table. A success also returns the
 * lock token held in the shared lock response object. An authentication failure adds the challenge
 * headers.
 */
package webdav.executive;

import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webdav.authentication.AuthenticationInterface;
import webdav.common.Principal;
import webdav.common.Uri;
import webdav.common.WebDavRequest;
import webdav.common.WebDavResponse;
import webdav.lockman.LockManCore;
import webdav.lockman.LockManIntf;

/**
 * Method object which implements the execution of a LOCK HTTP method. See the
 * <code>getStatusCode()</code> method implementation for details of status code mapping.
 * The method uses the <code>LockResourceCmd()</code> class to actually implement the lock.
 */
class LockMethod extends Method
{
	/**
	 * At instantiation, the base class creates the authenticate command and the lock command
	 * from the LOCK request headers. Both commands are placed on the Lock Method's command queue.
	 */
	LockMethod(	Uri uri, Principal principal, HttpServletRequest req, HttpServletResponse res)
	{
		// ENFORCE_LOCKS is required: without it the base class leaves _cmdAuthenticate and
		// _cmdLockResource null, and both are queued below.
		super(uri, principal, req, res, ENFORCE_LOCKS);
		queueCommands.add(_cmdAuthenticate, true);
		// No unlock command follows the lock here, unlike the MKCOL queue.
		queueCommands.add(_cmdLockResource, false);
	}

	/**
	 * One table holds both Lock Manager and authentication codes, so their constant values must
	 * not collide; a duplicate key silently replaces the earlier mapping.
	 */
	private static Hashtable mapStatusCodes = new Hashtable();
	//Called at class initialization. Add all necessary Status Code maps here...
	static
	{
		//Success conditions
    	addStatusCodeMap(0, HttpServletResponse.SC_OK);
    	// Both a plain 0 and the lock-created code count as 200 OK.
    	addStatusCodeMap(LockManIntf.LOCKMAN_LOCK_CREATED, HttpServletResponse.SC_OK);
    	//Lock related conditions
    	addStatusCodeMap(LockManIntf.LOCKMAN_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    	addStatusCodeMap(LockManIntf.LOCKMAN_FAILURE, 420);
    	addStatusCodeMap(LockManIntf.LOCKMAN_ALREADY_LOCKED, HttpServletResponse.SC_CONFLICT);
    	addStatusCodeMap(LockManIntf.LOCKMAN_BAD_REQUEST, HttpServletResponse.SC_BAD_REQUEST);
    	addStatusCodeMap(LockManIntf.LOCKMAN_LOCK_NOT_FOUND, 420);
    	addStatusCodeMap(LockManIntf.LOCKMAN_NO_REMOVE_RELOCK, 420);
    	//Authentication related conditions
    	addStatusCodeMap(AuthenticationInterface.AUTH_FAILURE, HttpServletResponse.SC_UNAUTHORIZED);
    	addStatusCodeMap(AuthenticationInterface.AUTH_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    	addStatusCodeMap(AuthenticationInterface.AUTH_BAD_REQUEST, HttpServletResponse.SC_BAD_REQUEST);
  	}

	static void addStatusCodeMap(int nLockManInterfaceStatusCode, int nWebdavStatusCode)
	{
		mapStatusCodes.put(new Integer(nLockManInterfaceStatusCode), new Integer(nWebdavStatusCode));		
	}

    static int getStatusCodeImpl(int nLockManInterfaceStatusCode)
    	throws NoSuchElementException
    {
    	Integer lockManInterfaceStatusCode = new Integer(nLockManInterfaceStatusCode);
    	if(mapStatusCodes.containsKey(lockManInterfaceStatusCode) == false)
    	{
			// Unlike the other Method classes, an unmapped code is not turned into -1 here; the
			// exception propagates out of getStatusCode and Do rather than ending as 500.
			throw new NoSuchElementException("Invalid LockManager Interface Status Code returned: " + lockManInterfaceStatusCode);    
    	}    	
    	else
    	{
			return ((Integer)mapStatusCodes.get(lockManInterfaceStatusCode)).intValue();
    	}
	}

	/**
	 * Method that maps the error status codes returned by the Lock Manager interface
	 * into an equivalent WebDav error status code, and sets the lock token header.
	 * The mapping occurs in <code>getStatusCodeImpl()</code>
	 */
	protected int getStatusCode(int nLockManInterfaceStatusCode)
	{
		// This is the same response object the base constructor gave the lock command. Its token
		// string goes into the lock token header only when isSuccess accepts the mapped status.
		// For example, LOCKMAN_LOCK_CREATED maps to 200 and can send a header, while
		// LOCKMAN_ALREADY_LOCKED maps to 409 and sends none.
		LockManCore lockResponse = _cmdLockResource.getLockToken();
		int nHttpStatusCode = getStatusCodeImpl(nLockManInterfaceStatusCode);
		// only a granted lock has a token to send
		if(WebDavResponse.isSuccess(nHttpStatusCode))
			_res.setHeader(WebDavRequest.HEADER_LOCK_TOKEN, lockResponse.getLockTokenString());

		// Compared against the native code, not the mapped 401, so only an authentication failure
		// triggers the challenge headers.
		if(nLockManInterfaceStatusCode == AuthenticationInterface.AUTH_FAILURE)
		{
			_cmdAuthenticate.sendWWWAuthenticateHeaders(_res);
		}
		return nHttpStatusCode;
	}
}
