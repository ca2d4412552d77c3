/*
 * Command that creates a collection at a URI through the Namespace Manager and, when undone,
 * deletes the resource at that same URI.
 */
package webdav.executive;

import java.util.NoSuchElementException;

import webdav.common.SubsystemRegistry;
import webdav.common.Uri;
import webdav.nsman.NamespaceInterface;

public class MakeCollectionCmd extends Command
{
	public MakeCollectionCmd(Uri uri)
		throws NoSuchElementException
	{
        this.uri = new Uri(uri);
		//looked up once; also used by UnDoImpl()
		ifaceNamespace = (NamespaceInterface)SubsystemRegistry.lookup("Namespace", uri);
	}

	protected int DoImpl()
	{
		return ifaceNamespace.makeCollection(uri);
	}
	
	protected int UnDoImpl()
	{
		// Undo removes whatever is at the URI, so it only makes sense after DoImpl has created it.
		return ifaceNamespace.deleteResource(uri);
	}
    
	private Uri uri;
  	private NamespaceInterface ifaceNamespace;
}
