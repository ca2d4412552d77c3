/*
 * Describes a requested lock: who asks, owner info, lock type and scope, plus any lock the
 * requester already holds. The header-based constructor fills in defaults (write, exclusive) and
 * parses the held token through LockManCore.createLockTokensFromHeader. The copy constructor
 * rebuilds a request from an existing lock, as UnlockResourceCmd does to lock again on undo.
 * LockManCore.equals reads the held tokens and fields to decide whether a request matches a lock.
 */
package webdav.lockman;

import java.util.Enumeration;
import java.util.Vector;

import webdav.common.Principal;
import webdav.common.WebDavRequest;

/**
 * class: LockManRequest
 * 	<UL>
 * 		<LI>core locks request information required by the LockManager to generate each lock.
 * 	</UL>
 *
 */
public class LockManRequest
{
	// constructor input includes owner info, a currently held lock token, lock type and lock scope
	// the owner info and lock token define currently held locks; missing type and scope
	// default to write and exclusive
	public LockManRequest(String pstrOwnerInfo, String pstrCurrentLockToken, String pstrLockType, String pstrLockScope)
	{
		this.m_strTimeType = "";
		this.m_strTimeOut =  "";
		// Prints the owner info on every construction, including when it is null.
		System.out.println("Owner-Info: "+pstrOwnerInfo);
		if (pstrOwnerInfo != null)
		{
			// The owner info string supplies both the principal and the owner text. A null owner
			// leaves the principal null, and the request then fails isValid.
			this.m_principal = new Principal(pstrOwnerInfo);
			this.m_strOwnerInfo = new String(pstrOwnerInfo);
		}
		else
		{
			this.m_principal = null;
			this.m_strOwnerInfo = "";
		}
		if (pstrLockType != null)
		{
			this.m_strLockType = new String(pstrLockType);
		}
		else
		{
			// Only a null argument gets the default. An empty string is kept as it is and later
			// fails isValid.
			this.m_strLockType = WebDavRequest.HEADER_LOCK_TYPE_WRITE;
		}
		if (pstrLockScope != null)
		{
			this.m_strLockScope = new String(pstrLockScope);
		}
		else
		{
			this.m_strLockScope = WebDavRequest.HEADER_LOCK_SCOPE_EXCL;
		}
		// Parsing runs even when the owner or token is null. The result is then an empty vector
		// rather than null.
		this.m_vecCurrentlyHeldLockTokens = LockManCore.createLockTokensFromHeader(pstrOwnerInfo, pstrCurrentLockToken);
	}
	public LockManRequest(LockManCore lm_core)
	{
		// Copy constructor: the time fields are copied too, while the held-token list keeps its
		// empty initial value.
		this.m_principal = new Principal(lm_core.getPrincipal());
		this.m_strOwnerInfo = new String(lm_core.getOwnerInfo());
		this.m_strLockType = new String(lm_core.getLockType());
		this.m_strLockScope = new String(lm_core.getLockScope());
		this.m_strTimeType = new String(lm_core.getTimeType());
		this.m_strTimeOut =  new String(lm_core.getTimeout());
	}
	//  getters
	public Principal getPrincipal()
	{
		return(this.m_principal);
	}
	public String getOwnerInfo()
	{
		return(this.m_strOwnerInfo);
	}
	public String getLockType()
	{
		return(this.m_strLockType);
	}
	public String getLockScope()
	{
		return(this.m_strLockScope);
	}
	public String getTimeType()
	{
		return(this.m_strTimeType);
	}
	public String getTimeout()
	{
		return(this.m_strTimeOut);
	}
	public Vector getLockTokens()
	{
		return(this.m_vecCurrentlyHeldLockTokens);
	}
	// additional support functions
	public boolean isValid()
	{
		// Prints the whole request, including every held token, each time validity is checked.
		System.out.println(toString());
		// Unlike LockManCore.isValid, this also requires a non-empty type and scope.
		if ((this.m_principal == null) || (this.m_principal.toString().equals("")) ||
			(this.m_strOwnerInfo.equals("")) ||
			(this.m_strLockType.equals("")) ||
			(this.m_strLockScope.equals("")))
		{
			return(false);
		}
		else
			return(true);
	}
	public String toString()
	{
		String strPrincipal = "";  // principal may not be set
		if (this.m_principal != null)
			strPrincipal = this.m_principal.toString();
		String strRet = new StringBuffer("LockManRequest:\n")
				.append("  Principal  = ")
				.append(strPrincipal)
				.append("\n")
				.append("  Owner-Info = ")
				.append(this.m_strOwnerInfo)
				.append("\n")
				.append("  LockType   = ")
				.append(this.m_strLockType)
				.append("\n")
				.append("  LockScope  = ")
				.append(this.m_strLockScope)
				.append("\n\n")
				.append("  Currently held lock tokens:\n")
				.toString();
		// Each held lock is appended through LockManCore.toString, which rebuilds that lock's
		// token from its fields first.
		Enumeration lock_token_enum = this.m_vecCurrentlyHeldLockTokens.elements();
		while (lock_token_enum.hasMoreElements())
		{
			LockManCore lm_core = (LockManCore)lock_token_enum.nextElement();
			strRet = new StringBuffer(strRet)
					.append("  ")
					.append(lm_core)
					.toString();
		}
		return (strRet);
	}
	
	private Principal m_principal;
	private String m_strOwnerInfo;
	private String m_strLockType;
	private String m_strLockScope;
	private String m_strTimeType;
	private String m_strTimeOut;
	/**
	 * Initialized here so that the copy constructor, which never assigns it, leaves an empty list
	 * rather than null.
	 */
	private Vector m_vecCurrentlyHeldLockTokens = new Vector();
		
}
