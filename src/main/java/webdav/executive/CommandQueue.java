package webdav.executive;

import java.util.Enumeration;
import java.util.Vector;

/**
 *	The CommandQueue class runs batches of commands in order.
 *	Specified commands may support the rollback model.  If a
 *	command fails and that command specified it should be 
 *	rolled back on failure, all previous commands are rolled
 *	back in reverse order.
 */
public class CommandQueue {

	private static final int DIR_FORWARD = 1;
	private static final int DIR_BACKWARD = -1;

	/**
	 * These are parallel vectors: element i of vecUndoOnFailure is the rollback flag for command
	 * i. add keeps them in step.
	 */
	private Vector
		vecCommands			= new Vector(),
		vecUndoOnFailure	= new Vector();

	public CommandQueue() {
		super();
	}

	/**
	 *	Adds a command to the queue
	 *
	 *	@param cmdToQueue is the Command to be added.
	 *	@param bUndoOnFailure specifies whether the previous 
	 *		commands should be rolled back if this command fails.
	 */
	public void add(Command cmdToQueue, boolean bUndoOnFailure) {

		//---Add the enqueued items
		vecCommands.addElement(cmdToQueue);
		vecUndoOnFailure.addElement( new Boolean(bUndoOnFailure) );
	}

	/**
	 *	Begins execution of the commands in order.
	 *
	 *	@return Final status code
	 */
	public int execute() {

		//---Loop through item at a time
		int
			nFinalStatus	= 0,
			nDirection		= DIR_FORWARD,
			nCurrCmd		= 0,
			nQueueSize		= vecCommands.size();

		// Going forward this stops after the last command. Going back it stops after index 0.
		// Rollback starts with the command before the failing one, because the index moves before
		// the next pass.
		while ( nCurrCmd >= 0 && nCurrCmd < nQueueSize ) {

			Command cmdCurr = (Command) vecCommands.elementAt(nCurrCmd);

			if ( nDirection == DIR_FORWARD ) {

				//---Do the current method
				nFinalStatus = cmdCurr.Do();
				System.err.println( "  " + cmdCurr.getClass().getName() + " returned " + nFinalStatus );

				// A negative status without the rollback flag does not stop the queue. Later
				// commands still run, and their status replaces this one.
				if ( nFinalStatus < 0 && ((Boolean) vecUndoOnFailure.elementAt(nCurrCmd)).booleanValue() ) {
					//---Begin rollback!!
					nDirection = DIR_BACKWARD;
					System.err.println( "  ==> ROLLBACK!" );
				}
			} else {

				//---Undo the current method
				cmdCurr.UnDo();
			}

			//---Move in the correct direction
			nCurrCmd += nDirection;
		}

		// After a rollback this is the failing command's code. UnDo results are not returned.
		return nFinalStatus;
	}

	public Enumeration elements() {
		return vecCommands.elements();
	}

// The main program for the CommandQueue class
	public static void main(String[] args) {
	}
}
