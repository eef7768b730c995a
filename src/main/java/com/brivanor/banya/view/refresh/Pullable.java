/*
 * Lets a content view say whether a pull down or a pull up may start.
 */
package com.brivanor.banya.view.refresh;

public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();
}
