/*
 * Callback told, with the error, when a consent info update fails.
 */
package consent;

public interface FailureListener {
    void onConsentInfoUpdateFailure(ConsentError error);
}
