/*
 * Drives Win32FileDialog through setVisible and its message handlers to check which file and
 * directory it answers in open mode (0) and save mode (1). It also checks how filters and the
 * initial-directory system property steer the dialog, and how names with a wrong extension or a
 * greater-than sign are handled. dialog() sets filters, directory, file and mode in that order.
 * block() copies a string into heap memory so that handlers taking an address can be called with
 * one. The property is cleared before each test and restored afterwards.
 */
package com.tf.common.control.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.common.util.TFSystemUtil;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.RECT;
import org.eclipse.swt.internal.win32.TCHAR;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Win32FileDialog on the Windows stand-in, which accepts each dialog at once.
 */
public class Win32FileDialogTest {
    private static final String PROPERTY = AbstractWin32FileDialog.INITIAL_DIRECTORY_PROPERTY;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Holds the property's value from before the test, or null if it was unset, so restoreProperty
     * can bring back the exact prior state.
     */
    private String savedProperty;

    @Before
    public void clearProperty() {
        savedProperty = System.getProperty(PROPERTY);
        System.clearProperty(PROPERTY);
    }

    @After
    public void restoreProperty() {
        if (savedProperty == null) System.clearProperty(PROPERTY);
        else System.setProperty(PROPERTY, savedProperty);
    }

    /**
     * Creates a fresh temporary folder holding the given empty files. createNewFile returning true
     * proves each name was new.
     */
    private File folder(String... names) throws IOException {
        File dir = tmp.newFolder();
        for (String name : names) {
            assertTrue(new File(dir, name).createNewFile());
        }
        return dir;
    }

    private static Win32FileDialog dialog(int mode, File dir, String file, int filterIndex, String[]... filters) {
        Win32FileDialog fd = new Win32FileDialog(null);
        fd.setFilters(filters, filterIndex);
        fd.setDirectory(dir == null ? null : dir.getPath());
        fd.setFile(file);
        fd.setMode(mode);
        return fd;
    }

    private static String directory(Win32FileDialog fd) {
        return TFSystemUtil.normalizePath(fd.getDirectory());
    }

    /** A string in a memory block of the host, as the dialog hands it to its hook. */
    private static int block(String s) {
        // The true flag adds a terminating zero, so length() counts it. The block, zeroed by
        // HEAP_ZERO_MEMORY, takes length times TCHAR.sizeof bytes.
        TCHAR chars = new TCHAR(0, s, true);
        int address = OS.HeapAlloc(OS.GetProcessHeap(), OS.HEAP_ZERO_MEMORY, chars.length() * TCHAR.sizeof);
        OS.MoveMemory(address, chars, chars.length() * TCHAR.sizeof);
        return address;
    }

    @Test
    public void openAnswersFirstFileOfSelectedFilterInInitialFolder() throws IOException {
        File dir = folder("b.txt", "c.jpeg", "d.jpg");
        // The property names a different folder from the one passed to setDirectory, and the
        // answer comes from the property's folder. Filter index 1 selects Images, whose first
        // match there is c.jpeg, and lastFilterIndex reports that filter as 2.
        System.setProperty(PROPERTY, dir.getPath());
        Win32FileDialog fd = dialog(0, folder("a.jpg"), null, 1,
                new String[] {"Text", "txt"}, new String[] {"Images", "jpg;jpeg"});
        fd.setVisible(true);
        assertEquals("c.jpeg", fd.getFile());
        assertEquals(dir.getPath(), directory(fd));
        assertEquals(2, fd.lastFilterIndex);
    }

    @Test
    public void openTakesExistingTypedFileFromDirectoryWithoutProperty() throws IOException {
        File dir = folder("a.txt", "b.txt");
        // Without the property the given directory is used, and b.txt exists there, so it is
        // answered.
        Win32FileDialog fd = dialog(0, dir, "b.txt", 0, new String[] {"Text", "txt"});
        fd.setVisible(true);
        assertEquals("b.txt", fd.getFile());
        assertEquals(dir.getPath(), directory(fd));
    }

    @Test
    public void cancelLeavesFileAndDirectoryNull() throws IOException {
        // missing.jpg is not in the folder, and the test expects both file and directory to stay
        // null.
        Win32FileDialog fd = dialog(0, folder("a.txt"), "missing.jpg", 0, new String[] {"Images", "jpg"});
        fd.setVisible(true);
        assertNull(fd.getFile());
        assertNull(fd.getDirectory());
    }

    @Test
    public void saveGivesTypedNameTheSelectedFilterExtension() throws IOException {
        File dir = folder();
        // Filter index 1 is XML, so the typed report.txt comes back as report.xml: the txt
        // extension is replaced, not appended to.
        Win32FileDialog fd = dialog(1, dir, "report.txt", 1,
                new String[] {"Text", "txt"}, new String[] {"XML", "xml"});
        fd.setVisible(true);
        assertEquals("report.xml", fd.getFile());
        assertEquals(dir.getPath(), directory(fd));
        assertEquals(2, fd.lastFilterIndex);
    }

    @Test
    public void saveRetriesInvalidNameWithEmptyName() throws IOException {
        // The typed name holds a greater-than sign, and the answer expected is the existing b.xml,
        // not that name.
        Win32FileDialog fd = dialog(1, folder("a.txt", "b.xml"), "a>b.xml", 0, new String[] {"XML", "xml"});
        fd.setVisible(true);
        assertEquals("b.xml", fd.getFile());
    }

    @Test
    public void hookPlacesDialogAndRecordsItsRectangleOnDestroy() throws Exception {
        Win32FileDialog fd = dialog(0, folder("a.txt"), null, 0, new String[] {"Text", "txt"});
        fd.setVisible(true);
        // dialogRect is private, so it is read by reflection after the dialog has closed. Its
        // corner should be the location FileDialogFactory reports, and its size should be
        // positive.
        Field field = Win32FileDialog.class.getDeclaredField("dialogRect");
        field.setAccessible(true);
        RECT rect = (RECT) field.get(fd);
        Point location = FileDialogFactory.getDialogLocation();
        assertEquals(location.x, rect.left);
        assertEquals(location.y, rect.top);
        assertTrue(rect.right > rect.left && rect.bottom > rect.top);
        // wmDestroy is expected to report the message as handled and to mark the dialog as closed.
        assertTrue(fd.wmDestroy());
        assertFalse(fd.dialogOpen);
    }

    @Test
    public void typeChangePutsExtensionRightInSaveModeOnly() {
        Win32FileDialog fd = dialog(1, null, null, 0,
                new String[] {"All Files", "*"}, new String[] {"XML", "xml;xsd"});
        // In save mode a type change is handled. Switching to filter 2 (XML, xml;xsd) replaces
        // .txt with xml, while filter 1 (All Files) leaves the name alone. The address form also
        // takes the character count, 7 for d\a.txt, and an empty block gives null.
        assertTrue(fd.wmTypeChange());
        assertEquals("a.xml", fd.wmTypeChange("a.txt", 2));
        assertEquals("a.txt", fd.wmTypeChange("a.txt", 1));
        assertEquals("d\\a.xml", fd.wmTypeChange(block("d\\a.txt"), 7, 2));
        assertNull(fd.wmTypeChange(block(""), 0, 2));
        // In open mode the name keeps its extension and is only normalized as a path, in both
        // forms.
        fd.setMode(0);
        assertFalse(fd.wmTypeChange());
        assertEquals(TFSystemUtil.normalizePath("d/a.txt"), fd.wmTypeChange("d\\a.txt", 2));
        assertEquals(TFSystemUtil.normalizePath("d/a.txt"), fd.wmTypeChange(block("d\\a.txt"), 7, 2));
    }

    @Test
    public void fileOkRefusesNamesWithGreaterThan() {
        Win32FileDialog fd = dialog(1, null, null, 0, new String[] {"Text", "txt"});
        // The counts 7 and 5 match the strings. A name with a greater-than sign is refused in save
        // mode, while in open mode even a missing file passes.
        assertFalse(fd.wmFileOk(block("a>b.txt"), 7, 1));
        assertTrue(fd.wmFileOk(block("a.txt"), 5, 1));
        fd.setMode(0);
        assertTrue(fd.wmFileOk("missing.txt", 1));
    }
}
