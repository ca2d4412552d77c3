/*
 * Checks a URI against the namespace manager registered for it and returns the namespace's result
 * as the command status. Undo has nothing to reverse and always returns 0. PutMethod queues this
 * command first, ahead of authentication.
 */
package webdav.executive;

import java.util.NoSuchElementException;

import webdav.common.SubsystemRegistry;
import webdav.common.Uri;
import webdav.nsman.NamespaceInterface;

public class ValidateUriCmd extends Command
{
	// instance vars
	private Uri uri;
	private NamespaceInterface ifaceNamespace;

	
	// ctor
	public ValidateUriCmd(Uri uri)
		throws	NoSuchElementException
	{
		this.uri = new Uri(uri);
		this.ifaceNamespace = (NamespaceInterface)SubsystemRegistry.lookup("Namespace", uri);
	}
	// DO (check the uri against the namespace)
	protected int DoImpl()
	{
		return(this.ifaceNamespace.isValid (this.uri));
	}
	// UnDO
	protected int UnDoImpl()
	{
		return(0);
	}

	// test code
	public static void main(String[] args)
	{
		// set up the subsystem registry
		new SubsystemRegistry();
		Uri uri = new Uri("http://www.tvguide.com/index.html");
		Command validateCmd = new ValidateUriCmd(uri);
		// A result of 0 is treated as valid; any other value, including a positive one, is
		// reported as invalid.
		int nRet = validateCmd.Do();
		if (nRet == 0)
			System.out.println("URI valid");
		else
			System.out.println("URI invalid");
	}
}
