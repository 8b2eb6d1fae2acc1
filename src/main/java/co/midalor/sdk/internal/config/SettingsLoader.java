package co.midalor.sdk.internal.config;

/**
 * A source of RaveSettings values (manifest meta-data, JSON config); loadSettings sets the
 * values it finds.
 */
public interface SettingsLoader {
    public void loadSettings();
}
