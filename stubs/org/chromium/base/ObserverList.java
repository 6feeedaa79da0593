// Stands in for Chromium's org.chromium.base.ObserverList (host browser): a plain list of observers.
package org.chromium.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A list of observers, each at most once, iterable while observers are added or removed.
 */
public class ObserverList<E> implements Iterable<E> {

    /**
     * The iterator rewindableIterator returns (nothing here rewinds it).
     */
    public interface RewindableIterator<E> extends Iterator<E> {
    }

    private final List<E> mObservers = new ArrayList<>();

    /**
     * The number of observers in the list.
     */
    public int mCount;

    /**
     * Adds the observer unless it is null or already present.
     *
     * @return true when it was added
     */
    public boolean addObserver(E obs) {
        if (obs == null || mObservers.contains(obs)) {
            return false;
        }
        mObservers.add(obs);
        mCount++;
        return true;
    }

    /**
     * Removes the observer.
     *
     * @return true when it was present
     */
    public boolean removeObserver(E obs) {
        if (obs == null || !mObservers.remove(obs)) {
            return false;
        }
        mCount--;
        return true;
    }

    /**
     * Removes every observer.
     */
    public void clear() {
        mObservers.clear();
        mCount = 0;
    }

    public boolean isEmpty() {
        return mCount == 0;
    }

    @Override
    public Iterator<E> iterator() {
        return new ObserverListIterator();
    }

    public RewindableIterator<E> rewindableIterator() {
        return new ObserverListIterator();
    }

    /**
     * Walks a snapshot of the list, skipping observers removed meanwhile.
     */
    private class ObserverListIterator implements RewindableIterator<E> {
        private final List<E> mSnapshot = new ArrayList<>(mObservers);
        private int mIndex;

        @Override
        public boolean hasNext() {
            while (mIndex < mSnapshot.size() && !mObservers.contains(mSnapshot.get(mIndex))) {
                mIndex++;
            }
            return mIndex < mSnapshot.size();
        }

        @Override
        public E next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            return mSnapshot.get(mIndex++);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
