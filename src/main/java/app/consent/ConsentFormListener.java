/*
 * Notified with a ConsentFormError when a consent form fails to load.
 */
package app.consent;

public interface ConsentFormListener {
    void onConsentFormLoadFailure(ConsentFormError error);
}
