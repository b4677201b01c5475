package com.melvinia.fitlab;

/**
 * A row id with the text that lists show for it.
 */
public class ObjectSelector {
	private long id;
	private String text;

	public ObjectSelector(long id, String text) {
		this.id = id;
		this.text = text;
	}

	public long getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	// ArrayAdapter shows toString().
	@Override
	public String toString() {
		return text;
	}
}
