/*
 * Handles the INDEX method by validating the URI and then writing an XML multistatus listing of
 * the collection's members to the response stream. No lock or authentication commands are queued.
 * getStatusCode maps the queue's Namespace Manager result to an HTTP code through a class-wide
 * table. When the mapped code counts as success, it also sets the response content type to
 * text/xml.
 */
package webdav.executive;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webdav.common.Principal;
import webdav.common.Uri;
import webdav.common.WebDavResponse;
import webdav.nsman.NamespaceInterface;

public class IndexMethod extends Method
{
    public IndexMethod(Uri uri, Principal principal, HttpServletRequest req, HttpServletResponse res)
    {
    	// TODO: IndexMethod does not lock resource 
		super(uri, principal, req, res, DO_NOT_ENFORCE_LOCKS);

        try
        {
            queueCommands.add(new ValidateUriCmd(uri), true);
            // The response stream is taken at construction and handed to the listing command,
            // which writes the XML directly to it.
            queueCommands.add(new ListCollectionCmd(uri, res.getOutputStream()), false);  
        }
        catch(IOException e)
        {
            // Method.Do then skips the queue and reports 400 Bad Request.
            _bExecute = false;
        }
    }

	/**
	 * Same layout as GetMethod's table, but here NAMESPC_URI_NOT_COLLECTION is mapped in place of
	 * the read-error code.
	 */
	private static Hashtable mapStatusCodes = new Hashtable();

	static
	{
    	addStatusCodeMap(0, HttpServletResponse.SC_OK);
    	addStatusCodeMap(NamespaceInterface.NAMESPC_UNKNOWN_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    	addStatusCodeMap(NamespaceInterface.NAMESPC_INTERNAL_ERROR, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    	addStatusCodeMap(NamespaceInterface.NAMESPC_URI_NOT_FOUND, HttpServletResponse.SC_NOT_FOUND);
    	addStatusCodeMap(NamespaceInterface.NAMESPC_URI_INVALID, HttpServletResponse.SC_BAD_REQUEST);
    	addStatusCodeMap(NamespaceInterface.NAMESPC_URI_NOT_COLLECTION, 420);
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
	 * Method that maps the error status codes returned by the Namespace Manager interface
	 * into an equivalent WebDav error status code. On success the response is sent as XML.
	 */
	protected int getStatusCode(int nNamespaceInterfaceStatusCode)	//overridden from abstract base class
	{
		int nRetVal = getStatusCodeImpl(nNamespaceInterfaceStatusCode);
		// Unmapped codes come back as -1 and are passed through for Method.Do to replace with 500;
		// only a mapped code that isSuccess accepts, such as 200 from a 0 result, gets the XML
		// content type.
		if(WebDavResponse.isSuccess(nRetVal))
		{
			_res.setContentType("text/xml");
		}
		return nRetVal;
	}
	
};
