/*
 * ArrayList that re-sorts its whole contents ascending after every add, addAll or set. It uses the
 * given comparator or, when there is none, the elements' natural order. Inserts at a chosen
 * position throw UnsupportedOperationException. sortDescending and reverse reorder the list in
 * place, but the next add, addAll or set restores ascending order.
 */
package com.baidu.blink.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * 添加或修改元素后自动排序的列表.
 * 支持顺序、倒序、反转.
 * 
 */
public class SortedList<T> extends ArrayList<T> {
	private static final long serialVersionUID = -6558751495198829074L;
	final private Comparator<T> comparator;
	
	/**
	 * 自定义该正列比较器
	 * @param comparator
	 */
	public SortedList(Comparator<T> comparator) {
		this.comparator = comparator;
	}
	
	public SortedList(Comparator<T> comparator, Collection<? extends T> collection) {
		this.comparator = comparator;
		// comparator is assigned first because the overriding addAll sorts with it right away.
		addAll(collection);
	}
	
	/**
	 * 升序正列 
	 */
	@SuppressWarnings("unchecked")
	public SortedList() {
		// With no comparator, the elements must be mutually Comparable, or Arrays.sort throws
		// ClassCastException when the list is sorted.
		comparator = null;
	}
	
	@SuppressWarnings("unchecked")
	public SortedList(Collection<? extends T> collection) {
		comparator = null;
		addAll(collection);
	}

	@Override
	public void add(int location, T object) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean add(T object) {
		boolean changed = super.add(object);
		sortAscending();
		return changed;
	}

	@Override
	public boolean addAll(Collection<? extends T> collection) {
		boolean changed = super.addAll(collection);
		sortAscending();
		return changed;
	}

	public boolean addAll(T[] array) {
		boolean changed = super.addAll(Arrays.asList(array));
		sortAscending();
		return changed;
	}

	@Override
	public boolean addAll(int location, Collection<? extends T> collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public T set(int location, T object) {
		// Returns the element previously at location; after the sort, the new object may sit at a
		// different index.
		T health = super.set(location, object);
		sortAscending();
		return health;
	}

	protected void clear(List<T> list) {
		clear();
		// Refills through super.addAll, because the overriding addAll would re-sort ascending,
		// call back into this method and undo a descending sort or reverse.
		super.addAll(list);
	}

	public T getFirst() {
		// getFirst and getLast throw IndexOutOfBoundsException on an empty list.
		return get(0);
	}
	public T getLast() {
		return get(size() - 1);
	}

	@SuppressWarnings("unchecked")
	public void sortAscending() {
		// A one-element list is already ordered; an empty list passes this check and sorts as a
		// no-op.
		if (this.size() != 1) {
			if (comparator != null) {
				// Sorts a copy, then refills this list from it through clear(List).
				ArrayList<T> clone = new ArrayList<T>(this);
				Collections.sort(clone, comparator);
				clear(clone);
			} else {
				Object[] clone = toArray();
				Arrays.sort(clone);
				clear((List<T>) Arrays.asList(clone));
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void sortDescending() {
		if (this.size() != 1) {
			if (comparator != null) {
				ArrayList<T> clone = new ArrayList<T>(this);
				Collections.sort(clone, Collections.reverseOrder(comparator));
				clear(clone);
			} else {
				Object[] clone = toArray();
				Arrays.sort(clone, Collections.reverseOrder());
				clear((List<T>) Arrays.asList(clone));
			}
		}
	}
	public void reverse() {
		if (this.size() != 1) {
			ArrayList<T> clone = new ArrayList<T>(this);
			Collections.reverse(clone);
			clear(clone);
		}
	}
}
