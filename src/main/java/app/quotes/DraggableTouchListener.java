/*
 * Touch listener that lets a user drag a view around inside its parent, clamping it to the
 * parent's bounds and saving its x and y to the "moved_view" shared preferences on every handled
 * event. A drag begins on ACTION_DOWN, which records the offset between the view's position and
 * the raw touch point; each later event places the view at the raw touch point plus that offset.
 * The parent and the view and parent sizes are captured once, so the view must already be attached
 * when the listener is built and sizes are assumed fixed after the first touch. An optional
 * DragListener is told when a drag starts and ends.
 */
package app.quotes;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class DraggableTouchListener implements View.OnTouchListener {
    /**
     * Holds the last saved position under pref_moved_viewX and pref_moved_viewY.
     */
    public SharedPreferences prefs;
    /**
     * Set on ACTION_DOWN to view.getX() minus the raw x, so raw x plus this gives the view's new
     * x.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    public View view;
    public View parentView;

    public boolean dragging;
    /**
     * Guards the one-time capture of sizes and bounds on the first ACTION_DOWN.
     */
    public boolean boundsSet=false;
    /**
     * Bounds in the parent's coordinate system, whose own left and top are 0.
     */
    public float minLeft, maxRight, minTop, maxBottom;
    /**
     * Null unless assigned from outside; each call site checks for null.
     */
    public DragListener listener;
    public int viewWidth;
    public int viewHeight;

    public interface DragListener {
        void onDragStarted(View view);
        void onDragEnded(View view);
    }

    public DraggableTouchListener(View view, Context context) {
        // Construction resets the saved position to 0,0, discarding any value from an earlier
        // listener.
        this.prefs = context.getSharedPreferences("moved_view", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("pref_moved_viewX", 0);
        editor.putFloat("pref_moved_viewY", 0);
        editor.apply();
        // Read once here, so the view must already have a parent; a null parent would fail later
        // when bounds are computed.
        parentView=(View) view.getParent();
        this.view = view;

        dragging = false;
        boundsSet = false;
        listener = null;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While a drag is active, every event is consumed and the clamped position is computed
        // before the action is checked.
        if(dragging) {

            // Update calculation of newX and newY:
            float newX = event.getRawX() + touchOffsetX;
            float newY = event.getRawY() + touchOffsetY;
            // The left clamp runs before the right one, so a view wider than its parent ends at
            // maxRight minus its width, which is negative.
            if (newX < minLeft) {
                newX = minLeft;
            }
            if (newX + viewWidth > maxRight) {
                // Example: parent width 1080 and view width 300; newX 900 gives 1200 past 1080, so
                // newX becomes 780.
                newX = maxRight-viewWidth;
            }
            if (newY < minTop) {
                newY = minTop;
            }

            if (newY + viewHeight > maxBottom) {
                newY = maxBottom-viewHeight;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // A zero-duration animation moves the view without a visible transition.
                    view.animate()
                            .x(newX)
                            .y(newY)
                            .setDuration(0)
                            .start();
                    SharedPreferences.Editor editor = prefs.edit();
                    // The saved values are the view's current x and y, read right after the
                    // animation is started.
                    editor.putFloat("pref_moved_viewX", view.getX());
                    editor.putFloat("pref_moved_viewY", view.getY());
                    editor.apply();
                    Log.d("MOVE",""+newX+", "+newY);
                    Log.d("MOVE1",""+view.getHeight()+", "+view.getWidth());
                    return true;
                case MotionEvent.ACTION_UP:  // intentional fall-through
                // Both end the drag the same way, so a cancelled gesture still saves the final
                // position and notifies the listener.
                case MotionEvent.ACTION_CANCEL:

                    if(listener!=null) listener.onDragEnded(view);
                    // Offsets are cleared so the next ACTION_DOWN starts from fresh values.
                    touchOffsetX = touchOffsetY = 0;
                    dragging = false;
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putFloat("pref_moved_viewX", view.getX());
                    edit.putFloat("pref_moved_viewY", view.getY());
                    edit.apply();
                    Log.d("MOVE",""+newX+", "+newY);
                    Log.d("MOVE1",""+view.getHeight()+", "+view.getWidth());
                    return true;
                default:
                    // Any other action during a drag, such as a pointer going down or up, only
                    // saves the position and is still consumed.
                    SharedPreferences.Editor edit1 = prefs.edit();
                    edit1.putFloat("pref_moved_viewX", view.getX());
                    edit1.putFloat("pref_moved_viewY", view.getY());
                    edit1.apply();
                    Log.d("MOVE",""+newX+", "+newY);
                    Log.d("MOVE1",""+view.getHeight()+", "+view.getWidth());
                    return true;
            }
        } else {
            // Outside a drag only ACTION_DOWN is handled; every other event falls through and
            // returns false, leaving it to other handlers.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = true;
                    if (!boundsSet) {
                        // The first time we see a touch event, cache
                        // the calculated values of parent & view size
                        // and related min/max values.
                        // Note, this assumes that the size of the
                        // view does not change after this point.
                        viewWidth = view.getWidth();
                        float viewLeft = view.getX(); // offset from the left edge
                        touchOffsetX = 0;

                        viewHeight = view.getHeight();
                        float viewTop = view.getY(); // offset from top
                        touchOffsetY = 0;

                        // MinLeft, MinTop, MaxRight & maxBottom are all set
                        // relative to parent's coordinate system.
                        // Note: left/top of parent==0 within its own coord sys.

                        minLeft = 0;
                        // The right and bottom bounds are the parent's size, captured once with
                        // the view's own size.
                        maxRight = minLeft + parentView.getWidth();

                        minTop = 0;
                        maxBottom = minTop + parentView.getHeight();
                        boundsSet = true;
                    }
                    // Set touchOffsetX/Y to the offset in touch event
                    // from the x & y of the view.
                    touchOffsetX = view.getX() - event.getRawX();
                    touchOffsetY = view.getY() - event.getRawY();

                    if(listener!=null) listener.onDragStarted(view);
                    SharedPreferences.Editor edit2 = prefs.edit();
                    edit2.putFloat("pref_moved_viewX", view.getX());
                    edit2.putFloat("pref_moved_viewY", view.getY());
                    edit2.apply();
                    return true;
            }
        }
        // Reached only for events other than ACTION_DOWN when no drag is active.
        return false;
    }

}
