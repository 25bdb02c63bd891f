/*
 * Checks that SystemClassLoader resolves classes and resources exactly as the system class loader
 * does, returns null for an absent resource and throws ClassNotFoundException for an unknown class
 * name.
 */
package com.tf.common.manager;

import static org.junit.Assert.*;

import java.io.InputStream;

import org.junit.Test;

public class SystemClassLoaderTest {
    @Test
    public void looksUpThroughSystemClassLoader() throws Exception {
        SystemClassLoader loader = new SystemClassLoader();
        // assertSame proves the loader hands back the very Class object already loaded, not a
        // second definition of it.
        assertSame(SystemEnv.class, loader.loadClass(SystemEnv.class.getName()));
        String name = "com/tf/common/util/resources/CommonUtilResource.properties";
        assertEquals(ClassLoader.getSystemResource(name), loader.getResource(name));
        try (InputStream in = loader.getResourceAsStream(name)) {
            assertNotNull(in);
        }
        assertNull(loader.getResource("no/such.txt"));
        try {
            loader.loadClass("no.Such");
            fail();
        } catch (ClassNotFoundException e) {
        }
    }
}
