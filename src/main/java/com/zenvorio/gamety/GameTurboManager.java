/*
 * Loads optional classes named GameTurbo0 through GameTurbo3 in this package by reflection, keeps
 * the ones it finds, and forwards each launch, turbo and update call to them in index order. A
 * class that is absent, can't be instantiated or is not a GameTurboBase is skipped without error.
 * RegisterPlugin hands each loaded instance to a PluginManager.
 */
package com.zenvorio.gamety;

import java.util.ArrayList;

public class GameTurboManager extends PluginBase
{
    ArrayList<GameTurboBase> mGameTurboBaseList = new ArrayList<>();

    public GameTurboManager()
    {
        // Gaps are allowed: if only GameTurbo2 exists, the list holds a single instance.
        for(int i = 0; i < 4; i++)
        {
            try
            {
                String className = "com.zenvorio.gamety.GameTurbo" + i;
                Class loaderClass = Class.forName(className);
                if(loaderClass != null)
                {
                    Object loader = loaderClass.newInstance();
                    // A class that is not a GameTurboBase throws ClassCastException here, and the
                    // empty catch below swallows it.
                    mGameTurboBaseList.add((GameTurboBase) loader);
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Registers the loaded instances in the same index order in which they were loaded.
     */
    public void RegisterPlugin(PluginManager pluginManager)
    {
        for(int i = 0; i < mGameTurboBaseList.size(); i++)
        {
            pluginManager.RegisterPlugin(mGameTurboBaseList.get(i));
        }
    }
    public void startLaunch()
    {

        for(int i = 0; i < mGameTurboBaseList.size(); i++)
        {
            mGameTurboBaseList.get(i).startLaunch();
        }
    }

    public void endLaunch()
    {

        for(int i = 0; i < mGameTurboBaseList.size(); i++)
        {
            mGameTurboBaseList.get(i).endLaunch();
        }
    }

    /**
     * Each instance receives the same level unchanged.
     */
    public void startTurbo(int level)
    {
        for(int i = 0; i < mGameTurboBaseList.size(); i++)
        {
            mGameTurboBaseList.get(i).startTurbo(level);
        }
    }

    public void endTurbo()
    {
        for(int i = 0; i < mGameTurboBaseList.size(); i++)
        {
            mGameTurboBaseList.get(i).endTurbo();
        }
    }

    public void startUpdate()
    {
        for(int i = 0; i < mGameTurboBaseList.size(); i++)
        {
            mGameTurboBaseList.get(i).startUpdate();
        }
    }

    public void endUpdate()
    {
        for(int i = 0; i < mGameTurboBaseList.size(); i++)
        {
            mGameTurboBaseList.get(i).endUpdate();
        }
    }
}
