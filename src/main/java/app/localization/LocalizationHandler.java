package app.localization;

public interface LocalizationHandler {
    String getStringResource(String key, String locale);
}
