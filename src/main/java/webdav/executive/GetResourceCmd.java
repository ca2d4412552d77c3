/*
 * Command that streams one resource's content to a given output stream through the Namespace
 * Manager looked up for its URI. DoImpl returns the manager's status directly, and UnDoImpl only
 * returns 0.
 */
package webdav.executive;

import java.io.OutputStream;
import java.util.NoSuchElementException;

import webdav.common.SubsystemRegistry;
import webdav.common.Uri;
import webdav.nsman.NamespaceInterface;

public class GetResourceCmd extends Command                                                                                  
{
    public GetResourceCmd(Uri uri, OutputStream out)                     
    	throws NoSuchElementException
    {
    	strResource = "";
        // A separate Uri is built from the argument, while the registry lookup below still uses
        // the argument itself.
        this.uri = new Uri(uri);
        this.streamOut = out;                                                  
        ifaceNamespace = (NamespaceInterface)SubsystemRegistry.lookup("Namespace", uri);              
    }
    protected int DoImpl()
    {
		return ifaceNamespace.getResource(uri, streamOut);		
    }

    protected int UnDoImpl()
    {
        return 0; 
    }

	private String strResource;

    private Uri uri;
    private OutputStream streamOut;
    private NamespaceInterface ifaceNamespace;
}
