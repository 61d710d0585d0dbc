package common.util.rif;

import com.devexperts.util.Validate;

/**
 * Holds invocation listeners in a copy-on-write array so notification can iterate without holding
 * the lock.
 */
public class InvocationEventsProvider {
    
    private final Object mutex = new Object();
    
    /**
     * Replaced, never mutated, so a snapshot taken under the mutex stays consistent while
     * listeners are added or removed.
     */
    private InvocationListener[] listeners = new InvocationListener[0];
    
    /**
     * Registers a new listener.
     * @param listener new listener which will be registered.
     * @throws IllegalArgumentException if listener is null.
     */
    public void addInvocationListener(InvocationListener listener) {
        // Duplicates are allowed; adding the same listener twice makes it notified twice.
        Validate.notNull(listener, "listener is null");
        synchronized (mutex) {
            InvocationListener[] newListeners = new InvocationListener[listeners.length + 1];
            System.arraycopy(listeners, 0, newListeners, 0, listeners.length);
            newListeners[listeners.length] = listener;
            listeners = newListeners;
        }
    }
    
    /**
     * Unregisters old listener.
     * @param listener old listener which will be unregistered.
     * @return <tt>false</tt> if the given listener was not found.
     * @throws IllegalArgumentException if listener is null.
     */
    public boolean removeInvocationListener(InvocationListener listener) {
        Validate.notNull(listener, "listener is null");
        synchronized (mutex) {
            int index = -1;
            // The loop does not stop at the first match, so with duplicates the last matching
            // entry is removed, one per call.
            for (int i = 0; i < listeners.length; i++)
                if (listeners[i] == listener || listeners[i].equals(listener))
                    index = i;
            if (index == -1) // listener not found
                return false;
            InvocationListener[] newListeners = new InvocationListener[listeners.length - 1];
            System.arraycopy(listeners, 0, newListeners, 0, index);
            System.arraycopy(listeners, index + 1, newListeners, index, listeners.length - index - 1);
            listeners = newListeners;
            return true;
        }
    }
    
    /**
     * Notify all listeners about method invocation.
     * @param target invocation target object.
     * @param request method request object.
     * @param method method which will be invoked.
     */
    void distributeBeforeInvocation(InvocationTarget target, Request request, java.lang.reflect.Method method) {
        // Local snapshot; listeners added or removed during notification affect only later calls.
        InvocationListener[] listeners;
        synchronized (mutex) {
            listeners = this.listeners;
        }
        // Each listener is isolated: any Throwable it throws is discarded so the rest are still
        // notified and the invocation proceeds.
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].beforeInvocation(target, request, method);
            } catch (Throwable t) {
                // eat exceptions from listeners
            }
        }
    }

    /**
     * Notify all listeners about completed method invocation.
     * @param target invocation target object.
     * @param request method request object.
     * @param method method which was invoked.
     * @param response method response object.
     * @param exception method exception if occurred.
     */
    void distributeAfterInvocation(InvocationTarget target, Request request, java.lang.reflect.Method method,
        Response response, Throwable exception)
    {
        InvocationListener[] listeners;
        synchronized (mutex) {
            listeners = this.listeners;
        }
        // Same snapshot and exception isolation as distributeBeforeInvocation.
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].afterInvocation(target, request, method, response, exception);
            } catch (Throwable t) {
                // eat exceptions from listeners
            }
        }
    }
    
}
