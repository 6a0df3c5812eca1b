/*
 * An array-backed list of objects with random access. zzb holds the elements and zzc counts the
 * slots in use, so only the first zzc entries are live, and zzg checks indexes against that count.
 * Every mutating method calls zza() before changing anything and bumps modCount afterwards. zzd
 * copies the live elements into a new mutable list of a chosen capacity. zze hands out one shared
 * empty instance, built with a false flag for the superclass.
 */
package com.google.android.gms.internal.auth;

import text.StringJoiner;

import androidx.datastore.preferences.protobuf.g_2;

import java.util.Arrays;
import java.util.RandomAccess;

final class zzgg extends zzdr implements RandomAccess {
    /**
     * Shared by every caller of zze; it has a zero-length array and passes false to the
     * superclass.
     */
    private static final zzgg zza = new zzgg(new Object[0], 0, false);
    private Object[] zzb;
    private int zzc;

    public zzgg() {
        // Starts with ten empty slots and no elements.
        this(new Object[10], 0, true);
    }

    private final String zzf(int index) {
        return StringJoiner.join(index, this.zzc, "Index:", ", Size:");
    }

    private final void zzg(int index) {
        if (index < 0 || index >= this.zzc) {
            throw new IndexOutOfBoundsException(zzf(index));
        }
    }

    @Override
    public final void add(int index, Object element) {
        int size;
        zza();
        // An index equal to the size is allowed and appends at the end.
        if (index >= 0 && index <= (size = this.zzc)) {
            Object[] array = this.zzb;
            if (size < array.length) {
                // There is room, so the tail shifts right by one: with size 3 and index 1,
                // elements 1..2 move to 2..3.
                System.arraycopy(array, index, array, index + 1, size - index);
            } else {
                // Full: grow to one and a half times the size plus one.
                Object[] newElements = new Object[g_2.B(size, 3, 2, 1)];
                // Copies the head and tail around a one-slot gap at index, so no second shift is
                // needed.
                System.arraycopy(array, 0, newElements, 0, index);
                System.arraycopy(this.zzb, index, newElements, index + 1, this.zzc - index);
                this.zzb = newElements;
            }
            this.zzb[index] = element;
            this.zzc++;
            ++this.modCount;
            return;
        }
        throw new IndexOutOfBoundsException(zzf(index));
    }

    @Override
    public final Object get(int index) {
        zzg(index);
        return this.zzb[index];
    }

    @Override
    public final Object remove(int index) {
        zza();
        zzg(index);
        Object[] array = this.zzb;
        Object result = array[index];
        int size = this.zzc;
        // Removing the last element needs no shift; its old slot keeps the reference but lies
        // beyond zzc.
        if (index < size - 1) {
            System.arraycopy(array, index + 1, array, index, (size - index) - 1);
        }
        this.zzc--;
        ++this.modCount;
        return result;
    }

    @Override
    public final Object set(int index, Object element) {
        zza();
        zzg(index);
        Object[] array = this.zzb;
        Object result = array[index];
        array[index] = element;
        ++this.modCount;
        return result;
    }

    @Override
    public final zzez zzd(int capacity) {
        // The new capacity must hold every live element, because Arrays.copyOf would cut off the
        // rest.
        if (capacity < this.zzc) {
            throw new IllegalArgumentException();
        }
        Object[] newElements = Arrays.copyOf(this.zzb, capacity);
        return new zzgg(newElements, this.zzc, true);
    }

    private zzgg(Object[] elements, int count, boolean is_mutable) {
        super(is_mutable);
        this.zzb = elements;
        this.zzc = count;
    }

    @Override
    public final boolean add(Object element) {
        zza();
        int size = this.zzc;
        Object[] array = this.zzb;
        if (size == array.length) {
            // When full, grows by half plus one: 10 slots become 16.
            this.zzb = Arrays.copyOf(array, (size * 3) / 2 + 1);
        }
        Object[] grown = this.zzb;
        int position = this.zzc;
        this.zzc = position + 1;
        grown[position] = element;
        ++this.modCount;
        return true;
    }

    public static zzgg zze() {
        return zza;
    }

    @Override
    public final int size() {
        return this.zzc;
    }
}
