/*
 * A single callback with the picked adapter position.
 */
package com.mivorio.dev230101.app322636;

/**
 * Told which adapter position the user picked.
 */
public interface OnPositionSelectedListener {

    void onPositionSelected(int position);
}
