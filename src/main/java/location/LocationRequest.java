package location;

import net.RequestSender;

/** A request whose params are sent once pendingParams is set. */
public class LocationRequest extends RequestSender {
    public String pendingParams;

    public LocationRequest() {
        // No owner: the inherited owner field is null for location requests.
        super(null);
    }
}
