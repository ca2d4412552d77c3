/*
 * Answers HTTP methods that are unknown or not handled: it queues no commands and always returns a
 * fixed status chosen from the error kind given to the constructor.
 */
package webdav.executive;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InvalidMethod extends Method
{
	public static final int METHOD_NOT_IMPLEMENTED = 0;
	public static final int METHOD_UNKNOWN = 1;
	private int nError;
	
	public InvalidMethod(int nErrorResponse, HttpServletRequest req, HttpServletResponse res)
	{
		// No URI or principal is needed and lock enforcement is off, so the base class reads no
		// lock headers.
		super(null, null, req, res, DO_NOT_ENFORCE_LOCKS);
		nError = nErrorResponse;	
	}
	
	protected int getStatusCode(int nNamespaceInterfaceStatusCode)	//overridden from abstract base class
	{
		// The queue result is ignored; an unexpected error kind falls through to 500.
		switch(nError)
		{
			case METHOD_UNKNOWN: 
				return HttpServletResponse.SC_BAD_REQUEST;
				
			case METHOD_NOT_IMPLEMENTED:
				return HttpServletResponse.SC_NOT_IMPLEMENTED;
			
			default:
				break;
		}
		return HttpServletResponse.SC_INTERNAL_SERVER_ERROR; 
	}
		
	
}
