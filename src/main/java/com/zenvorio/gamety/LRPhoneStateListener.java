package com.zenvorio.gamety;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * Keeps the last signal level (0 to 4) the telephony service reports, and tells the game of each
 * change.
 */
public class LRPhoneStateListener extends PhoneStateListener {
    private int mSingalStrength = 0;

    public LRPhoneStateListener() {
        super();
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        mSingalStrength = signalStrength.getLevel();
        Utils.unitySendMessage(Defines.Action_SingalStrenthChanged, "" + mSingalStrength);
    }

    public int getSingalStrength() {
        return mSingalStrength;
    }
}
