/*
 * Holds the URI, the lock request and a response object, and looks up the Lock Manager for the URI
 * when constructed. DoImpl passes all three to the manager's lock call. UnDoImpl unlocks with that
 * same response object, so it has something to release only after a lock was taken. getLockToken
 * exposes the response object, so the owning Method can read the token after the queue has run.
 */
package webdav.executive;

import java.util.NoSuchElementException;

import webdav.common.SubsystemRegistry;
import webdav.common.Uri;
import webdav.lockman.LockManCore;
import webdav.lockman.LockManIntf;
import webdav.lockman.LockManRequest;

/**
 * Command object which encapsulates a lock call on the Lock Manager interface. This represents
 * the execution of the <code>lock()</code> method of the Lock Manager; <code>UnDo()</code>
 * releases the lock again. The command is used in a <code>CommandQueue</code> to lock a
 * resource before the resource is operated upon. 
 */
public class LockResourceCmd extends Command
{

	public LockResourceCmd(Uri uri, LockManRequest lockRequest, LockManCore lockResponse)
		throws NoSuchElementException
	{
		this.uri = uri;
		this.lockRequest = lockRequest;
		// The response object is held by reference; Method also gives the same instance to the
		// unlock command, so both see whatever lock() leaves in it.
		this.lockResponse = lockResponse;

		//Extract interface from Subsystem Registry
		ifaceLockManager = (LockManIntf)SubsystemRegistry.lookup("Lock", uri);
	}
	
	/**
	 * Executes the lock method, using the interface to the Lock Manager and the input parms of the
	 * lock request, and returning a lock response (lock token).
	 */	
	protected int DoImpl()
	{
		return ifaceLockManager.lock(uri, lockRequest, lockResponse);
	}

	/**
	 * Releases the lock of the lock token in the DoImpl() result parm.
	 */
	protected int UnDoImpl()
	{
		// Unlocking uses the response object rather than the request, so it acts on what the
		// earlier DoImpl produced.
		return ifaceLockManager.unlock(uri, lockResponse);
	}
	
	/**
	 * Class accessor that retreives the lock response object when a lock is succesfully acquired on the
	 * LockResourceCmd command object as a result of the DoImpl() method. 
	 */
	public LockManCore getLockToken()
	{
		// Returns the same object that was passed to the constructor.
		return lockResponse;
	}
	
	private Uri uri;
	private LockManRequest lockRequest;
	private LockManCore lockResponse;

	private LockManIntf ifaceLockManager;

	/**
	 * Class main routine for testing.
	 */
	public static final void main(String[] args)
	{
		Uri uri = new Uri("/index2.html");        
		System.out.println("Uri=" + uri.getFullPath());
		// The registry is instantiated before the command's constructor performs its lookup.
		new SubsystemRegistry();
 
		LockManRequest request = new LockManRequest("owner@site.example", null, "Write", "Exclusive");
		LockManCore response = new LockManCore();
		LockResourceCmd cmdLock = new LockResourceCmd(uri, request, response);

		System.out.println("Creating a lock on '" + uri + "' with request:\n" + request);
		// DoImpl and UnDoImpl are called directly, so the lock is taken and then released in one
		// run; a negative status from either step ends the test early.
		int nRetCode = cmdLock.DoImpl();
		if(nRetCode < 0)
		{
			System.out.println("ERROR: Lock was not created!!! Return: " + nRetCode);
			return;
		}
		System.out.println("Lock Token returned:\n" + cmdLock.getLockToken());
		
		System.out.println("Removing the lock on '" + uri + "' with request:\n" + request);
		nRetCode = cmdLock.UnDoImpl();
		if(nRetCode < 0)
		{
			System.out.println("ERROR: Lock was not removed!!! Return: " + nRetCode);
			return;
		}
		System.out.println("Lock Token returned:\n" + cmdLock.getLockToken());
		
	}
}
