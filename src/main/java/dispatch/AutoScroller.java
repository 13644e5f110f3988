package dispatch;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

/** Scrolls a list while a drag holds it at an edge; each animation frame runs (this, 0). */
class AutoScroller {
    boolean animating, needsReset, needsCancel;
    final ScrollAnimator scroller = new ScrollAnimator();
    final View target;
    final ListView listView;

    /**
     * Both fields refer to the same list view.
     */
    AutoScroller(ListView listView) {
        this.target = listView;
        this.listView = listView;
    }

    /** velocity in pixels per millisecond; positive scrolls towards the end of the list. */
    void start(float velocity) {
        scroller.targetVelocity = velocity;
        // All three flags are set before the first frame is posted.
        animating = needsReset = needsCancel = true;
        // The first frame runs on the next animation frame, not during this call.
        target.postOnAnimation(new DispatchTask(this, 0));
    }

    void stop() {
        // Records the current eased value so that the ramp-down continues from it.
        scroller.requestStop(AnimationUtils.currentAnimationTimeMillis());
    }

    boolean shouldAnimate() {
        // A velocity of 0 counts as scrolling towards the start.
        return listView.canScrollList(scroller.targetVelocity > 0 ? 1 : -1);
    }
}
