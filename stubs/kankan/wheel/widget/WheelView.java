/* Stand-in for the android-wheel widget (kankan.wheel.widget), written for this project:
 * a vertical picker that draws the adapter's item views around the current item (current one in
 * the middle, neighbours above and below, fading out). Drag or fling to scroll, tap above/below the
 * middle to step; it always settles on a whole item. Usable from Java and from layout XML. */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Unlike android-wheel's WheelView, this class has no cyclic mode and no changing or scrolling
 * listeners. A change of the current item is reported to no listener, and scrolling always stops
 * at the first and last item.
 */
public class WheelView extends View {
    private WheelViewAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private float offset;               // pixels the items are shifted down from rest position
    private int itemHeight;             // 0 = not measured yet
    private final List<View> viewCache = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private int lastScrollerY;
    private VelocityTracker velocity;
    private float lastTouchY, downY;
    private boolean dragging, touching;
    private final int touchSlop, minFling, maxFling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
        linePaint.setColor(Color.argb(90, 0, 0, 0));
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        setClickable(true);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        viewCache.clear();
        itemHeight = 0;
        scroller.forceFinished(true);
        offset = 0;
        currentItem = clamp(currentItem);
        requestLayout();
        invalidate();
    }

    /** Number of items shown at once (rows of the wheel's height). */
    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return clamp(currentItem);
    }

    /**
     * An index out of range is clamped to the first or last item here. The non-cyclic
     * android-wheel WheelView leaves the current item as it was. There is also no animated
     * variant: the change is immediate.
     */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        offset = 0;
        currentItem = clamp(index);
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int clamp(int index) {
        int n = count();
        if (n == 0) return Math.max(0, index);
        return Math.max(0, Math.min(n - 1, index));
    }

    // ---- measuring ---------------------------------------------------------------------------

    private View itemView(int index, int slot, int width) {
        View cached = slot < viewCache.size() ? viewCache.get(slot) : null;
        View v = adapter.getItem(index, cached, null);
        if (v == null) return null;
        // A reused TextView reads its layout params when its text changes.
        if (v.getLayoutParams() == null)
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        if (slot < viewCache.size()) viewCache.set(slot, v); else viewCache.add(v);
        int ws = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        v.measure(ws, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return v;
    }

    private int contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int itemHeight() {
        if (itemHeight <= 0) {
            int h = 0;
            if (count() > 0) {
                View v = itemView(0, 0, contentWidth());
                if (v != null) h = v.getMeasuredHeight();
            }
            if (h <= 0) h = (int) (40 * getResources().getDisplayMetrics().density);
            itemHeight = h;
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = 0;
        if (MeasureSpec.getMode(widthSpec) != MeasureSpec.EXACTLY) {
            int n = Math.min(count(), 100);
            for (int i = 0; i < n; i++) {
                View v = itemView(i, 0, 0);
                if (v != null) w = Math.max(w, v.getMeasuredWidth());
            }
        }
        w = resolveSize(Math.max(w + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthSpec);
        itemHeight = 0;
        int h = itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        h = resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemHeight = 0;
    }

    // ---- drawing -----------------------------------------------------------------------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = count();
        if (n == 0) return;
        int ih = itemHeight();
        int left = getPaddingLeft(), width = contentWidth();
        int top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
        float centerY = (top + bottom) / 2f;
        int half = (int) Math.ceil((bottom - top) / 2f / ih) + 1;
        canvas.save();
        canvas.clipRect(left, top, left + width, bottom);
        int slot = 0;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= n) continue;
            View v = itemView(i, slot++, width);
            if (v == null) continue;
            v.layout(0, 0, width, v.getMeasuredHeight());
            float cy = centerY + (i - currentItem) * ih + offset;
            float dist = Math.min(1f, Math.abs(cy - centerY) / ((bottom - top) / 2f + ih / 2f));
            int alpha = (int) (255 * (1f - 0.75f * dist));
            canvas.saveLayerAlpha(left, top, left + width, bottom, alpha);
            canvas.translate(left, cy - v.getMeasuredHeight() / 2f);
            v.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
        float yTop = centerY - ih / 2f, yBottom = centerY + ih / 2f;
        canvas.drawLine(left, yTop, left + width, yTop, linePaint);
        canvas.drawLine(left, yBottom, left + width, yBottom, linePaint);
    }

    // ---- scrolling ---------------------------------------------------------------------------

    /** Moves the items down by dy pixels (up if negative), changing the current item as needed. */
    private boolean scrollItems(float dy) {
        int n = count();
        if (n == 0) return false;
        int ih = itemHeight();
        offset += dy;
        while (offset > ih / 2f && currentItem > 0) { currentItem--; offset -= ih; }
        while (offset < -ih / 2f && currentItem < n - 1) { currentItem++; offset += ih; }
        boolean hitEnd = false;
        if (currentItem == 0 && offset > 0) { offset = 0; hitEnd = true; }
        if (currentItem == n - 1 && offset < 0) { offset = 0; hitEnd = true; }
        invalidate();
        return !hitEnd;
    }

    private void startScroll(int dy, int duration) {
        scroller.forceFinished(true);
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, dy, duration);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            boolean moved = scrollItems(y - lastScrollerY);
            lastScrollerY = y;
            if (!moved) scroller.forceFinished(true);
            postInvalidateOnAnimation();
        } else if (!touching && offset != 0) {          // settle on a whole item
            if (Math.abs(offset) < 1) { offset = 0; invalidate(); }
            else startScroll(Math.round(-offset), 150);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) return super.onTouchEvent(event);
        if (velocity == null) velocity = VelocityTracker.obtain();
        velocity.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = downY = y;
                dragging = false;
                touching = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) dragging = true;
                if (dragging) scrollItems(y - lastTouchY);
                lastTouchY = y;
                return true;
            case MotionEvent.ACTION_UP:
                touching = false;
                if (dragging) {
                    velocity.computeCurrentVelocity(1000, maxFling);
                    int vy = (int) velocity.getYVelocity();
                    dragging = false;
                    if (Math.abs(vy) > minFling) {
                        lastScrollerY = 0;
                        scroller.fling(0, 0, 0, vy, 0, 0, -1000000, 1000000);
                        postInvalidateOnAnimation();
                    } else {
                        startScroll(Math.round(-offset), 150);
                    }
                } else {
                    float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
                    int steps = Math.round((y - offset - centerY) / itemHeight());
                    if (steps != 0) startScroll(Math.round(-steps * itemHeight() - offset), 250);
                    performClick();
                }
                recycleVelocity();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = touching = false;
                recycleVelocity();
                startScroll(Math.round(-offset), 150);
                return true;
        }
        return true;
    }

    private void recycleVelocity() {
        if (velocity != null) { velocity.recycle(); velocity = null; }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
