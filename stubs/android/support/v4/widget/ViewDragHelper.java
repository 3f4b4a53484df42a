// Stand-in for android.support.v4.widget.ViewDragHelper (support-v4, not served; bottomsheet's sliding layout drags with it).
package android.support.v4.widget;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

public class ViewDragHelper {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    private final ViewGroup parentView;
    private final Callback callback;
    private final OverScroller scroller;
    private final int touchSlop;
    private final float maxVelocity;
    private int dragState = STATE_IDLE;
    private View capturedView;
    private int activePointerId = -1;
    private float initialX, initialY, lastX, lastY;
    private VelocityTracker velocityTracker;

    private ViewDragHelper(ViewGroup forParent, float sensitivity, Callback cb) {
        parentView = forParent;
        callback = cb;
        ViewConfiguration configuration = ViewConfiguration.get(forParent.getContext());
        touchSlop = (int) (configuration.getScaledTouchSlop() * (1 / sensitivity));
        maxVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(forParent.getContext());
    }

    public static ViewDragHelper create(ViewGroup forParent, float sensitivity, Callback cb) {
        return new ViewDragHelper(forParent, sensitivity, cb);
    }

    public int getTouchSlop() {
        return touchSlop;
    }

    public View getCapturedView() {
        return capturedView;
    }

    /**
     * Neither checks that the view is a child of the parent nor calls onViewCaptured, both of
     * which the library does.
     */
    public void captureChildView(View childView, int activePointerId) {
        capturedView = childView;
        this.activePointerId = activePointerId;
        dragState = STATE_DRAGGING;
    }

    public void cancel() {
        activePointerId = -1;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        capturedView = child;
        activePointerId = -1;
        int dx = finalLeft - child.getLeft();
        int dy = finalTop - child.getTop();
        if (dx == 0 && dy == 0) {
            scroller.abortAnimation();
            dragState = STATE_IDLE;
            return false;
        }
        // Always slides for 256 ms, unlike the library, which derives the duration from distance
        // and velocity.
        scroller.startScroll(child.getLeft(), child.getTop(), dx, dy, 256);
        dragState = STATE_SETTLING;
        return true;
    }

    /**
     * Ignores deferCallbacks and reports no state changes, unlike the library, which calls
     * onViewDragStateChanged and posts the change to idle when deferCallbacks is true.
     */
    public boolean continueSettling(boolean deferCallbacks) {
        if (dragState == STATE_SETTLING) {
            boolean keepGoing = scroller.computeScrollOffset();
            moveCapturedViewTo(scroller.getCurrX(), scroller.getCurrY());
            if (!keepGoing || (scroller.getCurrX() == scroller.getFinalX() && scroller.getCurrY() == scroller.getFinalY())) {
                scroller.abortAnimation();
                dragState = STATE_IDLE;
            }
        }
        return dragState == STATE_SETTLING;
    }

    /**
     * Follows only the first pointer and tracks no edges, unlike the library.
     */
    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = lastX = ev.getX();
                initialY = lastY = ev.getY();
                if (dragState == STATE_SETTLING) {
                    tryCapture(findTopChildUnder((int) initialX, (int) initialY), ev.getPointerId(0));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragState != STATE_DRAGGING && Math.hypot(ev.getX() - initialX, ev.getY() - initialY) > touchSlop) {
                    tryCapture(findTopChildUnder((int) initialX, (int) initialY), ev.getPointerId(0));
                }
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
        }
        return dragState == STATE_DRAGGING;
    }

    public void processTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = lastX = ev.getX();
                initialY = lastY = ev.getY();
                tryCapture(findTopChildUnder((int) initialX, (int) initialY), ev.getPointerId(0));
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragState == STATE_DRAGGING && capturedView != null) {
                    int left = callback.clampViewPositionHorizontal(capturedView, capturedView.getLeft() + (int) (ev.getX() - lastX), (int) (ev.getX() - lastX));
                    int top = callback.clampViewPositionVertical(capturedView, capturedView.getTop() + (int) (ev.getY() - lastY), (int) (ev.getY() - lastY));
                    moveCapturedViewTo(left, top);
                }
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragState == STATE_DRAGGING && capturedView != null) {
                    float xvel = 0, yvel = 0;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        velocityTracker.computeCurrentVelocity(1000, maxVelocity);
                        xvel = velocityTracker.getXVelocity();
                        yvel = velocityTracker.getYVelocity();
                    }
                    // Goes idle before onViewReleased, unlike the library, which goes idle
                    // afterwards only if the callback started no settle.
                    dragState = STATE_IDLE;
                    callback.onViewReleased(capturedView, xvel, yvel);
                }
                cancel();
                break;
        }
    }

    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancel();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void tryCapture(View child, int pointerId) {
        if (child != null && (child == capturedView && dragState == STATE_DRAGGING || callback.tryCaptureView(child, pointerId))) {
            captureChildView(child, pointerId);
        }
    }

    private View findTopChildUnder(int x, int y) {
        for (int i = parentView.getChildCount() - 1; i >= 0; i--) {
            View child = parentView.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    private void moveCapturedViewTo(int left, int top) {
        int dx = left - capturedView.getLeft();
        int dy = top - capturedView.getTop();
        if (dx != 0) {
            capturedView.offsetLeftAndRight(dx);
        }
        if (dy != 0) {
            capturedView.offsetTopAndBottom(dy);
        }
        if (dx != 0 || dy != 0) {
            callback.onViewPositionChanged(capturedView, left, top, dx, dy);
        }
    }

    /**
     * Has fewer hooks than the library's Callback, with no onViewCaptured, onViewDragStateChanged
     * or drag-range methods.
     */
    public abstract static class Callback {
        public abstract boolean tryCaptureView(View child, int pointerId);

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }
    }
}
