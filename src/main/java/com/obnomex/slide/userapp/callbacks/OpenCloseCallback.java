/*
 * Reports open and close events, each either bare or tagged with an origin string.
 */
package com.obnomex.slide.userapp.callbacks;

public interface OpenCloseCallback
{
	void onOpen();
	void onClose();

	void onOpenWith(String origin);
	void onCloseWith(String origin);
}
