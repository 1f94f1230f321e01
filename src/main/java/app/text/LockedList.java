package app.text;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A list that can be locked with a re-entrant lock for thread safety before accessing the items.
 */
public final class LockedList {
    
    /**
     * Guards items; the list itself does no locking, so all access goes through this lock.
     */
    public final ReentrantLock lock = new ReentrantLock();
    
    public List items;
    
    public LockedList(List list) {
        // Keeps the caller's list itself, so changes through either reference are shared.
        items = list;
    }
    
}
