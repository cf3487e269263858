package com.soltevo.mobius.server.tasks;

import com.soltevo.mobius.server.util.VSCException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents a class that supports transactional operations 
 */
public class Transactional {
	private final static Logger logger = Logger.getLogger(Transactional.class.getName());
	private static String className = Transactional.class.getSimpleName();
	
	
	/**
	 * Rolls back the provided task and throws an {@link VSCException} with the provided
	 * error message.
	 * 
	 * This method should ONLY be called in a catch block.
	 * @param task The task to roll back
	 * @param message The message of the VSCException that will be thrown
	 * @throws VSCException
	 */
	public void rollback(Task task, String message) throws VSCException {
		rollback(task, message, null);
	}

	/**
	 * Rolls back the provided task and throws an {@link VSCException} with the provided
	 * error message and the cause of this failure.  
	 * 
	 * This method should ONLY be called in a catch block.
	 * @param task The task to roll back
	 * @param message The message of the VSCException that will be thrown
	 * @param e The cause of this failure
	 * @throws VSCException
	 */
	public void rollback(Task task, String message, Exception e) throws VSCException {
		// Always ends by throwing a VSCException; it never returns normally.
		logger.entering(className, "rollback", new Object[] {task, message, e});

		if (e != null) e.printStackTrace();
		
		// Attempt to rollback the task
		try {
			task.rollback();
		} catch (Exception e2) {
			// Any exception from the rollback, runtime ones included, is added to the message so
			// the original failure stays the cause. Example: "Clone failed" becomes "Clone failed
			// **Rollback did not complete successfully**: " plus the rollback error's message.
			logger.log(Level.SEVERE, "Rollback of task failed.", e2);
			message += " **Rollback did not complete successfully**: " + e2.getMessage();
		}
		
		VSCException throwing = null;
	
		// With no cause given, the thrown exception has none.
		if (e == null) {
			throwing = new VSCException(message);
		} else {
			throwing = new VSCException(message, e);
		}
		
		logger.throwing(className, "rollback", throwing);
		throw throwing;
	}
	
	
}
