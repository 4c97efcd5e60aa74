// Stand-in for Unity LevelPlay's configuration handed to a successful init.
package com.unity3d.mediation;

public class LevelPlayConfiguration {
}
