/*
 * Caches the signal level from each signal-strength callback and forwards it to the game as a
 * decimal string, so callers can also poll the latest value through getSignalStrength.
 */
package com.zenvorio.gamety;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * Keeps the last signal level (0 to 4) the telephony service reports, and tells the game of each
 * change.
 */
public class LRPhoneStateListener extends PhoneStateListener {
    /**
     * Stays 0 until the first callback arrives, so a poll before then reads the lowest level.
     */
    private int mSignalStrength = 0;

    public LRPhoneStateListener() {
        super();
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        mSignalStrength = signalStrength.getLevel();
        // The level is sent as text: level 3 becomes the string "3".
        Utils.unitySendMessage(Defines.Action_SingalStrenthChanged, "" + mSignalStrength);
    }

    public int getSignalStrength() {
        return mSignalStrength;
    }
}
