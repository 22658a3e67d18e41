// Stand-in for the burst effect's BurstListener: told when a burst starts and ends.
package anim.burst.widget;

public interface BurstListener {
    void onAnimationStart();

    void onAnimationEnd();
}
