package com.jaltaren.taonvzhuang.internal;

import android.view.View;

/**
 * A public-facing interface for wrapping the {@link android.widget.AbsListView}'s
 * <code>setEmptyView()</code> method.
 *
 */
public interface EmptyViewMethodAccessor {

	/**
	 * A public-facing proxy for the
	 * {@link android.widget.AbsListView#setEmptyView(View)} method.
	 *
	 * @param newEmptyView - The new EmptyView to add to the AdapterView
	 */
	void setEmptyView(View newEmptyView);

	/**
	 * Sets the EmptyView directly on the underlying AdapterView.
	 *
	 * @param newEmptyView - The new EmptyView to add to the AdapterView
	 */
	void setEmptyViewInternal(View newEmptyView);
}
