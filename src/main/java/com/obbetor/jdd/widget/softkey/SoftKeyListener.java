package com.obbetor.jdd.widget.softkey;

/**
 * What the keypad's key layouts report: a character key, the delete key, the confirm key.
 */
public interface SoftKeyListener {

	void onKeyPressed(SoftKey key);

	void onDelete();

	void onConfirm();
}
