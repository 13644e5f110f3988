package channel;

import android.util.Log;

/** Connection state of a ChannelClient: 0 = disconnected, 1 = connecting, 2 = connected. */
public class ChannelConnection {
    public int state;

    /**
     * Any int is stored as given.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Logged at info level under the tag "ChannelClient".
     */
    public void logResult(int event, int reason, int result) {
        Log.i("ChannelClient", "event " + event + " reason " + reason + " result " + result);
    }
}
