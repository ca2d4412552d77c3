package webdav.lockman;

import java.util.Enumeration;
import java.util.Vector;

import webdav.common.SubsystemInterface;
import webdav.common.SubsystemRegistry;
import webdav.common.Uri;

/**
 * Lock rules over a per-resource list of LockManCore entries; subclasses only load and store that
 * list through getLocksImpl and setLocksImpl. Results are int codes: 0 success, 2000 lock created,
 * 2001 no lock stored, 2002 relock left in place, and negatives for errors such as -2001 for a
 * null argument, -2002 for a lock held by someone else or a token not found, and -2003 for an
 * invalid requester or token.
 */
public abstract class SimpleLockManager
implements LockManIntf,
           SubsystemInterface
{
    //----------------------------------------------------------------------
    /**
     * Get all the lock tokens associated with a given uri. 
     *
     * @param uri The Uri for which to supply the lock tokens
     * @param tokens Upon return, this vector will contains all of the
     *               lock tokens currently set for the resource.
     *
     * @return     Returns 2001 if no lock exists, a negative code if
     *             there is an error, and 0 if it was able to obtain
     *             the lock tokens
     */
    public int
    getLocks(Uri uri, Vector tokens)
    {
        return getLocksImpl(uri, tokens);
    }
    
    //----------------------------------------------------------------------
    /**
     * Take out a lock on the resource. 
     *
     * @param uri The Uri to lock
     * @param requester The information regarding the requester
     * @param token Upon return, will contain the lock token
     *
     * @return     Returns 2000 if the lock did not exist before, 0 if the
     *             requester already holds the lock, and a negative code
     *             equal the cause of the error.
     */
    public int
    lock(Uri uri, LockManRequest requester, LockManCore token)
    {    
        if (uri == null 
            ||
            requester == null
            ||
            token == null)
            return LOCKMAN_INTERNAL_ERROR;

        // An invalid requester gets past here only if it carries lock tokens. It can then confirm
        // an existing lock but can never create one, which is checked again below.
        if (requester.isValid() == false
            &&
            requester.getLockTokens().size() == 0)
            return LOCKMAN_BAD_REQUEST;

        int     ret;
        
        Vector cur_tokens = new Vector();
        // Negative codes from the store are passed through unchanged.
        if ((ret = getLocks(uri, cur_tokens)) < 0)
        {
            System.out.println("getLocks() returned: " + ret);
            return ret;
        }

        // 2001 means nothing is stored for this uri, so the new lock replaces nothing.
        if (ret == LOCKMAN_LOCK_NOT_FOUND)
        {
            if (requester.isValid() == false)
                 return LOCKMAN_BAD_REQUEST;
            
            System.out.println("Creating lock...");
            return createLock(uri, requester, token);
        }
        else
        {
            // Any other non-negative result means a lock exists. Only a stored entry equal to the
            // request counts as held by this requester, and that entry is copied into token.
            if (isLockedByRequester(cur_tokens, requester, token) == 0)
            {
                // the lock was verified and returned in "token"
                // we will return a success code that indicates that the lock exists
                token.setRelocked(true);
                // Nothing is written to the store here; token carries the existing lock with its
                // relock flag set.
                return 0;
            }
            else
                return LOCKMAN_ALREADY_LOCKED;
        }
    }
           
    //----------------------------------------------------------------------
    /**
     * Remove the lock
     *
     * @param uri The uri of the resource
     * @param token The lock token.
     *
     * @return     Returns 0 on success, 2002 if the token is marked as a
     *             relock, 2001 if no lock exists, or negative error code.
     */
    public int 
    unlock(Uri uri, LockManCore token)
    {
        if (uri == null
            ||
            token == null)
            return LOCKMAN_INTERNAL_ERROR;
            
        if (! token.isValid())
            return LOCKMAN_BAD_REQUEST;
                    
        int ret;
        Vector cur_tokens = new Vector();
        // 2001 (nothing to unlock) and store errors are returned as they are.
        if ((ret = getLocks(uri, cur_tokens)) < 0
            ||
            ret == LOCKMAN_LOCK_NOT_FOUND)
        {
            return ret;
        }

        // The token must equal a stored entry, or -2002 is returned, even when it is marked as a
        // relock.
        if (isLockedByRequester(cur_tokens, token) != 0)
        {
            System.out.println("Could not find lock token: " + token);
            return LOCKMAN_ALREADY_LOCKED;
        }

        // A relock token reports 2002 and leaves the stored lock in place. Releasing a relock
        // therefore never removes the lock taken out earlier.
        if (token.isRelock())
            return LOCKMAN_NO_REMOVE_RELOCK;
        
        // Removes only the first entry equal to token.
        if (cur_tokens.removeElement(token) == false)
        {
            // this should not have happened because we found this
            // very same object in the table. 
            return LOCKMAN_INTERNAL_ERROR;
        }
            
        // Writes back the remaining entries. With SimpleLockManagerImpl an empty list deletes the
        // stored property.
        return setLocksImpl(uri, cur_tokens);
    }

    //-------------------------------------------------------------------------------------
    // helper methods
    //-------------------------------------------------------------------------------------
    static int isLockedByRequester(Vector tokens, LockManRequest requester, LockManCore token)
    {   
        // Compares the LockManRequest argument with each stored LockManCore and copies the first
        // equal entry into the LockManCore argument. Returns 0 on a match, -2000 when nothing
        // matches (also for an empty vector), and -2001 on a null argument.
        if (tokens == null || requester == null || token == null)
            return LOCKMAN_INTERNAL_ERROR;

        Enumeration e = tokens.elements();
        LockManCore ele;
        while (e.hasMoreElements())
        {
            ele = (LockManCore)e.nextElement();
            if (ele.equals(requester) == true)
            {
                token.set(ele);
                return 0;
            }
        }
        return LOCKMAN_FAILURE;
    }

    //-------------------------------------------------------------------------------------
    static int isLockedByRequester(Vector tokens, LockManCore token)
    {   
        // Same search without copying anything. Returns 0 on a match, -2000 for none and -2001 for
        // a null argument.
        if (tokens == null || token == null)
            return LOCKMAN_INTERNAL_ERROR;

        Enumeration e = tokens.elements();
        LockManCore ele;
        while (e.hasMoreElements())
        {
            ele = (LockManCore)e.nextElement();
            if (ele.equals(token) == true)
            {
                return 0;
            }
        }
        return LOCKMAN_FAILURE;
    }
    
    //-------------------------------------------------------------------------------------
    private int createLock(Uri uri, LockManRequest requester, LockManCore token)
    {
        // This runs only when no lock is stored, so the single-entry list overwrites nothing. If
        // the store fails, token is left untouched.
        if (uri == null
            ||
            requester == null
            ||
            token == null)
            return LOCKMAN_INTERNAL_ERROR;
    
        // note that the lock token is created and returned in the token parameter
        LockManCore new_lock_core = new LockManCore(requester, uri);
        Vector new_tokens         = new Vector();
        new_tokens.addElement(new_lock_core);

        int ret;
    
        if ((ret = setLocksImpl(uri, new_tokens)) < 0)
            return ret;

        // lock was created and taken out    
        token.set(new_lock_core);
        // A new lock is never a relock, even when token was reused from an earlier call.
        token.setRelocked(false);
        return LOCKMAN_LOCK_CREATED;
    }

    //--------------------------------------------------------------------------
    protected abstract int getLocksImpl(Uri uri, Vector tokens);
    
    //--------------------------------------------------------------------------
    protected abstract int setLocksImpl(Uri uri, Vector new_tokens);
    
    //--------------------------------------------------------------------------
    public static void main(String args[])
    {
        // Self-test in which each step expects one code: create 2000, same requester 0, other
        // requester -2002, unlock marked as relock 2002 with the lock kept, real unlock 0, then a
        // second unlock 2001 because the lock is gone.
        Uri         req_uri     = new Uri("/index.html");
        Uri         lock_uri    = new Uri("/index2.html");
        
        System.out.println("Uri=" + req_uri.getFullPath());
        
        SubsystemRegistry  registry = new SubsystemRegistry();

        LockManIntf locker     = new SimpleLockManagerImpl();

        // now lock the resource
        int ret;
        LockManRequest requester = new LockManRequest("user.one@mail.example", null, "Write", "Exclusive");
        LockManCore token    = new LockManCore();
        
        System.out.println("Creating a lock on '" + lock_uri + "' with request:\n" + requester);
        
        if ((ret = locker.lock(lock_uri, requester, token)) != LOCKMAN_LOCK_CREATED)
        {
            System.out.println("ERROR: Lock was not created!!!");
            return;
        }
        
        System.out.println("Lock Token returned:\n" + token);

        // lock the resource using the same owner information
        // should tell us that the principal is already holding the lock
        //
        if ((ret = locker.lock(lock_uri, requester, token)) != 0)
        {
            System.out.println("ERROR: Lock was verified to be equal!!!");
            return;
        }
        
        System.out.println("Lock Token returned:\n" + token);

        // lock the resource using different owner information
        // should tell us that resource is locked!!
        //
        if ((ret = locker.lock(lock_uri, new LockManRequest("user.two@mail.example", null, "Write", "Exclusive"), token)) != LOCKMAN_ALREADY_LOCKED)
        {
            System.out.println("ERROR: Lock was incorrectly set!!! Return=" + ret);
            return;
        }

        System.out.println("Lock Token returned:\n" + token);

        // unlock the resource
        //
        token.setRelocked(true);
        // Set by hand so this unlock takes the relock path, which must leave the lock stored for
        // the next step.
        if ((ret = locker.unlock(lock_uri, token)) != LOCKMAN_NO_REMOVE_RELOCK)
        {
            System.out.println("ERROR: Lock was not unlocked!!! Return=" + ret);
            return;
        }

        // unlock the resource
        //
        token.setRelocked(false);
        if ((ret = locker.unlock(lock_uri, token)) != 0)
        {
            System.out.println("ERROR: Lock was not unlocked!!! Return=" + ret);
            return;
        }

        // unlock the resource
        //
        token.setRelocked(false);
        if ((ret = locker.unlock(lock_uri, token)) != LOCKMAN_LOCK_NOT_FOUND)
        {
            System.out.println("ERROR: Lock was not unlocked!!! Return=" + ret);
            return;
        }

    }
}
