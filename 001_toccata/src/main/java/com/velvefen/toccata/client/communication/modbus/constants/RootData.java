/*
 * Holds the application's global settings as static fields, and fills them in once when the class
 * is loaded. The static block at the end runs after every field initializer above it. So WINDOWS
 * and APPDIR are already set when it calls readManifest and builds the tool paths. readManifest
 * replaces the default version fields with values from the application jar's manifest, or with
 * development placeholders when no such manifest is found. The device manager path also depends on
 * isOSArch64bit, which may start an external process.
 */
package com.velvefen.toccata.client.communication.modbus.constants;

import com.velvefen.toccata.client.utils.Language;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class RootData {

	private static RootData instance;

	/**
	 * Reads application properties from MANIFEST.MF file.
	 */
	private static void readManifest() {
		Manifest manifest = null;
		try {
			Enumeration<URL> resources = RootData.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
			while (resources.hasMoreElements()) {
				URL url = resources.nextElement();
				// Only a manifest whose URL path contains "JPlcPro.jar" is used, and the first
				// match wins; manifests of other jars on the class path are skipped.
				if (url.getFile().contains("JPlcPro.jar")) {
					manifest = new Manifest(url.openStream());
					break;
				}
			}
		}
		catch (IOException ex) {}

		if (manifest != null) {
			Attributes attributes = manifest.getMainAttributes();
			// A missing Bundle-Build or Bundle-Revision attribute shows up as the text "null" in
			// the joined string, because string concatenation prints null that way.
			JPlcProVersionBuildUp = attributes.getValue("Bundle-Build") + "-" + attributes.getValue("Bundle-Revision");
			JPlcProVersion = attributes.getValue("Bundle-Version");
			try {
				// A missing Bundle-Date makes parse throw NullPointerException, which is caught
				// along with a bad format; both fall back to the current time.
				BUILD_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(attributes.getValue("Bundle-Date"));
			}
			catch (ParseException | NullPointerException ex) {
				BUILD_DATE = new Date();
			}
		}
		else {
			JPlcProVersion = "Development version";
			JPlcProVersionBuildUp = "Development build";
			BUILD_DATE = new Date();
		}
	}

	public static final String JPlcProProjectFileVersion = "5";

	/**
	 * This default and the one below are always overwritten by readManifest during class loading.
	 */
	public static String JPlcProVersion = "5.2";

	public static String JPlcProVersionBuildUp = "20170224-01";

	public static Date BUILD_DATE;

	/**
	 * True for any os.name containing "windows" in any letter case.
	 */
	public static final boolean WINDOWS = System.getProperty("os.name").toLowerCase().contains("windows");

	/**
	 * Declared before the static block so the tool paths built there can use it.
	 */
	public static final String APPDIR = getAppDir();

	public static String ATMEL_COMPILER_PATH;

	public static String ATMEL_COMPILER_ABSOLUTE_PATH;

	public static String ATMEL_MAKE_PATH;

	public static final String CYGWIN_PATH;

	public static final String CYGWIN_BIN_PATH;

	public static String SAM_BA_PATH;

	public static String DEVICE_MANAGER_PATH;

	public static Language language;

	private RootData() {

	}

	/**
	 * Resolve parent directory of the application.
	 * Primarily looks for a 'launch4j.exedir' property.
	 * If this property can't be found, then returns 'user.dir' property.
	 *
	 * @return parent directory of the application
	 */
	public static String getAppDir() {
		// launch4j.exedir is checked first; user.dir depends on the working directory the JVM was
		// started from.
		String launchPath = System.getProperty("launch4j.exedir");
		if (launchPath != null) {
			return launchPath;
		}
		launchPath = System.getProperty("user.dir");
		return launchPath;
	}

	public static RootData getRootData() {

		// Created on the first call; the instance has no fields of its own, since all state is
		// static.
		if (instance == null) {
			instance = new RootData();
		}
		return instance;
	}

	/**
	 * Checks if OS is (or can be run in) 64-bit mode or not.
	 *
	 * @return is OS 64 bit
	 */
	public static boolean isOSArch64bit() {

		// On Windows, ask the bundled bitness checker first; its last output line is the bitness.
		if (WINDOWS) {
			try {
				String line;
				String lastLine = null;
				// Expects the checker at APPDIR/bin/bitness-checker.exe; if starting it fails, the
				// IOException is caught and the environment check below runs instead.
				ProcessBuilder pb = new ProcessBuilder(APPDIR + File.separator + "bin" + File.separator + "bitness-checker.exe");
				// Merges stderr into stdout so one read loop drains both, and the last line read
				// may come from either stream.
				pb.redirectErrorStream(true);
				Process process = pb.start();
				BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
				while ((line = br.readLine()) != null) {
					lastLine = line;
				}
				process.waitFor();
				// Anything other than an exact last line of "64", including no output at all,
				// yields false without trying the fallback.
				return "64".equals(lastLine);
			}
			catch (InterruptedException | IOException e) {
			}
		}

		boolean is64bit;
		if (WINDOWS) {
			// Windows sets the ProgramFiles(x86) variable only on 64-bit installations.
			is64bit = (System.getenv("ProgramFiles(x86)") != null);
		}
		else {
			// Matches any architecture name containing "64", for example "amd64" or "aarch64";
			// "x86" gives false.
			is64bit = (System.getProperty("os.arch").indexOf("64") != -1);
		}
		return is64bit;
	}

	static {
		// Must run before the path setup only for ordering clarity, since those paths use APPDIR
		// and WINDOWS rather than the manifest fields.
		readManifest();
		// Escapes the path for use in a shell or makefile. For example, C:\Program Files (x86)\App
		// becomes C:/Program\ Files\ \(x86\)/App, followed by /bin/arm-gnu-toolchain_4_9_3/bin.
		ATMEL_COMPILER_PATH = APPDIR.replaceAll("\\\\", "/").replaceAll(" ", "\\\\ ").replace("(", "\\(").replace(")", "\\)") + "/bin/arm-gnu-toolchain_4_9_3/bin";
		// The same toolchain directory, left unescaped and built with the platform separator, for
		// direct file-system use.
		ATMEL_COMPILER_ABSOLUTE_PATH = APPDIR + File.separator + "bin" + File.separator + "arm-gnu-toolchain_4_9_3" + File.separator + "bin";
		ATMEL_MAKE_PATH = APPDIR + File.separator + "bin" + File.separator + "yagarto-tools" + File.separator + ((WINDOWS) ? "make.exe" : "make");
		CYGWIN_PATH = APPDIR + File.separator + "bin" + File.separator + "cygwin";
		CYGWIN_BIN_PATH = APPDIR + File.separator + "bin" + File.separator + "cygwin" + File.separator + "bin";

		boolean osArch64bit = isOSArch64bit();
		// Picks the ia64 folder on a 64-bit OS and the i386 folder otherwise.
		DEVICE_MANAGER_PATH = APPDIR + File.separator + "bin" + File.separator + "devmanager" + File.separator + ((osArch64bit) ? "ia64" : "i386") + File.separator + "devcon.exe";
	}
}
