/*
 * Keeps an ordered list of distinct listeners and calls a Notifier on each, front to back or back
 * to front. The loop cursor and end live in fields so that removeListener, called from inside a
 * notification, can shift them and the pass neither skips nor repeats a listener.
 */
package com.taltator.smarty.sdk.internal.utils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Listeners<T> {

    private static final Logger logger = LoggerFactory.getLogger(Listeners.class);
    private List<T> listeners = new ArrayList<>();
    private boolean notifying;
    private boolean notifyingInOrder;
    private int notifyingIdx;
    private int notifyingEndIdx;


    /**
     * New listeners are appended, so they lie beyond the range the running pass visits in either
     * direction and are first called in the next pass.
     */
    public void addListener(T listener) {
        if (!containsListener(listener)) {
            if (notifying && notifyingInOrder) {
                //Empty
            }
            logger.trace("Add listener: {}", listener);
            listeners.add(listener);
        } else {
            logger.error("Listener is already added. listener: {}", listener);
        }
    }


    public void removeListener(T listener) {
        int idx = listeners.indexOf(listener);
        if (idx != -1) {
            if (notifying) {
                if (notifyingInOrder) {
                    // Forward example: while notifying B at index 1 of A,B,C,D, removing A or B
                    // drops the cursor to 0, and the loop step then lands on C. The end index
                    // always drops by one.
                    if (idx <= notifyingIdx) {
                        notifyingIdx -= 1;
                    }
                    notifyingEndIdx -= 1;
                } else {
                    // Reverse example: the cursor is one past the current listener. While
                    // notifying D with cursor 4 in A,B,C,D, removing B lowers the cursor to 3, and
                    // the step to 2 then calls C. Removing D itself needs no change.
                    if (idx < notifyingIdx - 1) {
                        notifyingIdx -= 1;
                    }
                }
            }
            logger.trace("Remove listener: {}, idx: {}", listener, idx);
            listeners.remove(idx);
        } else {
            logger.error("Listener is already removed. listener: {}", listener);
        }
    }


    public boolean containsListener(T listener) {
        return listeners.contains(listener);
    }


    public void notifyListeners(Notifier<T> notifier) {
        if (notifier != null) {
            notifying = true;
            notifyingInOrder = true;
            for (notifyingIdx = 0, notifyingEndIdx = listeners.size(); notifyingIdx < notifyingEndIdx; notifyingIdx++) {
                T listener = listeners.get(notifyingIdx);
                logger.trace("Notify listener: {}, idx: {}", listener, notifyingIdx);
                notifier.notify(listener);
            }
            notifying = false;
        }
    }


    public void notifyListenersInReverse(Notifier<T> notifier) {
        if (notifier != null) {
            notifying = true;
            notifyingInOrder = false;
            for (notifyingIdx = listeners.size(), notifyingEndIdx = 0; notifyingIdx > notifyingEndIdx; notifyingIdx--) {
                T listener = listeners.get(notifyingIdx - 1);
                logger.trace("Notify listener: {}, idx: {}", listener, notifyingIdx - 1);
                notifier.notify(listener);
            }
            notifying = false;
        }
    }


    public interface Notifier<T> {

        void notify(T listener);

    }

}
