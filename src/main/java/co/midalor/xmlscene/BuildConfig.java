package co.midalor.xmlscene;

/**
 * Build constants of the scene engine, written by hand in place of the class the Android build
 * generates for this namespace. Only DEBUG is read.
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
}
