package com.soltevo.mobius.server.tasks;

/**
 * A class that represents an action that needs to take place as part of a rollback of a task.
 */
public abstract class RollbackAction {
	
	/**
	 * Rollback this action
	 * @throws RollbackFailedException
	 */
	public abstract void rollback() throws RollbackFailedException;
	
	
	/**
	 * Gets a description of the action
	 * @return A description of the action
	 */
	public abstract String getDescription();

}
