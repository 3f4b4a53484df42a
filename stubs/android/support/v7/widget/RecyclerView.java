// Stand-in for android.support.v7.widget.RecyclerView (recyclerview-v7, not served): the framework's own copy, with the callbacks that take a RecyclerView.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Extends the framework's internal RecyclerView, unlike the support library's, which extends
 * ViewGroup; callbacks cast the internal view to this class.
 */
public class RecyclerView extends com.android.internal.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnItemTouchListener(final OnItemTouchListener listener) {
        addOnItemTouchListener(new com.android.internal.widget.RecyclerView.OnItemTouchListener() {
            public boolean onInterceptTouchEvent(com.android.internal.widget.RecyclerView rv, MotionEvent e) {
                return listener.onInterceptTouchEvent((RecyclerView) rv, e);
            }

            public void onTouchEvent(com.android.internal.widget.RecyclerView rv, MotionEvent e) {
                listener.onTouchEvent((RecyclerView) rv, e);
            }

            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
            }
        });
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public abstract static class OnScrollListener extends com.android.internal.widget.RecyclerView.OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onScrolled(com.android.internal.widget.RecyclerView recyclerView, int dx, int dy) {
            onScrolled((RecyclerView) recyclerView, dx, dy);
        }
    }

    /**
     * Has no support-typed onDraw overload, unlike the library's ItemDecoration.
     */
    public abstract static class ItemDecoration extends com.android.internal.widget.RecyclerView.ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, com.android.internal.widget.RecyclerView parent, State state) {
            getItemOffsets(outRect, view, (RecyclerView) parent, state);
        }

        @Override
        public void onDrawOver(Canvas c, com.android.internal.widget.RecyclerView parent, State state) {
            onDrawOver(c, (RecyclerView) parent, state);
        }
    }
}
