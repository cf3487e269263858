package com.soltevo.mobius.server.tasks;

import com.soltevo.mobius.server.i18n.MessageKey;
import com.soltevo.mobius.server.i18n.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * The Task class enables the server to make its operations "Transactional",
 * that is have the ability to be rolled back should some error occur during
 * the execution of the operation.
 */
public class Task {
	private static final Logger logger = Logger.getLogger(Task.class.getName());	
	private static String className = Task.class.getSimpleName();

	/**
	 * Actions are kept and rolled back in the order they were added, not in reverse.
	 */
	private final List<RollbackAction> rollbackActions = new ArrayList<RollbackAction>();
	private final String name;
	private final String description;

    /**
     * Creates a new Task with the provided name and description.
     * @param name
     * @param description
     */
    public Task(String name, String description) {
        this.name = name;
        this.description = description;
    }
    
    /**
     * Creates a new Task with the provided name and description, using message localization.
     * @param name
     * @param description
     */
    public Task(MessageKey name, MessageKey description) {
        // Both keys are resolved to text once, here, not at logging time.
        this(Messages.getString(name), Messages.getString(description));
    }
	
	/**
	 * Adds a rollback action to this task so that the rollback operation can reverse the effects
	 * of this task.  It is assumed the that order this call is called in is the order in which the
	 * rollbacks will be performed.  Call this method every time a rollback action is needed to 
	 * reverse some action taken in the multi-step task
	 * @param rollbackAction
	 */
	public synchronized void addRollbackAction(RollbackAction rollbackAction) {
		this.rollbackActions.add(rollbackAction);
	}
	
	/**
	 * Removes a rollback action from this task.
	 * @param rollbackAction
	 */
	public void removeRollbackAction(RollbackAction rollbackAction) {
		// Removes only the first equal entry, so an action added twice is still rolled back once.
		this.rollbackActions.remove(rollbackAction);
	}
	
	/**
	 * Rollback all of the actions performed with this task 
	 */
	public void rollback() throws RollbackFailedException {
		logger.entering(className, "rollback", "Beginning rollback of task " + this.name + ":" + this.description);
		logger.fine("rollback actions for task " + this.name + " = " + this.rollbackActions);
		
		for (RollbackAction action : rollbackActions) {
			action.rollback();	
		}
		
		logger.exiting(className, "rollback");
	}
	


}
