// Stand-in for Unity LevelPlay's banner size.
package com.unity3d.mediation;

public class LevelPlayAdSize {
    /** The standard 320x50 banner. */
    public static final LevelPlayAdSize BANNER = new LevelPlayAdSize();

    private LevelPlayAdSize() {
    }
}
