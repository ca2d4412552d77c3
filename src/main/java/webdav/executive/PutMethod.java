/*
 * Handles a PUT request by queuing a fixed sequence of commands on the inherited command queue:
 * URI validation, authentication, locking, writing the request body through PutResourceCmd, then
 * unlocking. Internal status codes from the namespace, lock and authentication subsystems become
 * HTTP codes through a static table that is filled once when the class loads. getStatusCode does
 * that lookup. On an authentication failure it also writes the authenticate challenge headers onto
 * the response before returning the code.
 */
package webdav.executive;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webdav.authentication.AuthenticationInterface;
import webdav.common.Principal;
import webdav.common.Uri;
import webdav.lockman.LockManIntf;
import webdav.nsman.NamespaceInterface;

public class PutMethod extends Method
{
	public PutMethod(Uri uri, Principal prin, HttpServletRequest req, HttpServletResponse res)
	{
		super(uri, prin, req, res, true);
		// The request body stream is fetched while the queue is being built. If getInputStream
		// throws, the queue may be only partly filled, so _bExecute is cleared instead of letting
		// the exception escape the constructor.
		try
		{
			queueCommands.add(new ValidateUriCmd(uri), false);
			queueCommands.add(_cmdAuthenticate, true);
			queueCommands.add(_cmdLockResource, true);
			// The write is queued after the authenticate and lock commands, so it sits behind both
			// in the queue, with the unlock command following it.
			queueCommands.add(new PutResourceCmd(uri, req.getInputStream()), true);
			queueCommands.add(_cmdUnlockResource, false);
		}
		catch(IOException e)
		{
			_bExecute = false;
		}
	}
	/**
	 * Shared by every PutMethod instance. Keys are boxed internal codes and values are boxed HTTP
	 * codes. Adding the same key again replaces the earlier entry.
	 */
	private static Hashtable mapStatusCodes = new Hashtable();
	static
	{
		// A plain 0 result gives 200, while a namespace "created" result gives 201, so creating a
		// resource and overwriting one report differently.
		addStatusCodeMap(0, HttpServletResponse.SC_OK);
		addStatusCodeMap(NamespaceInterface.NAMESPC_RESOURCE_CREATED, HttpServletResponse.SC_CREATED);
		addStatusCodeMap(NamespaceInterface.NAMESPC_NO_OVERWRITE, HttpServletResponse.SC_PRECONDITION_FAILED);
		addStatusCodeMap(NamespaceInterface.NAMESPC_UNKNOWN_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(NamespaceInterface.NAMESPC_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(NamespaceInterface.NAMESPC_URI_INVALID, HttpServletResponse.SC_BAD_REQUEST);
		addStatusCodeMap(NamespaceInterface.NAMESPC_URI_WRITE_ERROR, 420);
		addStatusCodeMap(NamespaceInterface.NAMESPC_URI_NOT_WRITEABLE, HttpServletResponse.SC_METHOD_NOT_ALLOWED);
		addStatusCodeMap(NamespaceInterface.NAMESPC_NOT_ENOUGH_SPACE, 419);
		addStatusCodeMap(NamespaceInterface.NAMESPC_PARENT_NOT_FOUND, 420);
		addStatusCodeMap(NamespaceInterface.NAMESPC_COLL_NOT_SUPPORTED, 420);
		addStatusCodeMap(LockManIntf.LOCKMAN_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(LockManIntf.LOCKMAN_FAILURE, 420);
		addStatusCodeMap(LockManIntf.LOCKMAN_ALREADY_LOCKED, HttpServletResponse.SC_CONFLICT);
		addStatusCodeMap(LockManIntf.LOCKMAN_BAD_REQUEST, HttpServletResponse.SC_BAD_REQUEST);
		// For a put, a relock that did not remove the lock is still reported as 200.
		addStatusCodeMap(LockManIntf.LOCKMAN_NO_REMOVE_RELOCK, HttpServletResponse.SC_OK);
		addStatusCodeMap(AuthenticationInterface.AUTH_FAILURE, HttpServletResponse.SC_UNAUTHORIZED);
		addStatusCodeMap(AuthenticationInterface.AUTH_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(AuthenticationInterface.AUTH_BAD_REQUEST, HttpServletResponse.SC_BAD_REQUEST);

	}
	static void addStatusCodeMap(int internalStatusCode, int httpStatusCode)
	{
		mapStatusCodes.put(new Integer(internalStatusCode), new Integer(httpStatusCode));
	}
	/**
	 * An unmapped code does not throw; it returns -1. For example, LOCKMAN_LOCK_NOT_FOUND (2001)
	 * has no entry in this table, so it yields -1.
	 */
	static int getStatusCodeImpl(int result)
	{
		Integer internalStatusCode = new Integer(result);
		if (!mapStatusCodes.containsKey(internalStatusCode))
		{
			return(-1);
		}
		Integer httpStatusCode = (Integer)mapStatusCodes.get(internalStatusCode);
		return(httpStatusCode.intValue());
	}
	protected int getStatusCode(int internalStatusCode)
	{
		// Get the HTTP status code for the internal one
		int httpStatusCode = getStatusCodeImpl(internalStatusCode);
		
		// For error -3000, add the auth headers
		if (internalStatusCode == AuthenticationInterface.AUTH_FAILURE)
			_cmdAuthenticate.sendWWWAuthenticateHeaders(_res);
		
		return(httpStatusCode);

	}

}
