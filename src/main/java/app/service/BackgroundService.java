/*
 * A service started through a single no-argument start call.
 */
package app.service;

public interface BackgroundService {
    void start();
}
