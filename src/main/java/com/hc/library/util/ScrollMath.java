package com.hc.library.util;

/**
 * some math algorithm
 */
public class ScrollMath {
    /**
     * Damps {@code delta} while {@code position} lies outside [{@code minEdge}, {@code maxEdge}].
     */
    public static int computeOverScroll(int position, int delta, int minEdge, int maxEdge, int maxFriction) {
        int overScroll = 0;
        if (position < minEdge) {
            overScroll = minEdge - position;
        }
        if (position > maxEdge) {
            overScroll = position - maxEdge;
        }
        if (overScroll != 0) {
            // Integer division first: overScroll 20, maxFriction 10 and delta 30 give 30/9,
            // truncated to 3. A maxFriction of 0 throws.
            delta /= (overScroll / maxFriction + 1) * 3f;
        }
        return delta;
    }

}
