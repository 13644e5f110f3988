/*
 * Contract giving access to mutable settings and to use case settings.
 */
package cameraconfig;

public interface UseCaseSettingsBuilder {
    MutableSettings getMutableSettings();

    UseCaseSettings getUseCaseSettings();
}
