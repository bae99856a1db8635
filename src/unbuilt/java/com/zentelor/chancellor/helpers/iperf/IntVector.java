/*
 * Exposes an int vector held behind a handle, addressed through iPerfLibJNI, as a random-access
 * java.util list of Integer. Each List method forwards to a private do* call on the handle, and
 * structural changes bump modCount so AbstractList's iterators can detect them. delete frees the
 * handle only when swigCMemOwn is set, and swigRelease hands it to the caller after clearing that
 * flag.
 */
package com.zentelor.chancellor.helpers.iperf;

public class IntVector extends java.util.AbstractList<Integer> implements java.util.RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IntVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IntVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(IntVector obj) {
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
        iPerfLibJNI.delete_IntVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public IntVector(int[] initialElements) {
    this();
    // A null array throws NullPointerException here; otherwise space for all elements is requested
    // before they are appended in array order.
    reserve(initialElements.length);

    for (int element : initialElements) {
      add(element);
    }
  }

  public IntVector(Iterable<Integer> initialElements) {
    this();
    // Each element is unboxed, so a null entry throws NullPointerException after the earlier ones
    // were already added.
    for (int element : initialElements) {
      add(element);
    }
  }

  public Integer get(int index) {
    return doGet(index);
  }

  public Integer set(int index, Integer e) {
    // Unboxes e, so setting null throws NullPointerException.
    return doSet(index, e);
  }

  public boolean add(Integer e) {
    // Counting the change lets AbstractList iterators fail with ConcurrentModificationException if
    // the vector grows during iteration; set leaves modCount alone since the size does not change.
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, Integer e) {
    modCount++;
    doAdd(index, e);
  }

  public Integer remove(int index) {
    modCount++;
    return doRemove(index);
  }

  /**
   * AbstractList calls this when a subList range is cleared; the range runs from fromIndex
   * inclusive to toIndex exclusive.
   */
  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  public IntVector() {
    this(iPerfLibJNI.new_IntVector__SWIG_0(), true);
  }

  public IntVector(IntVector other) {
    this(iPerfLibJNI.new_IntVector__SWIG_1(IntVector.getCPtr(other), other), true);
  }

  public long capacity() {
    return iPerfLibJNI.IntVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    iPerfLibJNI.IntVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return iPerfLibJNI.IntVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    iPerfLibJNI.IntVector_clear(swigCPtr, this);
  }

  public IntVector(int n, int value) {
    this(iPerfLibJNI.new_IntVector__SWIG_2(n, value), true);
  }

  private int doSize() {
    return iPerfLibJNI.IntVector_doSize(swigCPtr, this);
  }

  private void doAdd(int x) {
    iPerfLibJNI.IntVector_doAdd__SWIG_0(swigCPtr, this, x);
  }

  private void doAdd(int index, int x) {
    iPerfLibJNI.IntVector_doAdd__SWIG_1(swigCPtr, this, index, x);
  }

  private int doRemove(int index) {
    return iPerfLibJNI.IntVector_doRemove(swigCPtr, this, index);
  }

  private int doGet(int index) {
    return iPerfLibJNI.IntVector_doGet(swigCPtr, this, index);
  }

  private int doSet(int index, int val) {
    return iPerfLibJNI.IntVector_doSet(swigCPtr, this, index, val);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    iPerfLibJNI.IntVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
