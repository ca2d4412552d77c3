/*
 * Stores the namespace directly on the local file system, mapping each Uri to a File through
 * getFullPath. getResource streams a file's bytes to the caller, or renders a directory as an HTML
 * index via listCollection and CollectionMember.toString. putResource streams input into a file.
 * copyResource is a getResource into memory followed by a putResource, and moveResource is a
 * copyResource followed by deleteResource, so both inherit those methods' checks and status codes.
 * Directories can be listed, read as HTML, created and deleted, but not copied or overwritten.
 */
package webdav.nsman;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringBufferInputStream;
import java.util.Enumeration;
import java.util.Vector;

import webdav.common.Depth;
import webdav.common.SubsystemInterface;
import webdav.common.Uri;
import webdav.common.UriHelper;

public class NamespaceManager implements NamespaceInterface, SubsystemInterface
{
	public NamespaceManager() { }

	// verify that the uri is valid and refers to an existing file
	public int isValid(Uri uri)
	{
		if (uri == null) return NAMESPC_URI_INVALID;

		File file = new File(uri.getFullPath());

		return file.exists() ? NAMESPC_SUCCESS : NAMESPC_URI_NOT_FOUND;
	}

	// verify that the uri is valid and a collection
	private boolean isDirectory(Uri uri)
	{
		if (uri == null) return false;

		final File file = new File(uri.getFullPath());

		if (file.exists() && file.isDirectory())
			return true;

		return false;
	}	

	/**
	 * File.equals compares the path strings only, so two different spellings of the same file,
	 * such as one containing "..", count as different.
	 */
	private boolean isEqual(Uri uri1, Uri uri2)
	{
		if ((uri1 == null) || (uri2 == null))
			return false;

		return (new File(uri1.getFullPath())).equals(new File(uri2.getFullPath()));
		
	}


	public int getResource(Uri uri, OutputStream os)
	{
		// Precondition: uri must be non-null.
		String strFullPath = new String(uri.getFullPath());

		if (strFullPath == null)
			return NAMESPC_URI_INVALID;

		File file = new File(strFullPath);
		// Reading a directory yields a generated HTML listing rather than raw bytes.
		if (file.isDirectory())
			return getDirectory(uri, os);

		long lFileSize = file.length();
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(file);
		}
		catch (FileNotFoundException e)
		{
			return NAMESPC_URI_NOT_FOUND;
		}

		long lBytesRead;		
		try
		{
			lBytesRead = copyBytes(fis, os);
			fis.close();
		}
		catch (IOException e)
		{
			try { fis.close(); } catch (IOException eClose) {}
			return NAMESPC_URI_READ_ERROR;
		}

		// The byte count is checked against the length taken before reading, so a file that
		// changes size during the read is reported as a read error.
		if ((lBytesRead == -1) || (lBytesRead != lFileSize))
			return NAMESPC_URI_READ_ERROR;

		return NAMESPC_SUCCESS;
	}


	public int putResource(Uri uri, InputStream is, boolean bOverwriteAllowed)
	{
		// isValid returns NAMESPC_URI_INVALID for a null uri, so a null uri gives false here and
		// reaches the null check below without throwing.
		boolean bFileExists = (isValid(uri) == NAMESPC_SUCCESS);

		if (uri == null) return NAMESPC_URI_INVALID;

		if (bFileExists)
		{
			if (!bOverwriteAllowed)
			{
				return NAMESPC_NO_OVERWRITE;
			}
			else if (isDirectory(uri))
			{
				// An existing directory is never replaced by a file, even when overwriting is
				// allowed.
				return NAMESPC_COLL_NOT_SUPPORTED;
			}
		}

		long lBytesWritten;
		FileOutputStream fos = null;
		try
		{
			// Opening the stream truncates an existing file. A missing parent directory makes it
			// fail, and that failure is reported as not writeable.
			fos = new FileOutputStream(uri.getFullPath());
		}
		catch(IOException e)
		{
			return NAMESPC_URI_NOT_WRITEABLE;
		}

		try
		{
			lBytesWritten = copyBytes(is, fos);
			fos.close();
		}
		catch (IOException e)
		{
			try { fos.close(); } catch (IOException eClose) {}
			return NAMESPC_URI_WRITE_ERROR;
		}

		if (lBytesWritten == -1)
			return NAMESPC_URI_WRITE_ERROR;

		// Example: writing to an existing file returns 0, and writing to a new path returns 1000.
		if (bFileExists)
			return NAMESPC_SUCCESS; // existing resource replaced
		else
			return NAMESPC_RESOURCE_CREATED;
	}


	public int copyResource(Uri uriSrc, Uri uriDest, boolean bOverwriteAllowed, Depth depth)
	{
		// the source is read completely into memory, then written to the destination

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// A copy onto itself is rejected before anything is read or written.
		if (isEqual(uriSrc, uriDest))
			return NAMESPC_COPY_TO_SELF;

		if (isDirectory(uriSrc))
			return NAMESPC_COLL_NOT_SUPPORTED;

		int nRetVal = getResource(uriSrc, baos);
		// getResource never returns a positive code, so any negative value is passed back
		// unchanged.
		if (nRetVal < NAMESPC_SUCCESS)
			return nRetVal;

		// putResource's code is returned as-is, so the caller can tell a new destination (created)
		// from a replaced one (success).
		nRetVal = putResource(uriDest, new ByteArrayInputStream(baos.toByteArray()), bOverwriteAllowed);

		return nRetVal;
	}


	public int deleteResource(Uri uri)
	{
		if (uri == null)
			return NAMESPC_URI_INVALID;

		String strFullPath = uri.getFullPath();
		if (strFullPath == null)
			return NAMESPC_URI_INVALID;

		System.err.println("Deleting: " + strFullPath);

		File file = new File(strFullPath);
		// File.delete removes a file or an empty directory only, and reports failure as false
		// rather than by an exception.
		boolean bDeleteOK = file.delete();
		if (!bDeleteOK)
			return NAMESPC_URI_DELETE_ERROR;
		else
			return NAMESPC_SUCCESS;
	}


	public int moveResource(Uri uriSrc, Uri uriDest, boolean bOverwriteAllowed, Depth depth)
	{
		int nRetVal = NAMESPC_SUCCESS;

		// The source is deleted only after the copy succeeds, so a failed copy leaves the source
		// untouched.
		nRetVal = copyResource(uriSrc, uriDest, bOverwriteAllowed, depth);
		if (nRetVal < NAMESPC_SUCCESS)
			return nRetVal;

		int nDeleteVal = deleteResource(uriSrc);
		// If the delete fails, the destination copy stays in place and the delete error is
		// returned.
		if (nDeleteVal < NAMESPC_SUCCESS)
			return nDeleteVal;
		else
			return nRetVal;
	}


	public int listCollection(Uri uri, Vector vecMembers)
	{
		// The vector is cleared first, so a caller never sees leftovers from an earlier listing,
		// even on the early error returns below.
		vecMembers.removeAllElements();

		String strFullPath = uri.getFullPath();
		if (strFullPath == null)
			return NAMESPC_URI_INVALID;

		File dir = new File(strFullPath);

		if (!dir.isDirectory())
			return NAMESPC_URI_NOT_COLLECTION;

		// the collection itself comes first
		vecMembers.addElement(new CollectionMember(uri));
		
		// list returns null when the directory cannot be read, and then the vector already holds
		// the collection entry. The order of the names is not guaranteed.
		String strFiles[] = dir.list();
		if (strFiles == null)
			return NAMESPC_URI_READ_ERROR;

		for (int i = 0; i < strFiles.length; i++)
		{
			// create an Uri and append to it the file to create a full Uri for the file
			Uri uriFile = new Uri(uri.toString() + (uri.toString().endsWith("/") ? "" : "/") + strFiles[i]);
			// The child path is joined with exactly one slash: "/docs" plus "a.txt" gives
			// "/docs/a.txt", and "/" plus "a.txt" gives "/a.txt".
			CollectionMember member = new CollectionMember(uriFile);
			vecMembers.addElement(member);
		}

		return NAMESPC_SUCCESS;
	}


	public int makeCollection(Uri uri)
	{
		if (uri == null) return NAMESPC_URI_INVALID;

		String strFullPath = uri.getFullPath();
		if (strFullPath == null) return NAMESPC_URI_INVALID;
		
		File file = new File(strFullPath);

		// does the directory exist?
		if (file.exists()) return NAMESPC_COLL_ALREADY_EXISTS;

		// create the directory
		boolean bDirectoryCreated = file.mkdir();
		// mkdir creates only the last path level, so a missing parent makes it fail, and that
		// failure is reported as an unknown error.
		if (!bDirectoryCreated)
			return NAMESPC_UNKNOWN_ERROR;

		return NAMESPC_COLLECTION_CREATED; 
	}


	/**
	 * A listing error is returned before anything is written. An I/O error partway through can
	 * leave partial HTML already written to os.
	 */
	private int getDirectory(Uri uri, OutputStream os)
	{
		Vector vecDirList = new Vector();
		Enumeration enumDir;
		
		int nRetVal = listCollection(uri, vecDirList);
		if (nRetVal != NAMESPC_SUCCESS)
			return nRetVal;

		// the collection is rendered as an HTML listing

		String strHeaderHTML = getDirHeaderHTML(uri);
		String strFooterHTML = getDirFooterHTML();

		try
		{
			outputString(os, strHeaderHTML);

			for (enumDir = vecDirList.elements(); enumDir.hasMoreElements(); )
			{
				CollectionMember member = (CollectionMember)enumDir.nextElement();
				outputString(os, member.toString());
			}

			outputString(os, strFooterHTML);
		}
		catch (IOException ioe)
		{
			return NAMESPC_URI_READ_ERROR;
		}

		return NAMESPC_SUCCESS;
	}


	/**
	 * The heading labels are padded to the column widths CollectionMember.toString uses (23, 28
	 * and 6), and the blank icon takes the place of each entry's icon, so the headings line up
	 * over the entries.
	 */
	private String getDirHeaderHTML(Uri uri)
	{
		String strHeaderHTML = "<HTML>\n\n<HEAD>\n<TITLE>Index of " + UriHelper.escapeHTML(uri.toString()) + 
			"</TITLE>\n</HEAD>\n\n<BODY>\n<H1>Index of " + UriHelper.escapeHTML(uri.toString()) + "</H1>\n" + 
			"<PRE>\n" + "<IMG SRC=\"/icons/blank.gif\" ALT=\"     \"> " +
			"Name                   " + "Last modified               " + "Size  " +
			"Description\n" + 
			"\n" + "<HR>\n";

		return strHeaderHTML;
	}

	private String getDirFooterHTML()
	{
		String strFooterHTML = 
			"</PRE>\n" +
			"</BODY>\n</HTML>\n";

		return strFooterHTML;
	}


	/**
	 * Copies the stream in chunks of up to 1024 bytes until read returns -1, and returns the
	 * total. A zero-length read simply loops again. Neither stream is closed here; closing is the
	 * caller's job.
	 */
	public static long copyBytes(InputStream is, OutputStream os) throws IOException
	{
		int nBytesRead;
		long lSum = 0;
		byte bBuff[] = new byte[1024];
		while ((nBytesRead = is.read(bBuff)) > -1)
		{
			os.write(bBuff, 0, nBytesRead);
			lSum += nBytesRead;
		}
		return lSum;
	}

	private static void outputString(OutputStream os, String s) throws IOException
	{
		// Uses UTF-8, so names that are not ASCII take more bytes than characters. getBytes
		// signals an unknown charset with UnsupportedEncodingException, a kind of IOException.
		byte[] rgchar = s.getBytes("UTF-8");
		os.write(rgchar);
	}
	


	/**
	 * Runs putResource, getResource and listCollection on the Uri "/" and prints any negative
	 * status code along with the results.
	 */
	public static void main(String args[])
	{
		Uri uri = new Uri("/"); 
		System.out.println(uri.getFullPath());
		
		StringBufferInputStream sbi = new StringBufferInputStream("This is a new file!");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		NamespaceManager nsm = new NamespaceManager();
		
		int nVal = nsm.putResource(uri, sbi, true);
		if (nVal < 0)
			System.out.println("putResource error: " + nVal);

		nVal = nsm.getResource(uri, baos);
		if (nVal < 0)
			System.out.println("getResource error: " + nVal);

		System.out.println(baos);

		uri = new Uri("/"); 
		System.out.println(uri.getFullPath());

		Vector vec = new Vector();
		nVal = nsm.listCollection(uri, vec);
		if (nVal < 0)
			System.out.println("listDirectory error: " + nVal);

		System.out.println("Directory Listing for:\n");
		for (Enumeration e = vec.elements(); e.hasMoreElements(); )
		{
			CollectionMember member = (CollectionMember)e.nextElement();
			System.out.println(member);
		}

	}

} // END OF CLASS
