/*
 * Declares the option key under which a use case's capture type is stored.
 */
package cameraconfig;

public interface UseCaseSettings {
    String OPTION_CAPTURE_TYPE = "camerax.core.useCase.captureType";
}
