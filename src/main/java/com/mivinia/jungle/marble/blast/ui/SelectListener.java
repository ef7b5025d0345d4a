/*
 * Callback run when a pressed selectable is released on itself.
 */
package com.mivinia.jungle.marble.blast.ui;

public interface SelectListener {
    void onSelect(Selectable selectable);
}
