package com.jaltaren.taonvzhuang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Wraps a list or grid so that pulling it down at its top, or up at its end in Mode.BOTH, asks the
 * listener for a refresh. One pull makes one call; the next pull counts only after
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	public static enum Mode {
		/** only pulling down from the top refreshes */
		PULL_FROM_START,
		/** pulling up at the end refreshes too */
		BOTH
	}

	public static interface OnRefreshListener2<V extends AbsListView> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	private boolean mRefreshing = false;
	private float mDownY;
	private int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	/**
	 * Creates the wrapped view from the same layout attributes, so that its own attributes (such as
	 * a grid's numColumns) reach it.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}

	private boolean isAtTop() {
		return mRefreshableView.getCount() == 0 || mRefreshableView.getFirstVisiblePosition() == 0
				&& (mRefreshableView.getChildCount() == 0
						|| mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop());
	}

	private boolean isAtEnd() {
		int count = mRefreshableView.getCount();
		int children = mRefreshableView.getChildCount();
		return count == 0 || mRefreshableView.getLastVisiblePosition() == count - 1
				&& (children == 0 || mRefreshableView.getChildAt(children - 1).getBottom()
						<= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom());
	}

	/**
	 * Takes the gesture from the wrapped view once it is a pull, and starts the refresh it asks for.
	 * The pull is told at the touch slop, before the wrapped view starts scrolling and keeps the
	 * gesture to itself.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing && mOnRefreshListener != null) {
			float dy = event.getY() - mDownY;
			if (dy > mTouchSlop && isAtTop()) {
				mRefreshing = true;
				mOnRefreshListener.onPullDownToRefresh(this);
				return true;
			}
			if (dy < -mTouchSlop && mMode == Mode.BOTH && isAtEnd()) {
				mRefreshing = true;
				mOnRefreshListener.onPullUpToRefresh(this);
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps the rest of a pull that was taken from the wrapped view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

}
