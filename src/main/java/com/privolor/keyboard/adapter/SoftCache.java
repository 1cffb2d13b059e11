/*
 * LIFO pool of objects held through soft references, so the garbage collector may reclaim idle
 * entries under memory pressure. get pops the most recent entry and falls back to the subclass's
 * createView when the pool is empty or the popped reference was cleared; put pushes an entry back.
 */
package com.privolor.keyboard.adapter;

import android.view.ViewGroup;

import java.lang.ref.SoftReference;
import java.util.Stack;

public abstract class SoftCache<T> {
    /**
     * Used in get to cast a surviving cached object to the expected type.
     */
    final Class viewClass;
    private Stack cache;

    public int size(){return cache.size();}
    public SoftCache(Class theClass) {
        this.viewClass = theClass;
        this.cache = new Stack();
    }

    public Object get(ViewGroup parent) {
        Object view;
        if (this.cache.isEmpty()) {
            view = createView(parent);
        } else {
            SoftReference ref = (SoftReference) this.cache.pop();
            // A cleared reference is dropped, not pushed back, so the pool shrinks by one.
            if (ref.get() == null) {
                view = this.createView(parent);
            } else {
                view = this.viewClass.cast(ref.get());
            }
        }
        return view;
    }

    public void put(T view) {
        this.cache.push(new SoftReference(view));
    }
    public abstract T createView(ViewGroup parent);

}
