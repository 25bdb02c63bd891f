/*
 * Holds the one application-wide manager in a synchronized static field and declares what each
 * host-specific subclass must supply: recent files, dialogs, directories, URLs, window title,
 * sequence control and listeners. Callers set a subclass with setInstance, read it back with
 * getInstance, and only then call initialize, which reads two directories from it.
 */
package com.tf.common.manager;

import com.tf.common.debug.DebugLog;
import com.tf.io.XFile;

import java.awt.Component;
import java.io.File;
import java.net.URL;

import javax.swing.JMenuBar;

/**
 * The application's one manager. Subclasses answer for the host they run in: files, dialogs,
 * directories and the page or window around the editors.
 */
public abstract class AbstractManager {
    /**
     * Shared by all threads; both accessors lock on the class, so a manager set on one thread is
     * seen by the others.
     */
    private static AbstractManager instance;

    /**
     * Listens for changes reported by the manager.
     */
    public interface ChangeListener {
    }

    /**
     * Listens for state changes reported by the manager.
     */
    public interface StateListener {
    }

    /**
     * Returns null until setInstance has been called with a manager.
     */
    public static synchronized AbstractManager getInstance() {
        return instance;
    }

    /**
     * A null manager clears the current one.
     */
    public static synchronized void setInstance(AbstractManager manager) {
        instance = manager;
    }

    /**
     * Creates the per-user folders through the current manager's directory methods.
     */
    public static void initialize() {
        // Requires a manager already set; with none, the next line throws a NullPointerException.
        AbstractManager manager = getInstance();
        // Only reads the two paths; any folder creation is left to the subclass's implementations
        // of these getters.
        String configDirectory = manager.getUserConfigDirectory();
        String tempDirectory = manager.getTempDirectory();
        if (DebugLog.enabled) {
            // Goes to standard output, unlike DebugLog, which writes to standard error, though
            // both are gated by the same tfo.debug flag.
            System.out.println("initialize: " + configDirectory + " " + tempDirectory);
        }
    }

    protected abstract void shutdown();

    /**
     * Each recent-file method has three overloads, taking an XFile, a File or a plain name, so a
     * subclass handles every form.
     */
    protected abstract void addRecentFile(XFile file);

    protected abstract void addRecentFile(File file);

    protected abstract void addRecentFile(String fileName);

    protected abstract void removeRecentFile(XFile file);

    protected abstract void removeRecentFile(File file);

    protected abstract void removeRecentFile(String fileName);

    protected abstract void executeApplet(String encryptFileName, String encryptKey);

    protected abstract void openFile(String filepath);

    protected abstract void loadEncryptedData(String keyFile, String encryptdata);

    protected abstract void showPreview(String previewPath, String sImgSrc, boolean printText, String sText);

    protected abstract Class loadClass(String className) throws ClassNotFoundException;

    protected abstract void setLanguageType(int languageType);

    protected abstract void setFontName(String fontName);

    protected abstract void setAutoLogin(String path, boolean autoLogin);

    protected abstract void setProxy(String proxy);

    protected abstract boolean isApplication();

    /**
     * The parameters match the two ComponentTask constructors: dialogType is a JOptionPane message
     * type and bgColor an RGB value for the background.
     */
    protected abstract void showDialog(Component c, int dialogType, int bgColor);

    protected abstract void showDialog(Component c, int dialogType);

    protected abstract void setWindowTitle(String title);

    protected abstract String getSystemDirectory();

    protected abstract String getPackageDirectory();

    protected abstract String getUserConfigDirectory();

    protected abstract String getUserHome();

    protected abstract String getTempDirectory();

    protected abstract String getTemplateDirectory();

    protected abstract String getSnapshotDirectory();

    protected abstract String getConfigDirectory();

    /**
     * ChangeListener and StateListener declare no methods, so any object can be registered by just
     * implementing the interface.
     */
    protected abstract void addChangeListener(ChangeListener l);

    protected abstract void removeChangeListener(ChangeListener l);

    protected abstract void addStateListener(StateListener l);

    protected abstract void removeStateListener(StateListener l);

    protected abstract void openUrl(URL url);

    protected abstract String resolveUrl(String url);

    protected abstract String getServerInfo();

    protected abstract void refresh();

    protected abstract String getOptionFlags();

    protected abstract String[] getFileList();

    /**
     * Each start, continue and stop method returns a boolean and has a matching setter below; what
     * the flag means is left to subclasses.
     */
    protected abstract boolean startSequence(boolean sequence);

    protected abstract boolean continueSequence(boolean sequence);

    protected abstract boolean stopSequence(boolean sequence);

    protected abstract void setSequenceStarted(boolean sequence);

    protected abstract void setSequenceContinued(boolean sequence);

    protected abstract void setSequenceStopped(boolean sequence);

    protected abstract boolean isApplet();

    protected abstract void setSequenceMode(boolean sequence);

    protected abstract void setMenuBar(JMenuBar menuBar);
}
