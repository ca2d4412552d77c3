/*
 * Servlet entry point that overrides service, so every HTTP method, including WebDAV verbs that
 * HttpServlet has no handler for, reaches the same code. Each request gets a new Executive, which
 * does the work. Any exception is printed and turned into a 500 response carrying its standard
 * status text.
 */
package webdav.executive;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webdav.common.WebDavResponse;

public class WebDavServlet extends HttpServlet 
{
	/**
	 * Processes requests and responses.
	 */
	protected void service(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{	
		try 
		{
			// For every new request, we will create a new instance of
			// executive to do the required work.
			Executive exec = new Executive();
			exec.doMethod(req, res);
		}
		catch(Exception e)
		{
			// Log.
			System.err.println("WebDAV Servlet caught an Exception!");
			e.printStackTrace();
			
			res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
						WebDavResponse.getStatusText(HttpServletResponse.SC_INTERNAL_SERVER_ERROR));
		}
	}
}
