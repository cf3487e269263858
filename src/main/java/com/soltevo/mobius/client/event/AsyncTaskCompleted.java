/*
 * Declares the one field a task-completed event carries: an AsyncTask.
 */
package com.soltevo.mobius.client.event;

import com.soltevo.mobius.client.utils.AsyncTask;

public class AsyncTaskCompleted {

    AsyncTask task;
}
