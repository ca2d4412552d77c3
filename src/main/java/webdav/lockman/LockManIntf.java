/*
 * Contract for a lock manager: lock, unlock and getLocks, each returning an int status. Success is
 * 0. Failures are negative values near -2000. Informational outcomes, such as a lock created, a
 * lock not found or a relock without removal, are positive values near 2000. The executive method
 * classes map these to HTTP codes in their own tables, so the same code can mean different things,
 * for example 2002 gives 200 for PUT but 500 for UNLOCK.
 */
package webdav.lockman;

import java.util.Vector;

import webdav.common.Uri;

/**
  * Interface: LockManIntf
  * 	<UL>
  *		<LI>LockManagers are able to supply LockManCore objects via two public member
  * calls: lock() and unlock() and retrieve lock objects via getLocks.
  *	 </UL>
  */
public interface LockManIntf
{
	/////////////////////////////////////////////////////////
	/////////// Status Codes //////////////////////////
	/////////////////////////////////////////////////////////
	static final int LOCKMAN_SUCCESS = 0;
	static final int LOCKMAN_FAILURE = -2000;
	static final int LOCKMAN_INTERNAL_ERROR = -2001;
	static final int LOCKMAN_ALREADY_LOCKED = -2002;
	static final int LOCKMAN_BAD_REQUEST = -2003;
	static final int LOCKMAN_LOCK_CREATED = 2000;
	static final int LOCKMAN_LOCK_NOT_FOUND = 2001;
	/**
	 * Positive, so a caller that treats any non-negative result as success, as UnlockResourceCmd
	 * does with its undo status, counts it as success.
	 */
	static final int LOCKMAN_NO_REMOVE_RELOCK = 2002;
	
	/**
	 * lock() requests a lock of a certain type from the LockManager.  The core lock
	 * parameters regarding the lock are handed into this function.
	 *
	 * @param uri the resource to lock.
	 * @param requestLock the requested lock.
	 * @param lockToken the output lock.
	 *
	 * @return a LockManager status code.
	 */
	public int lock(Uri uri, LockManRequest requestLock, LockManCore lockToken);
	/**
	 * unlock() removes a lock from the LockManager.  The core lock
	 * parameters regarding the lock are handed into this function.
	 *
	 * @param uri the resource for which the lock is to be removed.
	 * @param lockToken the locktoken for the lock you wish to unlock.
	 *
	 * @return a LockManager status code.
	 */
	public int unlock(Uri uri, LockManCore lockToken);
	/**
	 * getLocks() collects the locks applying to a resource.
	 *
	 * @param uri the resource for which the locks are desired.
	 * @param locks the output vector of locks.
	 *
	 * @return is a status code which (if negative) represents some sort of error.
	 */
	public int getLocks(Uri uri, Vector locks);
}
