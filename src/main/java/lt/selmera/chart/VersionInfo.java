/*
 * Reads version details once, when the class loads, from the manifest of the jar containing this
 * class, and exposes them through static getters. When the class is not loaded from a jar or the
 * manifest cannot be read, built-in defaults are used instead.
 */
package lt.selmera.chart;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public final class VersionInfo {

	private static final String versionNumber;
	private static final String buildNumber;

	protected static final BuildType versionType;
	private static final String licensedTo;

    static {
        final Manifest attrs = getManifest();
        Attributes mainAttributes = null;
        if(attrs != null)
            mainAttributes = attrs.getMainAttributes();
        // Defaults apply only when there is no manifest; a manifest lacking an attribute yields
        // null, turned into an empty string here.
        String val = (mainAttributes != null)?mainAttributes.getValue("versionNumber"):"2.12.1";
        versionNumber = val == null?"":val;
		val = (mainAttributes != null)?mainAttributes.getValue("buildNumber"):"0";
		buildNumber = val == null?"":val;

		String type = (mainAttributes != null)?mainAttributes.getValue("versionType"):"TRIAL";
        versionType = parseVerionType(type);

		licensedTo = (mainAttributes != null)? mainAttributes.getValue("license"):"@LICENSED@";
	}

    private static Manifest getManifest() {
        Manifest manifest = null;
        URL resource = VersionInfo.class.getResource(VersionInfo.class.getSimpleName() + ".class");
        if (resource != null) {
            String className = resource.toString();
            if (className.startsWith("jar")) {
                // Keeps the URL up to and including the '!' and appends the manifest path, so
                // jar:file:/x.jar!/a/B.class becomes jar:file:/x.jar!/META-INF/MANIFEST.MF.
                String manifestPath = className.substring(0, className.lastIndexOf("!") + 1) + "/META-INF/MANIFEST.MF";
                try {
                    URL url = new URL(manifestPath);
                    InputStream inputStream = url.openStream();
                    manifest = new Manifest(inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return manifest;
    }

    /**
     * Returns version number of the library.
     */
	public static String getVersion() {
		return versionNumber;
	}

	public static String getVersionNumber() {
		// Gives the version number, a space, then the build type's label such as Trial.
		return versionNumber + " " + versionType.getVersion();
	}

    /**
     * Returns true if chart library was built as trial.
     */
	public static boolean isTrial() {
		return versionType == BuildType.TRIAL;
	}

    public static String getLicense() {
        // Null, or any value still containing the text LICENSED, is reported as null.
        return licensedTo == null || licensedTo.contains("LICENSED") ? null : licensedTo;
    }

    public static String getBuildNumber() {
        return buildNumber;
    }

    /**
     * Any failure, including a null type or a name matching no constant, yields DEVELOPER; valueOf
     * is case-sensitive, so " TRIAL " trims to TRIAL but "Trial" falls back.
     */
    private static BuildType parseVerionType(String type) {
        BuildType result;
        try {
            result = BuildType.valueOf(type.trim());
        } catch (Exception e) {
            result = BuildType.DEVELOPER;
        }
        return result;
    }

	private enum BuildType {
		TRIAL("Trial"), DEVELOPER("Developer"), REDISTRIBUTABLE("Redistributable"), SITE("Site"), EDUCATIONAL("Educational");

		private String version;

		BuildType(String version) {
			this.version = version;
		}

		public String getVersion() {
			return version;
		}
	}

}
