/*
 * Runs each request by having MethodFactory build a method object and calling its Do, one request
 * at a time per instance.
 */
package webdav.executive;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *	webdav implementation
 */
public class Executive {

	private MethodFactory factoryMethod = new MethodFactory();

	public Executive() {
	}

	public synchronized void doMethod(HttpServletRequest req, HttpServletResponse res) 
	{
		MethodFactory.create(req, res).Do();
	}
}
