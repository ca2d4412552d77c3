/*
 * Command that lists a collection through the Namespace Manager and writes its members as an XML
 * multistatus document to an output stream. DoImpl collects the members into a Vector, adds one
 * response per member to a MultiStatusElement, and saves it to the stream given at construction.
 */
package webdav.executive;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import webdav.common.SubsystemRegistry;
import webdav.common.Uri;
import webdav.nsman.CollectionMember;
import webdav.nsman.NamespaceInterface;

public class ListCollectionCmd extends Command                                                                                  
{                                   
    public ListCollectionCmd(Uri uri, OutputStream out)                     
    	throws NoSuchElementException
    {
        this.uri = new Uri(uri);
        this.streamOut = out;                                                  
        ifaceNamespace = (NamespaceInterface)SubsystemRegistry.lookup("Namespace", uri);              
    }
    protected int DoImpl()
    {
    	Vector vecMembers = new Vector();                    //List of collection members

        // listCollection fills vecMembers; its status is kept and returned unchanged when the
        // write succeeds.
        int nStatus = ifaceNamespace.listCollection(uri, vecMembers);    

        // On a negative status nothing is written to the stream.
        if(nStatus < 0)
        {
            return nStatus;                 //error encountered. Exit method.
        }

        //Build the MultiStatusElement object using the Vector of collection members obtained                    
        MultiStatusElement multiStatus = new MultiStatusElement();
        Enumeration enumMembers = vecMembers.elements();
        while(enumMembers.hasMoreElements())
        {
            // Members are added in the order the Vector holds them; an empty collection still
            // yields a multistatus document with no responses.
            multiStatus.addResponse((CollectionMember)enumMembers.nextElement());
        }

		try
		{
   		 	multiStatus.save(streamOut);             //placing the xml out on the outputstream
        }
        catch(IOException e)
        {
    		// A write failure is reported as -1 even though the listing succeeded, and part of the
    		// XML may already have been sent.
    		nStatus = -1;
    	}
    	
        return nStatus;
    }
    protected int UnDoImpl()
    {
        return 0; 
    }

	
	private Uri uri;
    private OutputStream streamOut;
    private NamespaceInterface ifaceNamespace;
  
  	public static final void main(String[] args)
    {
      
      // A registry instance is created before the command's constructor does its lookup; DoImpl is
      // then called directly, bypassing Do, and the XML goes to standard output.
      new SubsystemRegistry();
      Uri testUri = new Uri("\\");
      ListCollectionCmd cmdlistcol = new ListCollectionCmd(testUri,System.out);
      //Status
      int nRetCode = cmdlistcol.DoImpl();

      //Output
      if(nRetCode < 0)
      {
        System.out.println("list failed: " + nRetCode);
      }
      
    }
}
