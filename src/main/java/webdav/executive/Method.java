/*
 * Every handler follows the same sequence: its constructor fills queueCommands, then Do runs the
 * queue once, hands the native result to the subclass's getStatusCode, and writes the HTTP status
 * to the response, plus an error page on failure. With lock enforcement on, the constructor reads
 * the owner, lock token, lock type, lock scope and Authorization headers. From them it builds the
 * shared authenticate, lock and unlock commands that subclasses queue. Subclasses can clear
 * _bExecute during construction to skip the queue entirely.
 */
package webdav.executive;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webdav.common.Principal;
import webdav.common.Uri;
import webdav.common.WebDavRequest;
import webdav.common.WebDavResponse;
import webdav.lockman.LockManCore;
import webdav.lockman.LockManRequest;

/**
 * Base class for all WebDAV HTTP Methods. Each derived object handles one HTTP Method type
 * by executing a queue of commands. When locks are enforced, this base class reads the lock and
 * authorization headers and creates the authenticate, lock and unlock commands.
 */
public abstract class Method
{
	protected static final boolean ENFORCE_LOCKS = true;
	protected static final boolean DO_NOT_ENFORCE_LOCKS = false;
	protected CommandQueue queueCommands = new CommandQueue();
    protected Uri _uri;
	protected HttpServletRequest _req;
	protected HttpServletResponse _res;
	/**
	 * Cleared by subclass constructors when setup fails; Do then answers 400 without running any
	 * command.
	 */
	protected boolean _bExecute=true;
    protected LockManRequest _lockRequest;
    protected LockManCore _lockResponse;
    protected LockResourceCmd _cmdLockResource;
    protected UnlockResourceCmd _cmdUnlockResource;
    protected AuthenticateCmd _cmdAuthenticate;

    private int _nHttpStatusCode;

	public Method(	Uri uri, Principal principal, HttpServletRequest req, HttpServletResponse res, boolean bEnforceLock)
	{
		_req = req;
		_res = res;
		_uri = uri;
		_nHttpStatusCode=HttpServletResponse.SC_OK;
		
		// When false, the lock and authentication fields stay null, so subclasses built with
		// DO_NOT_ENFORCE_LOCKS must not queue them.
		if(bEnforceLock)
		{
			String strOwner = req.getHeader("Owner-Info");
			String strLockToken = req.getHeader(WebDavRequest.HEADER_LOCK_TOKEN);
		
			String strLockType = req.getHeader(WebDavRequest.HEADER_LOCK_TYPE);
			String strLockScope = req.getHeader(WebDavRequest.HEADER_LOCK_SCOPE);
		
			String strAuthenticate = req.getHeader("Authorization");
			
			_cmdAuthenticate = new AuthenticateCmd(strAuthenticate, req.getRemoteAddr(), "my realm", req.getMethod(), uri);
			_lockRequest = new LockManRequest(strOwner, strLockToken, strLockType, strLockScope);
			// _lockResponse is passed to both the lock and the unlock command, so the unlock works
			// on the same object the lock command received.
			_lockResponse = new LockManCore(strOwner, strLockToken);
			_cmdLockResource = new LockResourceCmd(uri, _lockRequest, _lockResponse);
			_cmdUnlockResource = new UnlockResourceCmd(uri, _lockResponse);
			
		}
	}	
	
	/**
	 * Method that executes the command queue and maps its result to an HTTP status code.
	 * If errors are encountered, an error page is output. The status code is then set on the response.
	 * @see webdav.common.WebDavResponse
	 */
	public int Do()
	{
		System.err.println("\nExecuting " + getClass().getName() + " CommandQueue:");

		int nRetVal;
		if(_bExecute)
		{
			// getStatusCode is only consulted when the queue actually ran.
			nRetVal = queueCommands.execute();
	        _nHttpStatusCode = getStatusCode(nRetVal);
		}
		else
		{
			nRetVal = -1;
	        _nHttpStatusCode = HttpServletResponse.SC_BAD_REQUEST;
		}

		// -1 is the value subclasses return for an unmapped native code; for example, an unlisted
		// Namespace Manager code in GetMethod ends here as 500.
		if(_nHttpStatusCode == -1) 	//native status code had no mapping
		{
			_nHttpStatusCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;							
			System.out.println("Status code unknown (Native Error Code: " + nRetVal + ")");
		}

		// A page is written only when the native result is negative and the mapped status is not a
		// success; a negative code mapped to a success status, or a non-negative code mapped to an
		// error, gets no page.
		if(nRetVal < 0 && !WebDavResponse.isSuccess(_nHttpStatusCode))
        {
			WebDavResponse.outputErrorPage(_res, _nHttpStatusCode, _req);
        }	

		String strResponse = WebDavResponse.getStatusText(_nHttpStatusCode);
		System.out.println("Status Code: " + _nHttpStatusCode + " " + strResponse);
        // The status is set after any error page has been written.
        _res.setStatus(_nHttpStatusCode, strResponse);
        
		return nRetVal;
	}

	/**
	 * Abstract method that MUST be implemented in the derived object for each HTTP method, which
	 * returns the HttpServletResponse status code, based on the method return from Namespace Manager Interface
	 */
	protected abstract int getStatusCode(int nNamespaceInterfaceStatusCode);
};
