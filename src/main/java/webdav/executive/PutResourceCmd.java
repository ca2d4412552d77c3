/*
 * Writes a request body into the namespace as an undoable command. Before writing, DoImpl reads
 * the current content of the target into an in-memory buffer and remembers the status of that
 * read. UnDoImpl uses the remembered status to choose between two actions: it deletes a resource
 * that the put newly created, or it writes the buffered original bytes back with overwrite on.
 * DoImpl must therefore run before UnDoImpl, because both the buffer and the saved status are set
 * only there.
 */
package webdav.executive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.util.NoSuchElementException;

import webdav.common.SubsystemRegistry;
import webdav.common.Uri;
import webdav.nsman.NamespaceInterface;

public class PutResourceCmd extends Command
{
	// instance vars
	private Uri uri;
	private String strResource = new String();
	private NamespaceInterface ifaceNamespace;
	private InputStream streamIn;
	/**
	 * Never changed in this class, so every put asks the namespace to overwrite an existing
	 * resource.
	 */
	private boolean bOverwrite = true;
	private ByteArrayOutputStream streamOriginalFile;
	/**
	 * Status of the read done before the put. UnDoImpl compares it with NAMESPC_URI_NOT_FOUND to
	 * decide whether to delete or restore.
	 */
	private int nGetReturn;
	
	// ctor
	public PutResourceCmd(Uri uri, InputStream streamIn)
		throws	NoSuchElementException
	{
		this.uri = new Uri(uri);
		this.streamIn = streamIn;
		this.ifaceNamespace = (NamespaceInterface)SubsystemRegistry.lookup("Namespace", uri);
	}
	// DO (put the resource into the namespace)
	protected int DoImpl()
	{
		// save off the original file before we overwrite the file
		streamOriginalFile = new ByteArrayOutputStream();
		// The whole existing resource is held in memory so that undo can write it back.
		nGetReturn = this.ifaceNamespace.getResource(this.uri, streamOriginalFile);
		// A not-found result is allowed because the put will create the resource. Any other
		// negative result stops before writing and is reported as NAMESPC_INTERNAL_ERROR, whatever
		// the actual code was.
		if (nGetReturn < 0)
		{
			if (nGetReturn == NamespaceInterface.NAMESPC_URI_NOT_FOUND)
			{
				// new document creation... this is acceptable
			}
			else
			{
				// any other errors are fatal to the put operation!
				return(NamespaceInterface.NAMESPC_INTERNAL_ERROR);
			}
		}
		// request the Namespace Manager to put the resource
		return(this.ifaceNamespace.putResource(this.uri, this.streamIn, this.bOverwrite));
	}
	// UnDO
	protected int UnDoImpl()
	{
		// Not-found before the put means this command created the resource, so undo removes it
		// rather than restoring content.
		if (nGetReturn == NamespaceInterface.NAMESPC_URI_NOT_FOUND)
		{
			// undo by deleting the newly created resource
			return(this.ifaceNamespace.deleteResource(this.uri));
		}
		else
		{
			// chain the previously saved file back into the original file
			ByteArrayInputStream strmin = new ByteArrayInputStream(streamOriginalFile.toByteArray());
			// Writes the buffered bytes back with overwrite forced on. If the original resource
			// was empty, the resource ends up empty again.
			return(this.ifaceNamespace.putResource(this.uri, strmin, true));
		}
	}

	// test code
	public static void main(String[] args)
	{
		// Manual check that reads the same file three times: before the put, after it, and after
		// undo, printing each result.
		Uri uri = new Uri("/test.out");
		System.out.println(uri.getFullPath());
		StringBufferInputStream strin = new StringBufferInputStream("This is a new file 8!");
		ByteArrayOutputStream strout = new ByteArrayOutputStream();
		Command putCmd = new PutResourceCmd(uri, strin);
		Command getCmd = new GetResourceCmd(uri, strout);
		getCmd.Do();
		System.out.println("Before: "+strout);
		putCmd.Do();
		strout.reset();
		getCmd.Do();
		System.out.println("After: "+strout);
		putCmd.UnDo();
		strout.reset();
		getCmd.Do();
		System.out.println("Undo: "+strout);
	}
}
