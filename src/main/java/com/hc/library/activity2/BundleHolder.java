/*
 * Carries two public ints alongside an optional Bundle that is created only when the first put
 * method runs, so getBundle() returns null until then.
 */
package com.hc.library.activity2;

import android.os.Bundle;
import android.os.Parcelable;

public class BundleHolder {
    private Bundle bundle;
    public int first;
    public int second;

    public BundleHolder(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public void putInt2(String key, int value) {
        ensureBundle().putInt(key, value);
    }

    public void putString2(String key, String value) {
        ensureBundle().putString(key, value);
    }

    public void putAll2(Bundle bundle) {
        ensureBundle().putAll(bundle);
    }

    public void putParcelable2(String key, Parcelable value) {
        ensureBundle().putParcelable(key, value);
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Creates the bundle on first use and reuses it, so every put call writes into the same
     * instance.
     */
    private Bundle ensureBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }
}
