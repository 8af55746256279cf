/*
 * A vertical LinearLayout that stacks the child view above a footer tip; a header tip is handed to
 * the subclass to place. onInterceptTouchEvent takes over a gesture once the finger passes the
 * touch slop at a ready edge. onTouchEvent then grows the tip with the drag, and on release it
 * either starts a refresh through the listener or collapses the tips. While a refresh runs, every
 * touch goes to the child until onRefreshComplete() is called.
 */
package com.jalvador.lizengtong.PullToRefreshListView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：包住一个可刷新的 View（子类创建），
 * 在顶部下拉松手时回调 onPullDownToRefresh，在底部上拉松手时回调 onPullUpToRefresh，
 * 数据加载完后由 onRefreshComplete() 收起提示。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public static enum Mode {
        DISABLED, // 不能下拉也不能上拉
        BOTH      // 下拉刷新和上拉加载都可以
    }

    public static interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Direction of the current gesture; it stays PULL_NONE until startPull sees a move past the
     * slop at a ready edge.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    protected final TextView mHeaderView; // 下拉提示，子类把它放进可刷新的 View 的顶部
    private final TextView mFooterView;   // 上拉提示，放在可刷新的 View 下面
    private final T mRefreshableView;
    private final int mTouchSlop;
    private final int mTriggerHeight;      // 拉过这个距离松手才刷新

    private Mode mMode = Mode.BOTH;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private int mPull = PULL_NONE;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This is 50 dp in pixels, for example 100 px at density 2.0. Tips grow by half the
        // finger's movement, so a release there needs a drag of 200 px.
        mTriggerHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mHeaderView = createTipView(context);
        mFooterView = createTipView(context);
        // Called inside this constructor, so subclass field initializers have not run yet;
        // mHeaderView is already built so the subclass can add it.
        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context);

    // 已经到顶，可以下拉
    protected abstract boolean isReadyForPullDown();

    // 已经到底，可以上拉
    protected abstract boolean isReadyForPullUp();

    protected final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    // 刷新（加载）完成，收起提示
    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeaderView.setHeight(0);
        mFooterView.setHeight(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing or disabled nothing is intercepted, so the child scrolls normally.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // startPull never clears mPull, so a chosen direction holds until a down, an up or
                // another action resets it.
                startPull(ev.getY() - mDownY);
                break;
            default:
                mPull = PULL_NONE;
                break;
        }
        // Returning true takes the gesture from the child, so the rest of it arrives in
        // onTouchEvent.
        return mPull != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 里面的 View 没有接收按下时才会走到这里
                mDownY = ev.getY();
                mPull = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The direction can still be unset here when the child did not take the down, so
                // it is decided on the first move.
                if (mPull == PULL_NONE) {
                    startPull(dy);
                }
                showPull(dy);
                return true;
            case MotionEvent.ACTION_UP:
                if (mPull == PULL_NONE) {
                    startPull(dy);
                }
                int pull = mPull;
                mPull = PULL_NONE;
                // A release counts only if the tip reached the trigger height. With a 100 px
                // trigger, a 150 px drag gives 75 and collapses, while a 220 px drag gives 110 and
                // refreshes.
                if (pull != PULL_NONE && Math.abs(dy) / 2 >= mTriggerHeight) {
                    mRefreshing = true;
                    // The tip is held at trigger height during the refresh. The listener is called
                    // without a null check, so setOnRefreshListener must come before any pull is
                    // released.
                    if (pull == PULL_DOWN) {
                        mHeaderView.setText("正在刷新...");
                        mHeaderView.setHeight(mTriggerHeight);
                        mOnRefreshListener.onPullDownToRefresh(this);
                    } else {
                        mFooterView.setText("正在加载...");
                        mFooterView.setHeight(mTriggerHeight);
                        mOnRefreshListener.onPullUpToRefresh(this);
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
            // getAction() is not masked, so a cancel and a second finger's pointer events land
            // here and end the pull.
            default:
                mPull = PULL_NONE;
                onRefreshComplete();
                return true;
        }
    }

    private void startPull(float dy) {
        // Down is chosen only at the top and up only at the bottom; a move within the slop in
        // either direction changes nothing.
        if (dy > mTouchSlop && isReadyForPullDown()) {
            mPull = PULL_DOWN;
        } else if (dy < -mTouchSlop && isReadyForPullUp()) {
            mPull = PULL_UP;
        }
    }

    // 拉动时提示跟着手指伸出来（手指移动距离的一半）
    private void showPull(float dy) {
        int height = (int) (Math.abs(dy) / 2);
        if (mPull == PULL_DOWN && dy > 0) {
            mHeaderView.setText(height >= mTriggerHeight ? "松开刷新" : "下拉刷新");
            mHeaderView.setHeight(height);
        } else if (mPull == PULL_UP && dy < 0) {
            mFooterView.setText(height >= mTriggerHeight ? "松开加载更多" : "上拉加载更多");
            mFooterView.setHeight(height);
        }
    }

    private static TextView createTipView(Context context) {
        TextView tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(Color.parseColor("#666666"));
        tipView.setTextSize(14);
        tipView.setHeight(0);
        return tipView;
    }
}
