package com.raldebex.apptiveIQ.manager;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds a weak reference to the most recently registered context. Screens check that it still
 * has a referent before sending a request. It starts empty, so reading it before any
 * registration gives null rather than throwing.
 */
public class AppWeakReferenceManager {

    public static WeakReference<Context> mWeakReference = new WeakReference<>(null);

    public AppWeakReferenceManager(Context context) {
        mWeakReference = new WeakReference<>(context);
    }
}
