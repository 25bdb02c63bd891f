/*
 * Class loader that resolves classes and resources only through the system class loader, bypassing
 * any parent, so lookups see only the application class path.
 */
package com.tf.common.manager;

import java.io.InputStream;
import java.net.URL;

class SystemClassLoader extends ClassLoader {
	@Override
	protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException{
        return findSystemClass(name);
    }

    @Override
    public InputStream getResourceAsStream(String name){
        return ClassLoader.getSystemResourceAsStream(name);
    }
     
     @Override
     public URL getResource(String name) {
    	return ClassLoader.getSystemResource(name);
    }
}
