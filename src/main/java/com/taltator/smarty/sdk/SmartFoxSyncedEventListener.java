/*
 * Wraps an IEventListener so each SmartFox event is dispatched on the event loop. The calling
 * thread blocks until that dispatch finishes, and any SFSException from the wrapped listener is
 * rethrown to the caller. The caller posts a runnable while holding the shared lock, then waits on
 * it. The runnable takes the same lock, dispatches, sets a done flag and notifies.
 */
package com.taltator.smarty.sdk;

import com.taltator.smarty.sdk.internal.utils.EventLoop;
import com.smartfoxserver.v2.exceptions.SFSException;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;

class SmartFoxSyncedEventListener implements IEventListener {
    private IEventListener eventListener;
    private EventLoop.Handler handler;
    /**
     * Exception from the latest wrapped dispatch. It is kept in a field because the runnable
     * cannot return it, and it is cleared at the start of each dispatch.
     */
    private SFSException sfsException;
    private Object lock;

    public SmartFoxSyncedEventListener(EventLoop.Handler handler, IEventListener eventListener) {
        this.eventListener = eventListener;
        this.handler = handler;
        this.lock = new Object();
    }

    @Override
    public void dispatch(final BaseEvent baseEvent) throws SFSException {
        sfsException = null;
        // A one-element array, so the anonymous runnable can set a flag that a final local boolean
        // could not change.
        final boolean[] dispatched = new boolean[1];
        // hand the event to the event loop and block until it has been dispatched there
        synchronized (lock) {
            // Posted while holding the lock, so the runnable cannot enter its synchronized block
            // until this thread releases the lock in wait, and its notifyAll cannot be missed.
            handler.postEvent(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        try {
                            eventListener.dispatch(baseEvent);
                        } catch (SFSException e) {
                            sfsException = e;
                        }
                        dispatched[0] = true;
                        lock.notifyAll();
                    }
                }
            });
            try {
                // wait() may also return before the runnable has run.
                while (!dispatched[0]) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait as an SFSException, but the posted runnable is not
                // withdrawn and may still dispatch later.
                throw new SFSException(e);
            }
        }
        if (sfsException != null) {
            throw sfsException;
        }
    }
}
