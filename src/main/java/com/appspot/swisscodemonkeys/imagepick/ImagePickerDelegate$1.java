/*
 * Implements the six b_2 callbacks. Method a adds a null entry to PickerRegistry.activeDelegates,
 * method e removes a null entry, and b, c, f and g do nothing.
 */
package com.appspot.swisscodemonkeys.imagepick;

import androidx.lifecycle.b_2;
import androidx.lifecycle.k_2;

import colorpicker.PickerRegistry;

class ImagePickerDelegate$1 implements b_2 {
    @Override
    public final void a(k_2 owner) {
        PickerRegistry.activeDelegates.add(null);
    }

    @Override
    public final void b(k_2 owner) {

    }

    @Override
    public final void c(k_2 owner) {

    }

    @Override
    public final void e(k_2 owner) {
        PickerRegistry.activeDelegates.remove(null);
    }

    @Override
    public final void f(k_2 owner) {

    }

    @Override
    public final void g(k_2 owner) {

    }
}
