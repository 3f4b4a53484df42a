// Stand-in for android.support.design.widget.FloatingActionButton (design library, not served): a plain Button that
// shows its content description as its word, as the library's icon can't be had.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FloatingActionButton extends Button {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(getContentDescription());
    }
}
