/*
 * Walks a NodeList's linked nodes while holding the list's lock for each step. Each advance
 * records both the next node and its item, so next() returns the value seen at that moment even if
 * the node is cleared later. A node whose item is null counts as removed and is skipped, and
 * remove() unlinks the last returned node through the list.
 */
package app.cache;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.ReentrantLock;

import loader.ImageLoader;

public final class NodeIterator implements Iterator {
    public ImageLoader lastReturned;
    public ImageLoader nextNode;
    public Object nextValue;
    public final NodeList sourceCache;
    public final NodeList cache;

    public NodeIterator(NodeList cache) {
        this.cache = cache;
        this.sourceCache = cache;
        ReentrantLock lock = cache.lock;
        lock.lock();
        try {
            nextNode = cache.first;
            // An empty list leaves both fields null, so hasNext() is false straight away.
            nextValue = nextNode == null ? null : nextNode.item;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final boolean hasNext() {
        return nextNode != null;
    }

    @Override
    public final Object next() {

        ImageLoader p = nextNode;
        if (p == null) throw new NoSuchElementException();
        lastReturned = p;
        // x was captured under the lock during the previous advance, so it is returned even if
        // p.item has since become null.
        Object x = nextValue;
        ReentrantLock lock2 = sourceCache.lock;
        lock2.lock();
        try {
            ImageLoader e = nextNode;
            ImageLoader s;
            // Skip removed nodes; a node linked to itself was unlinked, so restart from the head.
            for (;;) {
                s = (ImageLoader) e.next;
                if (s == null) {
                    s = null;
                    break;
                }
                Object v = s.item;
                if (v != null) break;
                if (s == e) {
                    s = NodeIterator.this.cache.first;
                    break;
                }
                e = s;
            }
            nextNode = s;
            nextValue = (s == null) ? null : s.item;
        } finally {
            lock2.unlock();
        }
        return x;
    }

    @Override
    public final void remove() {
        ImageLoader p = lastReturned;
        if (p == null) throw new IllegalStateException();
        lastReturned = null;
        NodeList lock1 = sourceCache;
        ReentrantLock lock = lock1.lock;
        lock.lock();
        try {
            // A null item means the node was already removed, so it is not unlinked a second time.
            if (p.item != null) lock1.unlink(p);
        } finally {
            lock.unlock();
        }
    }
}
