/*
 * Handles an HTTP GET by queuing a URI validation and then a command that streams the resource
 * body to the servlet response; no lock or authentication commands are used. The content type
 * comes from the servlet context's MIME mapping for the request URI. After the queue runs,
 * Method.Do passes its result to getStatusCode, which looks it up in a class-wide table from
 * Namespace Manager codes to HTTP codes.
 */
package webdav.executive;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webdav.common.Principal;
import webdav.common.Uri;
import webdav.nsman.NamespaceInterface;

public class GetMethod extends Method
{
    public GetMethod(Uri uri, Principal principal, 
    					HttpServletRequest req, HttpServletResponse res)
    {
    	// TODO: GetMethod does not check for Lock
		super(uri, principal, req, res, DO_NOT_ENFORCE_LOCKS);

	    try
	    {
	        // Validation is queued ahead of the read.
	        queueCommands.add(new ValidateUriCmd(uri), true);
	        // the type is set before the body is written, which may commit the response
	        res.setContentType(req.getServletContext().getMimeType(uri.toString()));
	        // getOutputStream is the only call here that throws IOException; the stream goes to
	        // the command so the body is written straight to the client.
	        queueCommands.add(new GetResourceCmd(uri, res.getOutputStream()), false);  
	    }
	    catch(IOException e)
	    {
	
	        // Construction does not fail; Method.Do instead skips the queue and answers 400 Bad
	        // Request with a -1 result.
	        _bExecute = false;
	    }

    }


	/**
	 * Keyed by the Integer native status; each Method subclass keeps its own table, so the same
	 * native code can map differently per HTTP method.
	 */
	private static Hashtable mapStatusCodes = new Hashtable();

	//Called at class initialization. Add all necessary Status Code maps here...
	static
	{
    	// A queue result of 0 maps to 200 OK.
    	addStatusCodeMap(0, HttpServletResponse.SC_OK);
    	addStatusCodeMap(NamespaceInterface.NAMESPC_UNKNOWN_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    	addStatusCodeMap(NamespaceInterface.NAMESPC_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    	addStatusCodeMap(NamespaceInterface.NAMESPC_URI_NOT_FOUND, HttpServletResponse.SC_NOT_FOUND);
    	addStatusCodeMap(NamespaceInterface.NAMESPC_URI_INVALID, HttpServletResponse.SC_BAD_REQUEST);
    	addStatusCodeMap(NamespaceInterface.NAMESPC_URI_READ_ERROR, 420);
	}

	private static void addStatusCodeMap(int nNamespaceInterfaceStatusCode, int nWebdavStatusCode)
	{
		// Hashtable.put replaces an existing entry, so if two constants share a value the later
		// mapping wins.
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
	 * Method that maps the error status codes returned by the Namespace Manager interface
	 * into an equivalent WebDav error status code.
	 */
	protected int getStatusCode(int nNamespaceInterfaceStatusCode)	//overridden from abstract base class
	{
		// the content type was set in the constructor, before the body
		return getStatusCodeImpl(nNamespaceInterfaceStatusCode);
	}
}
