/*
 * Handles MKCOL with a four-step queue: authenticate the caller, lock the target, create the
 * collection through the Namespace Manager, then release the lock using the same response object
 * the lock command holds. All three subsystems report through one result value. A single
 * class-wide table therefore maps authentication, Lock Manager and Namespace Manager codes to HTTP
 * statuses, and codes missing from it become -1 and then 500 in Method.Do.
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

/**
 * Method object which implements the execution of an MKCOL HTTP method. The collection is
 * created while the resource is locked.
 */
public class MkcolMethod extends Method
{
	/**
	 * MKCOL method creation. Queues authentication, locking, collection creation and unlocking.
	 * Check on superclass constructor for more info...
	 */
    public MkcolMethod(Uri uri, Principal principal, HttpServletRequest req, HttpServletResponse res)
    {
		// Lock enforcement builds _cmdAuthenticate, _cmdLockResource and _cmdUnlockResource from
		// the request headers before they are queued below.
		super(uri, principal, req, res, ENFORCE_LOCKS);
		
	    queueCommands.add(_cmdAuthenticate, true);
    	queueCommands.add(_cmdLockResource, true); //create lock if necessary - Ensures mutual exclusion
        queueCommands.add(new MakeCollectionCmd(uri), true);
    	// Only the unlock step is added with false; the other three use true.
    	queueCommands.add(_cmdUnlockResource, false);
    }

	/**
	 * Codes from three interfaces share this table, so equal constant values across them would
	 * overwrite each other, with the last put winning.
	 */
	private static Hashtable mapStatusCodes = new Hashtable();

	static
	{
		//Mapping of Namespace Manager Interface status codes to WebDav status codes
    	addStatusCodeMap(NamespaceInterface.NAMESPC_UNKNOWN_ERROR, 420);
    	addStatusCodeMap(NamespaceInterface.NAMESPC_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    	addStatusCodeMap(NamespaceInterface.NAMESPC_URI_INVALID, HttpServletResponse.SC_BAD_REQUEST);
    	addStatusCodeMap(NamespaceInterface.NAMESPC_COLL_ALREADY_EXISTS, HttpServletResponse.SC_METHOD_NOT_ALLOWED);
    	// A newly created collection maps to 201 Created, while a plain 0 result maps to 200 OK.
    	addStatusCodeMap(NamespaceInterface.NAMESPC_COLLECTION_CREATED, HttpServletResponse.SC_CREATED);
    	addStatusCodeMap(0, HttpServletResponse.SC_OK);

		//Mapping of Lock Manager Interface status codes to WebDav status codes
    	addStatusCodeMap(LockManIntf.LOCKMAN_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    	addStatusCodeMap(LockManIntf.LOCKMAN_FAILURE, 420);
    	addStatusCodeMap(LockManIntf.LOCKMAN_ALREADY_LOCKED, HttpServletResponse.SC_CONFLICT);
    	addStatusCodeMap(LockManIntf.LOCKMAN_BAD_REQUEST, HttpServletResponse.SC_BAD_REQUEST);
    	// This Lock Manager code maps to 200 OK here, whereas LockMethod maps it to 420.
    	addStatusCodeMap(LockManIntf.LOCKMAN_NO_REMOVE_RELOCK, HttpServletResponse.SC_OK);

		//Mapping of authentication status codes to WebDav status codes
    	addStatusCodeMap(AuthenticationInterface.AUTH_FAILURE, HttpServletResponse.SC_UNAUTHORIZED);
    	addStatusCodeMap(AuthenticationInterface.AUTH_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    	addStatusCodeMap(AuthenticationInterface.AUTH_BAD_REQUEST, HttpServletResponse.SC_BAD_REQUEST);
    }

	private static void addStatusCodeMap(int nNamespaceInterfaceStatusCode, int nWebdavStatusCode)
	{
		mapStatusCodes.put(new Integer(nNamespaceInterfaceStatusCode), new Integer(nWebdavStatusCode));		
	}

    private static int getStatusCodeImpl(int nNamespaceInterfaceStatusCode)
    {
    	Integer namespaceInterfaceStatusCode = new Integer(nNamespaceInterfaceStatusCode);
    	if(mapStatusCodes.containsKey(namespaceInterfaceStatusCode) == false)
    	{
    		return -1;		//if mapping is not found, unknown code which should map to INTERNAL_SERVER_ERROR
    	}    	
    	else
    	{
			return ((Integer)mapStatusCodes.get(namespaceInterfaceStatusCode)).intValue();
    	}
	}

	/**
	 * Method that maps the status codes returned by the command queue
	 * into an equivalent WebDav status code.
	 * Additionally, if authentication failed, it sends the WWW-Authenticate headers.
	 */
	protected int getStatusCode(int nNamespaceInterfaceStatusCode)	//overridden from abstract base class
	{
		int nStatusCode = getStatusCodeImpl(nNamespaceInterfaceStatusCode);
		// Example: AUTH_FAILURE maps to 401 and also adds the WWW-Authenticate challenge; every
		// other code only gets the mapping.
		if(nNamespaceInterfaceStatusCode == AuthenticationInterface.AUTH_FAILURE)
		{
			_cmdAuthenticate.sendWWWAuthenticateHeaders(_res);
		}		
		return nStatusCode;
	}
}
