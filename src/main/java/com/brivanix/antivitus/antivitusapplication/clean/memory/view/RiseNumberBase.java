/*
 * A fluent contract: set a target number and duration on a RiseNumberTextView, start it, and
 * register a callback for its end.
 */
package com.brivanix.antivitus.antivitusapplication.clean.memory.view;

public interface RiseNumberBase {

	void start();

	RiseNumberTextView setDuration(long time);

	RiseNumberTextView withNumber(int number);

	RiseNumberTextView withNumber(float number);

	void setOnEnd(RiseNumberTextView.EndListener callback);

}
