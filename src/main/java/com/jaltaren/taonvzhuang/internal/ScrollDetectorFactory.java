package com.jaltaren.taonvzhuang.internal;

import android.view.View;

/**
 * Lets callers get a ScrollDetector without knowing the concrete scrollable type.
 */
public interface ScrollDetectorFactory {

	/**
	 * Creates a new instance of a ScrollDetector for the given view.
	 * 
	 * @param scrollable the scrollable view for which the ScrollDetector must be created
	 * @return a new ScrollDetector instance
	 */
	ScrollDetectors.ScrollDetector newScrollDetector(View scrollable);
}
