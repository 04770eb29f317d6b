// Stand-in for Unity's player lifecycle callbacks (the engine is not rebuilt).
package com.unity3d.player;

/** Stand-in for Unity's player lifecycle callbacks interface (the engine is not rebuilt). */
public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
