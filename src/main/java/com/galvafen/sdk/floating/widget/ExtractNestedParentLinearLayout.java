/*
 * A vertical LinearLayout that acts as a nested-scrolling parent: it moves its own content by up
 * to maxScroll pixels, and a nested scrolling child only scrolls outside that range. After the
 * first measure pass, onMeasure works out maxScroll, stretches headerView and enlarges its own
 * measured height so that extra range exists. The pre-scroll callback takes finger movement while
 * the offset lies between 0 and maxScroll, and whatever the child leaves unconsumed is applied
 * afterwards. Every path ends in scrollTo, which clamps the offset and fades shadowView.
 */
package com.galvafen.sdk.floating.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.qld.n.aldzz.galvafen.R;
import com.galvafen.sdk.p.util.inject.BindView;
import com.galvafen.sdk.p.util.inject.ViewInjector;

/**
 * 内容缩进的ViewRoot
 * 采用NestedScrollingParent结合LinearLayout的方式实现
 *
 */
public class ExtractNestedParentLinearLayout extends LinearLayout implements NestedScrollingParent {

    @BindView(id = R.drawable.ttdownloader_bg_ad_install_vivo)
    private View footerView;
    @BindView(id = R.drawable.tt_white_lefterbackicon_titlebar_press)
    private View headerView;
    @BindView(id = com.qld.aldzz.R.drawable.xy_bkgd_e02020_c4c4c4_radius_22)
    private View shadowView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds headerView, footerView and shadowView; onMeasure and scrollTo dereference all
        // three, so inflation must finish before the first measure.
        ViewInjector.inject(this, this);
    }

    private NestedScrollingParentHelper nestedScrollHelper;
    private OverScroller scroller;
    /**
     * Vertical scroll range in pixels; it stays 0 until onMeasure computes a positive value, and
     * is fixed from then on.
     */
    private int maxScroll;
    private int reservedValue;

    public ExtractNestedParentLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        initHelpers();
    }

    public ExtractNestedParentLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        initHelpers();
    }

    public ExtractNestedParentLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initHelpers();
    }

    /**
     * Each constructor calls this, so both helpers exist before any nested-scroll or computeScroll
     * callback.
     */
    public void initHelpers() {
        nestedScrollHelper = new NestedScrollingParentHelper(this);
        scroller = new OverScroller(getContext());
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs only while maxScroll is not positive, so the header is resized once; example:
        // measured 1000, header 200, footer 100 gives maxScroll 700, and with screen height 1920
        // the header becomes 1820 tall and this layout measures 1920 + 700 = 2620.
        if (maxScroll <= 0) {
            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int screenHeight = display.getHeight(); // deprecated
            maxScroll = getMeasuredHeight() - headerView.getMeasuredHeight() - footerView.getMeasuredHeight();
            ViewGroup.LayoutParams headerViewLayoutParams = headerView.getLayoutParams();
            headerViewLayoutParams.height = screenHeight -  footerView.getMeasuredHeight();
            headerView.setLayoutParams(headerViewLayoutParams);
            setMeasuredDimension(getMeasuredWidth(), screenHeight + maxScroll);
        }
    }

    /* scroll */
    @Override
    public void scrollTo(int x, int y) {
        // Keeps the offset within 0..maxScroll however far scrollBy or the scroller overshoots.
        if (y <= 0) {
            y = 0;
        } else if (y >= maxScroll) {
            y = maxScroll;
        }
        super.scrollTo(x, y);
        // Alpha is the remaining range over the full range: with maxScroll 700, offset 0 gives 1,
        // offset 350 gives 0.5 and offset 700 gives 0.
        shadowView.setAlpha((maxScroll - getScrollY()) * 1.0f / (maxScroll * 1.0f));
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts every nested scroll, on any axis and from any child.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        nestedScrollHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Receives what the child could not scroll, for example a downward pull once the child is
        // at its top, and passes it through scrollTo's clamp.
        scrollBy(0, dyUnconsumed);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // When fully scrolled, nothing is consumed here, so a downward drag scrolls the child
        // first and only its unconsumed remainder brings this layout back.
        if (getScrollY() == maxScroll) {
        } else if (dy > 0) {
            if (getScrollY() < maxScroll) {
                // The whole dy is reported as consumed even when scrollTo clamps the actual
                // movement to less.
                consumed[1] = dy;
                scrollBy(0, dy);
            }
        } else if (getScrollY() > 0) {
            // Here dy is negative: the layout returns toward 0 before the child gets any movement.
            consumed[1] = dy;
            scrollBy(0, dy);
        }
    }

    @Override
    public void computeScroll() {
        // While an OverScroller animation runs, each frame moves to its current position and
        // requests another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

}
