/*
 * Tests that starting the SDK fetches the application config from the StandInServer, stores it,
 * and installs the skin zip it names. skin builds that zip in memory. md5 gives the lowercase hex
 * digest that the config's bundle must carry. Each test runs in a new process. After each,
 * removeSkin deletes the installed skin tree and clears cached assets, so a later test reads the
 * APK's files again.
 */
package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.midalor.sdk.internal.Constants;
import co.midalor.sdk.internal.RaveApplicationConfiguration;
import co.midalor.sdk.service.RaveSkinUnzippingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.server.StandInServer;

/** The config updates that start with the SDK: the application config, and the skin it names. */
public class ConfigUpdatesTest extends SdkTestBase {
	@Before
	public void begin() throws Exception {
		newProcess();
	}

	@After
	public void removeSkin() {
		deleteAll(new File(Constants.getSkinDefaultDirectoryPath(app)).listFiles());
		RaveAssetsContext.getInstance().resetCachedResources();
	}

	@Test
	public void startFetchesAndStoresTheConfig() throws Exception {
		byte[] zip = skin("/* skin */");
		StandInServer.setSkin(zip);
		// With auto-install off, the test checks only the fetch and the store.
		RaveSettings.set(RaveSettings.General.AutoInstallConfigUpdates, "false");
		assertNull(startSdk());
		await(() -> config() != null);
		assertEquals(md5(zip), config().getConfigBundle().getMd5());
		assertTrue(config().getControl().isEnabled());

		// The next start, with updates off, has it from the store.
		newProcess();
		RaveSettings.set(RaveSettings.General.ConfigUpdateInterval, "0");
		assertNull(startSdk());
		// Read straight after startSdk with no await, so the config must come from the store and
		// not a fetch.
		assertEquals(md5(zip), config().getConfigBundle().getMd5());
	}

	@Test
	public void skinOfTheConfigIsInstalledAndServedBeforeTheApksAssets() throws Exception {
		StandInServer.setSkin(skin("/* skin */"));
		assertNull(startSdk());
		runService(RaveSkinUnzippingService.class);
		// The APK assets hold this file too. The await passes only when getFile returns the skin's
		// text, so the installed skin is served first.
		await(() -> "/* skin */".equals(read(RaveAssetsContext.getInstance().getFile(app, "WelcomeBackToastWidget.css"))));
	}

	private static RaveApplicationConfiguration config() {
		return MidaLor.getManager().getConfigManager().getApplicationConfig();
	}

	/** A skin zip, with its folder entries as zip tools write them, holding one file the APK's assets have too. */
	private static byte[] skin(String css) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// Folder entries end in '/' and carry no data, the way zip tools write them.
			for (String name : new String[] { "resources/", "resources/default/" }) {
				zip.putNextEntry(new ZipEntry(name));
			}
			zip.putNextEntry(new ZipEntry("resources/default/WelcomeBackToastWidget.css"));
			zip.write(css.getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}

	private static String md5(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			// For a byte argument, %02x prints the unsigned value in two digits, so -1 becomes
			// "ff" and 10 becomes "0a".
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static String read(InputStream in) throws Exception {
		try (InputStream stream = in) {
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void deleteAll(File[] files) {
		// listFiles gives null for a plain file or a missing folder, so that counts as empty and
		// ends the recursion. Children go before their folder because File.delete fails on a
		// non-empty directory.
		for (File file : files == null ? new File[0] : files) {
			deleteAll(file.listFiles());
			file.delete();
		}
	}
}
