/*
 * Press and release hooks; TouchHandler returns their results as handled.
 */
package com.mivinia.jungle.marble.blast.ui;

public interface Selectable {
    String getName();

    boolean select();

    boolean deselect();
}
