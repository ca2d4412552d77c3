package webdav.executive;

/**
 *	The command class is the base class for all commands
 *	which can be transacted.  Each subclass must implement
 *	the DoImpl and the UnDoImpl functions to perform these
 *	tasks for each specific command.  The CommandQueue class
 *	provides a means of running batches of commands which
 *	execute and rollback as a single unit.
 */
public abstract class Command {

	protected int	nNativeReturnCode		= 0;
	protected int	nNativeUndoReturnCode	= 0;

	/**
	 *	The Do() function begins execution of the command
	 *
	 *	@return DoImpl execution status
	 */
	public int Do() {

		// The code is kept so UnDo can tell whether Do committed. A negative value means failure.
		nNativeReturnCode = DoImpl();
		return nNativeReturnCode;
	}

	/**
	 *	The UnDo() function rolls back any changes that the
	 *	Do() function may have executed
	 *
	 *	@return UnDoImpl execution status
	 */
	public int UnDo() {

		//---Don't try to rollback if nothing was committed!
		if ( nNativeReturnCode >= 0 ) {
			// A command whose Do returned a negative code is never undone. UnDo then returns the
			// previous undo code, which is 0 if UnDoImpl never ran.
			nNativeUndoReturnCode = UnDoImpl();
		}

		return nNativeUndoReturnCode;
	}

	/**
	 *	@return status of the last DoImpl() call
	 */
	public int getReturnCode() {
		return nNativeReturnCode;
	}

	/**
	 *	@return status of the last UnDoImpl() call
	 */
	public int getUndoReturnCode() {
		return nNativeUndoReturnCode;
	}

	/**
	 *	The DoImpl function performs the task of this command.
	 */
	protected abstract int	DoImpl();

	/**
	 *	The UnDoImpl function reverses this command.
	 */
	protected abstract int	UnDoImpl();
}
