/*
 * Holds an int array of the requested size, all zeros when created.
 */
package com.melvinia.fitlab;

class Poms {
    int[] values;

    Poms(int size) {
        values = new int[size];
    }
}
