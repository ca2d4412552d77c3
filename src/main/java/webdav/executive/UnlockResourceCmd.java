/*
 * Removes one lock from a resource, through the lock manager registered for the URI, as an
 * undoable command. Undo asks for the lock again using a request rebuilt from the same
 * LockManCore. getLockTokenIfUndo returns the lock produced by that undo only when the undo
 * reported a non-negative status.
 */
package webdav.executive;

import java.util.NoSuchElementException;

import webdav.common.SubsystemRegistry;
import webdav.common.Uri;
import webdav.lockman.LockManCore;
import webdav.lockman.LockManIntf;
import webdav.lockman.LockManRequest;

public class UnlockResourceCmd extends Command
{
	private LockManIntf ifaceLockManager;
	private Uri uri;
	private LockManCore lockToRemove;
	private LockManCore lockResponse;
	
	// ctor
	public UnlockResourceCmd(Uri uri, LockManCore lockToRemove)
		throws	NoSuchElementException
	{
		this.uri = uri;
		this.lockToRemove = lockToRemove;  // lock we want to remove from the string of locks
		this.ifaceLockManager = (LockManIntf)SubsystemRegistry.lookup("Lock", uri);
	}
	// DO (remove the lock from the resource)
	protected int DoImpl()
	{
		return(this.ifaceLockManager.unlock(this.uri, this.lockToRemove));
	}
	// UnDO (lock the resource again)
	protected int UnDoImpl()
	{
		// The rebuilt request copies principal, owner, type, scope and time fields from the
		// removed lock. Its held-token list stays empty, because that constructor does not fill
		// it.
		LockManRequest lm_req = new LockManRequest(lockToRemove);
		lockResponse = new LockManCore();
		return(this.ifaceLockManager.lock(this.uri, lm_req, lockResponse));		
	}
	
	public LockManCore getLockTokenIfUndo()
	{
		// nNativeUndoReturnCode is inherited. lockResponse is assigned only in UnDoImpl, so before
		// an undo has run this method has no new lock to hand back.
		if (nNativeUndoReturnCode >= 0)
		{
			return(lockResponse);
		}
		else
		{
			return (null);
		}
		
	}

	// test code
	public static final void main(String[] args)
	{
	}
}
