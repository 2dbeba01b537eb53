package com.baidu.tuan.core.util;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A priority queue whose elements may change their priority while they wait: the head is chosen
 * by the comparator when it is taken (least first, as in a PriorityBlockingQueue), not when the
 * element was added. Thread-safe.
 */
public class DynamicPriorityBlockingQueue<E> extends AbstractQueue<E> {

    private final List<E> items;

    private final Comparator<? super E> comparator;

    public DynamicPriorityBlockingQueue(int initialCapacity, Comparator<? super E> comparator) {
        this.items = new ArrayList<E>(initialCapacity);
        this.comparator = comparator;
    }

    @Override
    public synchronized boolean offer(E e) {
        if (e == null) {
            throw new NullPointerException();
        }
        return items.add(e);
    }

    private int headIndex() {
        int best = -1;
        for (int i = 0; i < items.size(); i++) {
            if (best < 0 || comparator.compare(items.get(i), items.get(best)) < 0) {
                best = i;
            }
        }
        return best;
    }

    @Override
    public synchronized E poll() {
        int i = headIndex();
        return i < 0 ? null : items.remove(i);
    }

    @Override
    public synchronized E peek() {
        int i = headIndex();
        return i < 0 ? null : items.get(i);
    }

    @Override
    public synchronized boolean remove(Object o) {
        return items.remove(o);
    }

    @Override
    public synchronized Iterator<E> iterator() {
        return new ArrayList<E>(items).iterator();
    }

    @Override
    public synchronized int size() {
        return items.size();
    }
}
