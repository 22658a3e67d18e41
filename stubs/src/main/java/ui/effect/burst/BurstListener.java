// Stand-in for the burst effect library's listener.
package ui.effect.burst;

public interface BurstListener {
    void onStart();

    void onEnd();
}
