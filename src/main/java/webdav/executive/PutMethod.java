package webdav.executive;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webdav.common.Principal;
import webdav.common.Uri;

public class PutMethod extends Method
{
	public PutMethod(Uri uri, Principal prin, HttpServletRequest req, HttpServletResponse res)
	{
		super(uri, prin, req, res, true);
		try
		{
			queueCommands.add(new ValidateUriCmd(uri), false);
			queueCommands.add(_cmdAuthenticate, true);
			queueCommands.add(_cmdLockResource, true);
			queueCommands.add(new PutResourceCmd(uri, req.getInputStream()), true);
			queueCommands.add(_cmdUnlockResource, false);
		}
		catch(IOException e)
		{
			_bExecute = false;
		}
	}
	private static Hashtable mapStatusCodes = new Hashtable();
	static
	{
		addStatusCodeMap(0, HttpServletResponse.SC_OK);
		addStatusCodeMap(1000, HttpServletResponse.SC_CREATED);
		addStatusCodeMap(-1011, HttpServletResponse.SC_PRECONDITION_FAILED);
		addStatusCodeMap(-1001, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(-1010, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(-1009, HttpServletResponse.SC_BAD_REQUEST);
		addStatusCodeMap(-1003, 420);
		addStatusCodeMap(-1012, HttpServletResponse.SC_METHOD_NOT_ALLOWED);
		addStatusCodeMap(-1013, 419);
		addStatusCodeMap(-1014, 420);
		addStatusCodeMap(-1008, 420);
		addStatusCodeMap(-2001, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(-2000, 420);
		addStatusCodeMap(-2002, HttpServletResponse.SC_CONFLICT);
		addStatusCodeMap(-2003, HttpServletResponse.SC_BAD_REQUEST);
		addStatusCodeMap(2002, HttpServletResponse.SC_OK);
		addStatusCodeMap(-3000, HttpServletResponse.SC_UNAUTHORIZED);
		addStatusCodeMap(-3001, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(-3002, HttpServletResponse.SC_BAD_REQUEST);

	}
	static void addStatusCodeMap(int internalStatusCode, int httpStatusCode)
	{
		mapStatusCodes.put(new Integer(internalStatusCode), new Integer(httpStatusCode));
	}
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
		if (internalStatusCode == -3000)
			_cmdAuthenticate.sendWWWAuthenticateHeaders(_res);
		
		return(httpStatusCode);

	}

}
