/*
 * Exercises SystemEnv's path getters by setting system properties and comparing the results with
 * canonical paths under a temporary folder. The shared env instance is taken before any property
 * is set, yet each assertion sees the newest values, so the getters read the properties at call
 * time. Every test rewrites global properties, so the snapshot cloned with each test instance is
 * put back after each test.
 */
package com.tf.common.manager;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SystemEnvTest {
    /**
     * Cloned when JUnit builds the test instance, before the test body runs, so restore reinstates
     * the untouched property set.
     */
    private final Properties saved = (Properties) System.getProperties().clone();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final SystemEnv env = SystemEnv.getCurrent();

    @After
    public void restore() {
        System.setProperties(saved);
    }

    /**
     * Expected paths sit under the canonical temp root with '/' turned into the platform
     * separator; path("") is the root itself.
     */
    private String path(String names) throws Exception {
        return new File(tmp.getRoot().getCanonicalFile(), names.replace('/', File.separatorChar)).getPath();
    }

    @Test
    public void installDirectories() throws Exception {
        // tfo.home first ends with a separator and then has none; both forms must yield the same
        // system directory.
        System.setProperty("tfo.home", path("") + File.separator);
        System.setProperty("tfo.sysfolder", "sys");
        assertEquals(path("sys"), env.getSystemDirectory());
        System.setProperty("tfo.home", path(""));
        assertEquals(path("sys"), env.getSystemDirectory());
        assertEquals(path("sys/package"), env.getPackageDirectory());
        assertEquals(path("sys/package/tfo.txp"), env.getTxpPath());
        assertEquals(path("sys/package/tfo_ko_KR.txp"), env.getLocalizedTxpPath(Locale.KOREA));

        // a plain file where the folders should be
        System.setProperty("tfo.home", tmp.newFile("file").getPath());
        // The system directory is still composed under the plain file, but the package directory
        // and txp path come back null once the file system cannot hold them.
        assertEquals(path("file/sys"), env.getSystemDirectory());
        assertNull(env.getPackageDirectory());
        assertNull(env.getTxpPath());
    }

    @Test
    public void userDirectories() throws Exception {
        System.setProperty("user.home", path("home"));
        System.setProperty("tfo.user-config-directory", path("cfg"));
        assertEquals(path("cfg"), env.getUserConfigDirectory());
        assertEquals(path("cfg/temp"), env.getTempDirectory());
        assertEquals(path("cfg/smartsave"), env.getSmartSaveDirectory());
        // With no tfo.commandserver.portfile.path set, the port file path falls back to the user
        // config directory.
        assertEquals(path("cfg"), env.getPortFilePath());
        System.setProperty("tfo.commandserver.portfile.path", path("port"));
        assertEquals(path("port"), env.getPortFilePath());
        // The template folder is derived from user.home, not from the config directory, and the
        // getter creates it on disk.
        assertEquals(path("home/Documents/Acme Suite Templates"), env.getTemplateDirectory());
        assertTrue(new File(env.getTemplateDirectory()).isDirectory());

        // a config folder that cannot be made falls back to the home folder, then to null
        System.setProperty("tfo.user-config-directory", tmp.newFile("file") + "/cfg");
        // tmp.newFile makes "file" a plain file, so nothing can be created beneath it, and the
        // result comes from CONFIG_FOLDER under user.home instead.
        assertEquals(path("home/" + SystemEnv.CONFIG_FOLDER), env.getUserConfigDirectory());
        System.setProperty("user.home", path("file"));
        // Once user.home also lies below the plain file, neither location can be made, and the
        // port file path follows the config directory to null.
        assertNull(env.getUserConfigDirectory());
        System.clearProperty("tfo.commandserver.portfile.path");
        assertNull(env.getPortFilePath());
    }

    @Test
    public void macOsGetsMacSystemEnv() throws Exception {
        System.setProperty("os.name", "Mac OS X");
        System.setProperty("tfo.user-config-directory", path("mac"));
        // A second copy of SystemEnv is loaded from its own code location in a loader with no
        // parent, so getCurrent runs in fresh static state under the Mac os.name.
        URL classes = SystemEnv.class.getProtectionDomain().getCodeSource().getLocation();
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes}, null)) {
            Object mac = loader.loadClass(SystemEnv.class.getName()).getMethod("getCurrent").invoke(null);
            // Classes from that loader are distinct from MacSystemEnv.class here, so the type is
            // compared by name and methods are called through reflection.
            assertEquals(MacSystemEnv.class.getName(), mac.getClass().getName());
            assertEquals(path("mac"), mac.getClass().getMethod("getUserConfigDirectory").invoke(mac));
        }
    }
}
