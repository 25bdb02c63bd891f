/*
 * Computes the suite's working directories and creates them on demand: a system directory from
 * tfo.home and tfo.sysfolder, a package directory under it unless tfo.lib.path overrides it, and a
 * user config directory with temp and smart-save folders beneath it. A static initializer picks a
 * Mac subclass when os.name contains "mac", and getCurrent returns that one shared instance.
 * Several getters return null when a directory cannot be made, so callers must handle null.
 */
package com.tf.common.manager;

import com.tf.common.filesystem.FileSystemLocator;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class SystemEnv {
    public static final String TEMP_DIR_NAME = "temp";
    public static final String SMART_SAVE_DIR_NAME = "smartsave";
    /**
     * Read once when the class loads, so later changes to the property have no effect.
     */
    public static final String PACKAGE_DIR_NAME = System.getProperty("tfo.pkg.path", "package");  // ${TFO_HOME}/${TFO_SYSFOLDER}/package
    public static final String LP_INFO_FILE = "lpinfo.dat";
    public static final String SP_INFO_FILE = "spinfo.dat";
    public static final String TFO_NAME = "tfo";
    public static final String TXP_EXTENSION = ".txp";
    public static final String LIB_PATH;
    private static SystemEnv current = null;

    static {
        // When set, this path is returned as the package directory exactly as given, without being
        // created.
        LIB_PATH = System.getProperty("tfo.lib.path");
    }

    public static SystemEnv getCurrent() {
        return current;
    }
    static {
        String osName = System.getProperty("os.name");
        // Lowercasing with Locale.US keeps the match independent of the default locale's case
        // rules.
        if (osName != null && osName.toLowerCase(Locale.US).indexOf("mac") > -1) {
            current = new MacSystemEnv();
        } else {
            current = new SystemEnv();
        }
    }

    /**
     * Package-private, so only classes in this package, such as the Mac subclass, create
     * instances.
     */
    SystemEnv() { /* prevent the instantiation*/ }

    public String getTxpPath() {

        String pkgDir = getPackageDirectory();
        if (pkgDir == null) {
            return null;
        }
        
        // With a package directory of /h/s/package this gives /h/s/package/tfo.txp.
        return pkgDir + File.separator + TFO_NAME + TXP_EXTENSION;
    }

    public String getLocalizedTxpPath(Locale lcl) {

        String pkgDir = getPackageDirectory();
        if (pkgDir == null) {
            return null;
        }
        
        // The locale is inserted via its toString, so en_US gives tfo_en_US.txp in the package
        // directory.
        return pkgDir + File.separator + TFO_NAME + "_" + lcl.toString() + TXP_EXTENSION;
    }

    public String getSpInfoPath() {

        String pkgDir = getPackageDirectory();
        if (pkgDir == null) {
            return null;
        }

        return pkgDir + File.separator + SP_INFO_FILE;
    }

    public String getLpInfoPath() {

        String pkgDir = getPackageDirectory();
        if (pkgDir == null) {
            return null;
        }

        return pkgDir + File.separator + LP_INFO_FILE;
    }

    /**
     * tfo.home 과 tfo.sysfolder 를 조합하여 ${TFO_HOME}/${TFO_SYSFOLDER} 형태의 절대경로를 계산합니다.
     * 디렉토리가 존재하지 않으면 생성을 시도합니다.
     *      
     * @return ${TFO_HOME}/${TFO_SYSFOLDER} 형태의 절대경로
     */
    public String getSystemDirectory() {

        String tfoHome = System.getProperty("tfo.home", ".");
        String systemFolder = System.getProperty("tfo.sysfolder", ".acmesuite");
        // A separator is added only when tfo.home lacks a trailing one: home /opt/t and folder sys
        // give /opt/t/sys, and /opt/t/ gives the same; the defaults resolve against the working
        // directory.
        String systemDir = (tfoHome.endsWith(File.separator + "")? "" : File.separator) + systemFolder;

        systemDir = tfoHome + systemDir;
        File systemDirFile = new File(systemDir);
        String absolutePath = systemDirFile.getAbsolutePath();
        // The result of ensureDirectory is not checked here, so the path is returned even when
        // creation failed.
        ensureDirectory(absolutePath);

        return absolutePath;
    }

    public String getPackageDirectory() {
        if (LIB_PATH != null) {
            return LIB_PATH;
        }

        String systemDirectory = getSystemDirectory();
        String packageDirectory = systemDirectory + File.separator + PACKAGE_DIR_NAME;
        // Null is returned when the package folder under the system directory can be neither found
        // nor created.
        if (!ensureDirectory(packageDirectory)) {
            return null;
        }

        return packageDirectory;
    }
    
    /**
     * Temp files live under the user config directory, so a null config directory makes this null
     * too.
     */
    public String getTempDirectory() {
		String userHome = getUserConfigDirectory();
	    if (userHome == null) {
	    	return null;
	    }
	    String tempDirectory = userHome + File.separator + TEMP_DIR_NAME;
	    
	    if (!ensureDirectory(tempDirectory)) {
	    	return null;
	    }
	    return tempDirectory;
	}

	public String getSmartSaveDirectory() {
	    String userHome = getUserConfigDirectory();
	    if (userHome == null) {
	    	return null;
	    }
	    String smartSaveDir = userHome + File.separator + SMART_SAVE_DIR_NAME;
	    
	    if (!ensureDirectory(smartSaveDir)) {
	    	return null;
	    }
	    return smartSaveDir;
	}

    public String getPortFilePath() {
        File file = null;

        // The property overrides the config directory. The returned value is that directory
        // itself, in canonical form and created if missing.
        String portFileDir = System.getProperty("tfo.commandserver.portfile.path");
        if (portFileDir == null) {
            portFileDir = getUserConfigDirectory();
            if (portFileDir == null) {
                return null;
            }
        }

        file = new File(portFileDir);

        try {
            if (!ensureDirectory(file)) {
                return null;
            }
            return file.getCanonicalPath();
        } catch (IOException e) {
          e.printStackTrace();
          return null;
        }
    }

    /**
     * Read once when the class loads; it names the folder under user.home.
     */
    public final static String CONFIG_FOLDER = System.getProperty("tfo.configfolder", ".tfo3");
    /**
     * Returns the directory for user configuration files.
     * @return the directory for user configuration files or null
     */
    public String getUserConfigDirectory() {
        File f = null;

        // A configured directory that cannot be created falls back to user.home plus
        // CONFIG_FOLDER, and null is returned only if that also fails.
        String configDir = System.getProperty("tfo.user-config-directory");
        if (configDir != null) {
            f = new File(configDir);
            if (!ensureDirectory(f)) {
                f = new File(System.getProperty("user.home"), CONFIG_FOLDER);
            }
        } else {
            f = new File(System.getProperty("user.home"), CONFIG_FOLDER);
        }

        if (!ensureDirectory(f)) {
            return null;
        }

        try {
            return f.getCanonicalPath();
        } catch (IOException e) {
          e.printStackTrace();
          return null;
        }
    }

    /**
     * Returns the directory for template informations
     * @return the directory for template informations or null
     */
    public String getTemplateDirectory() {
    	
	  String myDocumentDir = FileSystemLocator.getInstance().getPath("DOCS");
      // The fixed folder name is appended to the documents path, with a separator added only when
      // the path lacks a trailing one.
      String templatePath =  myDocumentDir + (myDocumentDir.endsWith(File.separator + "") ? "" : File.separator) + "Acme Suite Templates";

      if (!ensureDirectory(templatePath)) {
     	return null;
      }
      return templatePath;
    }           
    
    protected static boolean ensureDirectory(String filePath) {
        File file = new File(filePath);
        return ensureDirectory(file);
    }

    /**
     * Returns true if anything exists at the path, even a plain file; otherwise returns whether
     * mkdirs created it and its parents.
     */
    protected static boolean ensureDirectory(File file) {
        if (file.exists()) {
            return true;
        }
        return file.mkdirs();
    }
}
