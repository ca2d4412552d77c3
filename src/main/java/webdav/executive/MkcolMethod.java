package webdav.executive;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webdav.common.Principal;
import webdav.common.Uri;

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
		super(uri, principal, req, res, ENFORCE_LOCKS);
		
	    queueCommands.add(_cmdAuthenticate, true);
    	queueCommands.add(_cmdLockResource, true); //create lock if necessary - Ensures mutual exclusion
        queueCommands.add(new MakeCollectionCmd(uri), true);
    	queueCommands.add(_cmdUnlockResource, false);
    }

	private static Hashtable mapStatusCodes = new Hashtable();

	static
	{
		//Mapping of Namespace Manager Interface status codes to WebDav status codes
    	addStatusCodeMap(-1001, 420);
    	addStatusCodeMap(-1010, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    	addStatusCodeMap(-1009, HttpServletResponse.SC_BAD_REQUEST);
    	addStatusCodeMap(-1017, HttpServletResponse.SC_METHOD_NOT_ALLOWED);
    	addStatusCodeMap(1001, HttpServletResponse.SC_CREATED);
    	addStatusCodeMap(0, HttpServletResponse.SC_OK);

		//Mapping of Lock Manager Interface status codes to WebDav status codes
    	addStatusCodeMap(-2001, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    	addStatusCodeMap(-2000, 420);
    	addStatusCodeMap(-2002, HttpServletResponse.SC_CONFLICT);
    	addStatusCodeMap(-2003, HttpServletResponse.SC_BAD_REQUEST);
    	addStatusCodeMap(2002, HttpServletResponse.SC_OK);

		//Mapping of authentication status codes to WebDav status codes
    	addStatusCodeMap(-3000, HttpServletResponse.SC_UNAUTHORIZED);
    	addStatusCodeMap(-3001, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    	addStatusCodeMap(-3002, HttpServletResponse.SC_BAD_REQUEST);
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
		if(nNamespaceInterfaceStatusCode == -3000)
		{
			_cmdAuthenticate.sendWWWAuthenticateHeaders(_res);
		}		
		return nStatusCode;
	}
}
