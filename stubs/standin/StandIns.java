// Stand-in servers' starter: starts the loopback stand-ins that the start and the tests talk to.
package standin;

/** Stand-in for the outside servers: starts the loopback stand-ins that the start and the tests talk to. */
public final class StandIns {
    private static boolean started;

    private StandIns() {
    }

    public static synchronized void startAll() {
        if (started) {
            return;
        }
        started = true;
        SpeechServer.start();
        AccountServer.start();
        LoginEndpoints.register();
        LogEndpoints.register();
        AntiAddictionEndpoints.register();
        LaunchEndpoints.register();
        PayEndpoints.register();
        ChannelEndpoints.register();
        CentreEndpoints.register();
        LYEndpoints.register();
    }
}
