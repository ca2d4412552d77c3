/*
 * Status constants shared by the lock manager classes. Failures are negative, starting at -1001
 * and covering database read, open, write and close failures, while success and lock-state results
 * are positive. These codes are separate from those in LockManIntf, where success is 0 rather than
 * 1.
 */
package webdav.lockman;

/**
 * Interface: LockManErrorCode
 * 	<UL>
 * 		<LI>status codes shared by the LockManager classes.
 * 	</UL>
 */
 
public interface LockManErrorCode
{
	static final boolean debug = true;
	// status codes
	static final int LockMan_SUCCESS = 1;
	static final int LockMan_FAILURE = -1001;
	static final int LockMan_INTERNAL_ERROR = -1002;
	static final int BAD_FORMAT_REC = -1003;
	static final int DB_READ_FAIL = -1004;
	static final int DB_OPEN_FAIL = -1005;
	static final int DB_WRITE_FAIL = -1006;
	static final int DB_CLOSE_FAIL = -1007;
	static final int DB_REC_NOT_FOUND = -1008;
	static final int UNKNOWN_ACTION = -1009;
	static final int IsLocked = 1012;
	static final int NotLocked = 1013;
	static final int ACCESS_VIOLATION = 1010;
	static final int ALREADY_LOCK = 1011;
	static final int LOCK_SUCCESS = 1014;
	static final int UNLOCK_SUCCESS = 1015;
}
