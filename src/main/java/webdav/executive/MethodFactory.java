/*
 * Maps an incoming servlet request to a Method handler by comparing the HTTP method name, ignoring
 * case, against the supported WebDAV verbs. The request URI and remote user are wrapped once and
 * passed to the chosen handler. The handler's constructor builds its command queue, and the caller
 * then runs it with Do.
 */
package webdav.executive;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webdav.common.Principal;
import webdav.common.Uri;

/**
 * A class whose purpose is to decipher the HTTP method from a servlet request and generate the
 * appropriate method object to execute (handle) the method.
 * @see webdav.executive.Method
 */
public class MethodFactory
{

		public static Method create(HttpServletRequest req, HttpServletResponse res)
		{
			String strMethod = req.getMethod();
			Uri uri = new Uri(req.getRequestURI());
			// getRemoteUser returns null when the container has not authenticated the request; the
			// Principal is built either way.
			Principal principal = new Principal(req.getRemoteUser());			 
			
			if(strMethod.equalsIgnoreCase("GET"))
			{
				return new GetMethod(uri, principal, req, res);
			}
			else if(strMethod.equalsIgnoreCase("PUT"))
			{
				return new PutMethod(uri, principal, req, res);
			}
			else if(strMethod.equalsIgnoreCase("POST"))
			{
				// POST, OPTIONS and HEAD are recognized but answered with 501 Not Implemented
				// through InvalidMethod.
				return new InvalidMethod(InvalidMethod.METHOD_NOT_IMPLEMENTED, req, res);
			}
			else if(strMethod.equalsIgnoreCase("MKCOL"))
			{
				return new MkcolMethod(uri, principal, req, res);
			}
			else if(strMethod.equalsIgnoreCase("OPTIONS"))
			{
				return new InvalidMethod(InvalidMethod.METHOD_NOT_IMPLEMENTED, req, res);		
			}
			else if(strMethod.equalsIgnoreCase("HEAD"))
			{
				return new InvalidMethod(InvalidMethod.METHOD_NOT_IMPLEMENTED, req, res);		
			}	
			else if(strMethod.equalsIgnoreCase("COPY"))
			{
				return new CopyMethod(uri, principal, req, res);
			}
			else if(strMethod.equalsIgnoreCase("MOVE"))
			{
				return new MoveMethod(uri, principal, req, res);
			}	
			else if(strMethod.equalsIgnoreCase("DELETE"))
			{
				return new DeleteMethod(uri, principal, req, res);
			}
			else if(strMethod.equalsIgnoreCase("PROPFIND"))
			{
				return new PropFindMethod(uri, principal, req, res);
			}
			else if(strMethod.equalsIgnoreCase("PROPPATCH"))
			{
				return new PropPatchMethod(uri, principal, req, res);
			}
			else if(strMethod.equalsIgnoreCase("LOCK"))
			{
				return new LockMethod(uri, principal, req, res);
			}
			else if(strMethod.equalsIgnoreCase("UNLOCK"))
			{
				return new UnlockMethod(uri, principal, req, res);
			}
			else if(strMethod.equalsIgnoreCase("INDEX"))
			{
				return new IndexMethod(uri, principal, req, res);
			}
			else
			{
				// Any other verb gets 400 Bad Request. Handler constructors perform subsystem
				// lookups, so a URI with no registered subsystem can make create throw
				// NoSuchElementException.
				return new InvalidMethod(InvalidMethod.METHOD_UNKNOWN, req, res);
			}
		}
};
