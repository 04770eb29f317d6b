// Stand-in for the XJ League app (sign-in service): signs in its player and opens the game's return link with ?param= (the league's answer, token from the stand-in league server standin.ChannelEndpoints).
package com.xjleague.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import standin.ChannelEndpoints;

public class XJLeagueApp {
    public static void authorize(Activity activity, String returnUri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(returnUri + "?param=" + ChannelEndpoints.xjLeagueParam())));
    }
}
