package com.melvinia.fitlab;

/**
 * The Class Eval.
 */
public class Eval {

	/** The date. */
	private String date;

	/** The number. */
	private int number;

	/** The situation. */
	private String situation;

	/** The sent. */
	private int sent;

	/**
	 * Instantiates a new eval.
	 *
	 * @param number the number
	 * @param date the date
	 * @param situation the situation
	 * @param sent the sent
	 */
	public Eval(int number, String date, String situation, int sent) {
		// sent 0 is shown as not sent by EvalAdapter. Any other value is shown as sent.
		this.number = number;
		this.date = date;
		this.situation = situation;
		this.sent = sent;
	}

	/**
	 * Sets the number.
	 *
	 * @param n the new number
	 */
	public void setNumber(int n) {
		// number is also returned as the list item id by EvalAdapter.getItemId.
		number = n;
	}

	/**
	 * Sets the date.
	 *
	 * @param n the new date
	 */
	public void setDate(String n) {
		date = n;
	}

	/**
	 * Sets the situation.
	 *
	 * @param n the new situation
	 */
	public void setSituation(String n) {
		situation = n;
	}

	/**
	 * Sets the sent.
	 *
	 * @param n the new sent
	 */
	public void setSent(int n) {
		sent = n;
	}

	/**
	 * Gets the number.
	 *
	 * @return the number
	 */
	public int getNumber() {
		return number;
	}

	/**
	 * Gets the date.
	 *
	 * @return the date
	 */
	public String getDate() {
		return date;

	}

	/**
	 * Gets the situation.
	 *
	 * @return the situation
	 */
	public String getSituation() {
		return situation;
	}

	/**
	 * Gets the sent.
	 *
	 * @return the sent
	 */
	public int getSent() {
		return sent;
	}

}
