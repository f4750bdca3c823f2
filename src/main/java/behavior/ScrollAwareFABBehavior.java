/*
 * Hides a floating action button when a vertical nested scroll moves content forward and brings it
 * back when the scroll reverses, attached to the button through CoordinatorLayout's behavior
 * mechanism. CoordinatorLayout first asks onStartNestedScroll, which opts in for vertical scrolls,
 * then calls onNestedScroll, which picks hide or show from the sign of dyConsumed. The animating
 * flag is shared by both hide paths: their listeners set it while the shrink runs, so repeated
 * scroll events don't restart it. API 14 and up use ViewCompat property animations, and older
 * devices use the fab_out and fab_in view animations.
 */
package behavior;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import net.lanmetor.android.R;

@SuppressWarnings("unused")
public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    /**
     * One fast-out-slow-in curve is reused for all four animations.
     */
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();

    /**
     * True from the start to the end or cancel of a hide animation; show never changes it.
     */
    private boolean animating = false;

    /**
     * The (Context, AttributeSet) signature lets CoordinatorLayout create this behavior from a
     * layout_behavior attribute in XML; both arguments are unused.
     */
    @SuppressWarnings("unused")
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {

    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       FloatingActionButton child,
                                       View directTargetChild,
                                       View target,
                                       int nestedScrollAxes) {
        // Only an exact vertical axis value opts in here; a scroll reporting both axes does not
        // equal SCROLL_AXIS_VERTICAL and is left to the superclass.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL ||
                super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                               FloatingActionButton child,
                               View target,
                               int dxConsumed,
                               int dyConsumed,
                               int dxUnconsumed,
                               int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout,
                child,
                target,
                dxConsumed,
                dyConsumed,
                dxUnconsumed,
                dyUnconsumed);

        // A positive dyConsumed, e.g. 12 px, hides the button only if it is visible and no hide is
        // running; during the shrink the button is still VISIBLE, so this guard stops each scroll
        // event from restarting it.
        if (dyConsumed > 0 && !animating && child.getVisibility() == View.VISIBLE) {
            hide(child);


        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            // No animating check is needed: while a hide runs the button is still VISIBLE, so show
            // starts only after hide has ended and set INVISIBLE.
            show(child);


        }
    }

    private void hide(final FloatingActionButton button) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ViewCompat
                    .animate(button)
                    .scaleX(0.0F)
                    .scaleY(0.0F)
                    .alpha(0.0F)
                    .setInterpolator(INTERPOLATOR)
                    .withLayer()
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            // A cancelled hide clears the flag but leaves visibility unchanged.
                            animating = false;
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            animating = false;
                            // INVISIBLE is set only after the shrink finishes, so the animation
                            // stays visible. CoordinatorLayout skips GONE children's nested scrolls,
                            // so a GONE button would never be shown again.
                            view.setVisibility(View.INVISIBLE);
                        }
                    })
                    .start();
        } else {
            Animation anim = AnimationUtils.loadAnimation(button.getContext(), R.anim.fab_out);
            anim.setInterpolator(INTERPOLATOR);
            // 200 ms replaces whatever duration the fab_out resource sets, because it is applied
            // after loading.
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                    button.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // A view animation does not change the view's real properties, so visibility changes
            // only in onAnimationEnd.
            button.startAnimation(anim);
        }
    }

    private void show(FloatingActionButton button) {
        // Made visible first because a hidden view does not draw its animation.
        button.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Clearing the listener matters: the hide listener would otherwise set INVISIBLE when this
            // animation ends.
            ViewCompat
                    .animate(button)
                    .scaleX(1.0F)
                    .scaleY(1.0F)
                    .alpha(1.0F)
                    .setInterpolator(INTERPOLATOR)
                    .withLayer()
                    .setListener(null)
                    .start();
        } else {
            Animation anim = AnimationUtils.loadAnimation(button.getContext(), R.anim.fab_in);
            // There is no listener here, so the legacy show leaves animating untouched.
            anim.setDuration(200);
            anim.setInterpolator(INTERPOLATOR);
            button.startAnimation(anim);
        }
    }
}
