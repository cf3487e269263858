package com.soltevo.mobius.client.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HasHandlers;
import com.soltevo.mobius.client.utils.AsyncTask;

/**
 * Fired when a background task has left the PENDING state, whether it succeeded or failed.
 */
public class AsyncTaskCompletedEvent extends GwtEvent<AsyncTaskCompletedEvent.AsyncTaskCompletedHandler> {

    /**
     * Handler of AsyncTaskCompletedEvent events.
     */
    public interface AsyncTaskCompletedHandler extends EventHandler {

        void onAsyncTaskCompleted(AsyncTaskCompletedEvent event);
    }

    private static final Type<AsyncTaskCompletedHandler> TYPE = new Type<AsyncTaskCompletedHandler>();

    /**
     * Fires an AsyncTaskCompletedEvent on all registered handlers in the handler source.
     *
     * @param source The source of the handlers
     */
    public static void fire(HasHandlers source, AsyncTask task) {
        source.fireEvent(new AsyncTaskCompletedEvent(task));
    }

    /**
     * Gets the type used to register this event.
     *
     * @return The type used to register this event.
     */
    public static Type<AsyncTaskCompletedHandler> getType() {
        return TYPE;
    }

    AsyncTask task;

    /**
     * Creates a new event.
     */
    public AsyncTaskCompletedEvent(AsyncTask task) {
        this.task = task;
    }

    @Override
    public Type<AsyncTaskCompletedHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(AsyncTaskCompletedHandler handler) {
        handler.onAsyncTaskCompleted(this);
    }
}
