package com.obbetor.jdd.widget.softkey;

/**
 * One character key of the keypad.
 */
public class SoftKey {

	private final String text;

	public SoftKey(String text) {
		this.text = text;
	}

	/** The character the key types. */
	public String getText() {
		return text;
	}
}
