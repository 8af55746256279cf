/*
 * Draws the page dots under a ViewPager. setViewPager stores the pager and the dot count,
 * registers this view as its page listener and asks for a redraw. Each later page selection
 * triggers a redraw. onDraw reads the pager's current item at draw time, so the highlighted dot
 * always follows the pager, even when the item number grows far past count.
 */
package com.jalvador.lizengtong.Toolkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的小圆点：count 个点居中排开，当前页（页码 % count）的点为白色，其余为灰色。
 */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * Must be above zero before a draw, because onDraw takes the current item modulo count and
     * divides by nothing else.
     */
    private int count;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float space;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The radius and spacing are given in dp and turned into pixels: at density 3 the radius
        // is 12 px and the dots sit 36 px apart, centre to centre.
        radius = 4 * density;
        space = 12 * density;
    }

    public void setViewPager(ViewPager viewPager, int count) {
        this.viewPager = viewPager;
        this.count = count;
        // Each call adds another listener, so calling it twice on the same pager gives two redraws
        // per page change.
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setViewPager has run.
        if (viewPager == null) {
            return;
        }
        // Example: with count 3 and current item 4, 4 % 3 = 1, so the second dot is white.
        int selected = viewPager.getCurrentItem() % count;
        // Centres the row of dots. Example: width 300, count 3, space 36 gives startX = 150 -
        // 2*36/2 = 114, so the dots fall at 114, 150 and 186.
        float startX = getWidth() / 2f - (count - 1) * space / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(startX + i * space, y, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only the selection changes which dot is white, so the two scroll callbacks do nothing.
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
