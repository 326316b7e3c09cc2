// Stand-in for NeoPOP's PopFrameLayout (club.cred neopop; not served): a clickable frame holding a
// button's content, drawn flat (no 3D edges).
package club.cred.neopop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PopFrameLayout extends FrameLayout {

    public PopFrameLayout(Context context) {
        this(context, null);
    }

    public PopFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
