/*
 * Exposes a list of ints kept behind a handle, addressed through iPerfLibJNI, as a java.util
 * sequential list of Integer. AbstractSequentialList builds indexed get, set, add and remove on
 * top of listIterator, whose cursor is a nested Iterator wrapper moved by advance_unchecked and
 * next_unchecked. Every wrapper, list or iterator, carries the handle plus an ownership flag, and
 * delete releases the handle only when that flag is set; finalize calls delete as a fallback.
 */
package com.zentelor.chancellor.helpers.iperf;

import java.util.Collection;
import java.util.NoSuchElementException;

public class IntList extends java.util.AbstractSequentialList<Integer> {
  private transient long swigCPtr;
  /**
   * True when delete must free the handle through iPerfLibJNI rather than only forgetting it.
   */
  protected transient boolean swigCMemOwn;

  protected IntList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IntList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Gives the handle to the caller: ownership is cleared before delete, so delete only zeroes
   * swigCPtr without freeing it. A null argument yields 0, and a wrapper that does not own its
   * handle throws.
   */
  protected static long swigRelease(IntList obj) {
    long ptr = 0;
    if (obj != null) {
      if (!obj.swigCMemOwn)
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      ptr = obj.swigCPtr;
      obj.swigCMemOwn = false;
      obj.delete();
    }
    return ptr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and repeatable: the first call frees an owned handle and zeroes it, so later
   * calls, including the one from finalize, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        iPerfLibJNI.delete_IntList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public IntList(Collection<? extends Integer> c) {
    this();
    // The iterator's add never moves pos, so every element of c is inserted at the same position,
    // the start of the newly created empty list.
    java.util.ListIterator<Integer> i = listIterator(0);
    for (Integer e : c)
      i.add(e);
  }

  public int size() {
    return doSize();
  }

  /**
   * Unboxes e for addLast, so a null element throws NullPointerException.
   */
  public boolean add(Integer e) {
    addLast(e);
    return true;
  }

  public java.util.ListIterator<Integer> listIterator(int index) {
    return new java.util.ListIterator<Integer>() {
      // pos marks the element next would return; last is the element that set and remove act on,
      // or null when none is selected.
      private Iterator pos;
      private Iterator last;

      private java.util.ListIterator<Integer> init(int index) {
        // Valid indexes run from 0 to size inclusive; for a three-element list, index 3 places pos
        // past the last element.
        if (index < 0 || index > size())
          throw new IndexOutOfBoundsException("Index: " + index);
        pos = begin();
        pos = pos.advance_unchecked(index);
        return this;
      }

      public void add(Integer e) {
        // Selects the inserted element, so a following set or remove acts on it.
        last = insert(pos, e);
      }

      public void set(Integer e) {
        if (last == null)
          throw new IllegalStateException();
        last.set_unchecked(e);
      }

      public void remove() {
        if (last == null)
          throw new IllegalStateException();
        IntList.this.remove(last);
        // Clearing last makes a second remove without another move throw IllegalStateException.
        last = null;
      }

      public int previousIndex() {
        return doPreviousIndex(pos);
      }

      public int nextIndex() {
        return doNextIndex(pos);
      }

      public Integer previous() {
        if (previousIndex() < 0)
          throw new NoSuchElementException();
        last = pos;
        pos = pos.previous_unchecked();
        return last.deref_unchecked();
      }

      public Integer next() {
        if (!hasNext())
          throw new NoSuchElementException();
        // Remembers the current position, steps pos forward, then reads the remembered one: on [5,
        // 7] from index 0, next returns 5 and leaves pos at index 1.
        last = pos;
        pos = pos.next_unchecked();
        return last.deref_unchecked();
      }

      public boolean hasPrevious() {
        return previousIndex() != -1;
      }

      public boolean hasNext() {
        return doHasNext(pos);
      }
    }.init(index);
  }

  public IntList() {
    this(iPerfLibJNI.new_IntList__SWIG_0(), true);
  }

  public IntList(IntList other) {
    // Builds from other's handle, passing the wrapper too; the new wrapper owns the handle it gets
    // back.
    this(iPerfLibJNI.new_IntList__SWIG_1(IntList.getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return iPerfLibJNI.IntList_isEmpty(swigCPtr, this);
  }

  public void clear() {
    iPerfLibJNI.IntList_clear(swigCPtr, this);
  }

  /**
   * Each call yields a new owned Iterator wrapper; the list iterator's remove discards it.
   */
  public Iterator remove(Iterator pos_) {
    return new Iterator(iPerfLibJNI.IntList_remove(swigCPtr, this, Iterator.getCPtr(pos_), pos_), true);
  }

  public void removeLast() {
    iPerfLibJNI.IntList_removeLast(swigCPtr, this);
  }

  public void removeFirst() {
    iPerfLibJNI.IntList_removeFirst(swigCPtr, this);
  }

  public void addLast(int x) {
    iPerfLibJNI.IntList_addLast(swigCPtr, this, x);
  }

  public void addFirst(int x) {
    iPerfLibJNI.IntList_addFirst(swigCPtr, this, x);
  }

  private Iterator begin() {
    return new Iterator(iPerfLibJNI.IntList_begin(swigCPtr, this), true);
  }

  public Iterator end() {
    return new Iterator(iPerfLibJNI.IntList_end(swigCPtr, this), true);
  }

  private Iterator insert(Iterator pos_, int x) {
    return new Iterator(iPerfLibJNI.IntList_insert(swigCPtr, this, Iterator.getCPtr(pos_), pos_, x), true);
  }

  public IntList(int n, int val) {
    this(iPerfLibJNI.new_IntList__SWIG_2(n, val), true);
  }

  private int doSize() {
    return iPerfLibJNI.IntList_doSize(swigCPtr, this);
  }

  private int doPreviousIndex(Iterator i) {
    return iPerfLibJNI.IntList_doPreviousIndex(swigCPtr, this, Iterator.getCPtr(i), i);
  }

  private int doNextIndex(Iterator i) {
    return iPerfLibJNI.IntList_doNextIndex(swigCPtr, this, Iterator.getCPtr(i), i);
  }

  private boolean doHasNext(Iterator i) {
    return iPerfLibJNI.IntList_doHasNext(swigCPtr, this, Iterator.getCPtr(i), i);
  }

  /**
   * Each move returns a new owned wrapper instead of changing this one, so old positions stay
   * allocated until delete or finalize reaches them.
   */
  public static class Iterator {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected Iterator(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }

    protected static long getCPtr(Iterator obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }

    protected static long swigRelease(Iterator obj) {
      long ptr = 0;
      if (obj != null) {
        if (!obj.swigCMemOwn)
          throw new RuntimeException("Cannot release ownership as memory is not owned");
        ptr = obj.swigCPtr;
        obj.swigCMemOwn = false;
        obj.delete();
      }
      return ptr;
    }

    @SuppressWarnings("deprecation")
    protected void finalize() {
      delete();
    }

    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          iPerfLibJNI.delete_IntList_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    /**
     * No check is made here; the list iterator calls the unchecked methods only after its own
     * index, hasNext or null tests.
     */
    public void set_unchecked(int value) {
      iPerfLibJNI.IntList_Iterator_set_unchecked(swigCPtr, this, value);
    }

    public Iterator next_unchecked() {
      return new Iterator(iPerfLibJNI.IntList_Iterator_next_unchecked(swigCPtr, this), true);
    }

    public Iterator previous_unchecked() {
      return new Iterator(iPerfLibJNI.IntList_Iterator_previous_unchecked(swigCPtr, this), true);
    }

    public int deref_unchecked() {
      return iPerfLibJNI.IntList_Iterator_deref_unchecked(swigCPtr, this);
    }

    public Iterator advance_unchecked(long steps) {
      return new Iterator(iPerfLibJNI.IntList_Iterator_advance_unchecked(swigCPtr, this, steps), true);
    }
  }

}
