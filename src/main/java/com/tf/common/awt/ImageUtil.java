package com.tf.common.awt;

import com.tf.common.debug.DebugLog;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;

/**
 * A image utility class
 */
public class ImageUtil
{
	/**
	 * Shared MediaTracker observer; its class also anchors resource lookup in loadImage.
	 */
	private static Component placeholder = new PlaceholderComponent();
	
	/**
	 * Platform suffix for resource names.
	 */
	static String platformSuffix = null;
	/**
	 * find platform type.
	 */
	static
	{
        // Checks run in order and the first match wins; an unmatched OS leaves the suffix null.
        final String OS = System.getProperty("os.name").toLowerCase(Locale.US);
        if (OS.indexOf("windows") > -1)
        {
    		platformSuffix = "_win";
        }
        else if (OS.indexOf("mac os") > -1)
        {
    		platformSuffix = "_mac";
        }
        else if (OS.indexOf("linux") > -1)
        {
    		platformSuffix = "_linux";
        }
        else if (OS.indexOf("solaris") > -1)
        {
            platformSuffix = "_solaris";
        }
        else if (OS.indexOf("savaje") > -1) 
        {
            platformSuffix = "_savaje";
        }
	}
	
	/**
	 * Resource Bundle
	 */
	private static ResourceBundle resourceBundle = null;
	
	/**
	 * Retrieves an image from the specified resource name. The loaded image is
	 * waited for with a shared placeholder component as its observer.
	 * @param resource The image resource name
	 */
	public static Image loadImage(String resource)
	{
		return loadImageFrom(resource, placeholder.getClass());
	}

	/**
	 * Loads an image from the specified image source.
	 * @param resource The image resource name
	 * @param imageSource The source from which the image is loaded.  Either Class or Applet
	 */
	public static Image loadImageFrom(String resource, Object imageSource)
	{
		InputStream in = null;
		Image image = null;

		String resourcePath = resource;
		// A relative name is made absolute so it resolves from the classpath root, not the anchor
		// class's package. Backslashes are only converted for relative names.
		if (!resourcePath.startsWith("/"))
		{
			resourcePath = "/" + resourcePath.replace('\\', '/');
		}

		// A Class is used directly; any other source, including an Applet, resolves through its
		// runtime class.
		if (imageSource instanceof Class)
		{
			in = ((Class) imageSource).getResourceAsStream(resourcePath);
		}
		else
		{
			in = imageSource.getClass().getResourceAsStream(resourcePath);
		}

		if (in != null)
		{
			image = decodeImage(in);
		}

		// An Applet falls back to a URL relative to its code base, built from the name as given,
		// not the normalized path.
		if (imageSource instanceof Applet && (image == null))
		{
			URL codeBase = ((Applet) imageSource).getCodeBase();

			try
			{
				URL imgURL = new URL(codeBase, resource);
				image = ((Applet)imageSource).getImage(imgURL);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// Waits at most 10 seconds; after a timeout the possibly incomplete image is still
		// returned.
		if (image != null)
		{
			waitForImage(image, placeholder);
		}

		return image;
	}

	/**
	 * Loads a buffered image from specified name at specified class location.
	 * @param name the image resource name
	 * @param cls the class location of load image
	 */
	public static BufferedImage loadBufferedImage(String name, Class cls)
	{
    	BufferedImage result = null;

    	// Returns null when the resource is absent or cannot be decoded; read errors are printed,
    	// not thrown.
    	InputStream is = cls.getResourceAsStream(name.startsWith("/") ? name : "/" + name.replace('\\', '/'));
    	try
    	{
    		if(is != null)
    		{
    		  result = ImageIO.read(is);
    		}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		// ImageIO.read leaves the stream open.
    		try
    		{
    			if (is != null)
    			{
    				is.close();
    			}
    		}
    		catch (IOException e)
    		{
    		}
    	}

    	return result;
	}

	/**
	 * Loads the image for the default locale and the current platform, falling back
	 * to the given name.
	 * @param name the resource image name
	 * @param cls the class used to look up resources; ImageUtil if null
	 * @return Image the localized image
	 */
	public static Image loadLocalizedImage(String name, Class cls)
	{
		if (cls == null)
		{
			cls = ImageUtil.class;
		}

        String imageName = null;
		String localeName = Locale.getDefault().toString();

        // The name must contain a dot; otherwise lastIndexOf gives -1 and substring throws.
        int dot = name.lastIndexOf(".");
        String head = name.substring(0, dot);
        String tail = name.substring(dot);
        String candidate = null;

        // Walks the locale from most to least specific, trying the platform name first at each
        // level. For ko_KR on Windows and icon.png: icon_ko_KR_win.png, icon_ko_KR.png,
        // icon_ko_win.png, icon_ko.png.
        while (true)
        {
            // With an unmatched OS, platformSuffix is null and concatenation inserts the text
            // "null".
            candidate = head + "_" + localeName + platformSuffix + tail;

            if (cls.getResource("/" + candidate) != null)
            {
            	imageName = candidate;
				break;
            }

            candidate = head + "_" + localeName + tail;

            if (cls.getResource("/" + candidate) != null)
            {
            	imageName = candidate;
				break;
            }

            int lastPos = localeName.lastIndexOf("_");

            // Stops once no underscore remains, after the language-only names have been tried.
            if (lastPos < 0)
            {
				break;
            }

            localeName = localeName.substring(0, lastPos);
        }

        // final safe-guard
        if(imageName == null)
        {
            // Falls back to the platform name without a locale, then to the bare name, which may
            // itself be absent.
            candidate = head + platformSuffix + tail;            

            if (cls.getResource("/" + candidate) != null)
            {
            	imageName = candidate;
            }
            else
            {
            	imageName = name;
            }
        }
        
        DebugLog.log("TFImage.getLocaleImage", "looked up image = " + imageName);
        
        return loadImageFrom(imageName, cls);
	}

	/**
	 * Crop an image with the given rectangle.
	 * @param image The <code>Image</code> to crop
	 * @param cropRect The rectangle used for cropping the given image
	 */
	public static Image cropImage(Image image, Rectangle cropRect)
	{
		CropImageFilter cif = new CropImageFilter(cropRect.x, cropRect.y, cropRect.width, cropRect.height);
		ImageProducer source = image.getSource();
		FilteredImageSource fis = new FilteredImageSource(source, cif);

		return Toolkit.getDefaultToolkit().createImage(fis);
	}

	/**
	 * Returns an image from the pixels using the default color model.
	 * @param pixels an array of RGB pixels
	 * @param w the image width
	 * @param h the image height
	 */
	public static Image createImageFromPixels(int[] pixels, int w, int h)
	{
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		ColorModel model = ColorModel.getRGBdefault();

		// Pixels are ARGB, row by row, with scan width w, so at least w * h entries are needed; 4
		// by 3 needs 12.
		return toolkit.createImage(new MemoryImageSource(w, h, model, pixels, 0, w));
	}

	public static String[][] getImageFileTypeFilters()
	{
		// The bundle is loaded once with the locale at first use; later locale changes are not
		// seen.
		if (resourceBundle == null)
        {
			resourceBundle = ResourceBundle.getBundle("com.tf.common.util.resources.CommonUtilResource",
					Locale.getDefault(), ImageUtil.class.getClassLoader());
		}

        String[][] cats = new String[][]
        {
			{resourceBundle.getString("IDS_IMGFILETYPE_ALL"), "*"},
			{resourceBundle.getString("IDS_IMGFILETYPE_ALLGRAPHICFILE"),
				"gif;jpg;jpeg;bmp;wmf;emf;png;tif;tiff;pict;pct"},
			{resourceBundle.getString("IDS_IMGFILETYPE_EMF"), "emf"},
			{resourceBundle.getString("IDS_IMGFILETYPE_WMF"), "wmf"},
			{resourceBundle.getString("IDS_IMGFILETYPE_JPEG"), "jpg;jpeg"},
			{resourceBundle.getString("IDS_IMGFILETYPE_BMP"), "bmp"},
			{resourceBundle.getString("IDS_IMGFILETYPE_PNG"), "png"},
			{resourceBundle.getString("IDS_IMGFILETYPE_GIF"), "gif"},
			{resourceBundle.getString("IDS_IMGFILETYPE_PICT"), "pict;pct"},
			{resourceBundle.getString("IDS_IMGFILETYPE_TIFF"), "tiff;tif"}
		};

		return cats;
	}

	public static String[][] getJpegPngFileTypes()
	{
		if (resourceBundle == null)
        {
			resourceBundle = ResourceBundle.getBundle("com.tf.common.util.resources.CommonUtilResource",
					Locale.getDefault(), ImageUtil.class.getClassLoader());
		}

        String[][] cats = new String[][]
        {
			{resourceBundle.getString("IDS_IMGFILETYPE_JPEG"), "jpg"},
			{resourceBundle.getString("IDS_IMGFILETYPE_PNG"), "png"}
		};

		return cats;
	}

	private static Image decodeImage(InputStream is)
	{
		Image image = null;

		try
		{
			byte[] buf = readBytes(is);
			image = Toolkit.getDefaultToolkit().createImage(buf);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return image;
	}

	/**
	 * Read byte array from the passed in InputStream.
	 * @param is Source to read from.
	 * @return byte array of resource
	 */
	private static byte[] readBytes(InputStream is)
	{
		ByteArrayOutputStream baos = null;
		BufferedInputStream bis = null;

		try
		{
			bis = new BufferedInputStream(is);
			baos = new ByteArrayOutputStream(1024);

			byte[] tempBytes = new byte[1024];
			int bytesRead;

			// read returns -1 at end of stream; a zero-byte read simply loops again.
			while ((bytesRead = bis.read(tempBytes, 0, 1024)) > -1)
			{
				baos.write(tempBytes, 0, bytesRead);
			}

			return baos.toByteArray();
		}
		catch (IOException ioe)
		{
			System.err.println(ioe.toString());
			return null;
		}
		finally
		{
			// Closing bis also closes the passed stream. Close failures are ignored so they cannot
			// replace the result.
			try
			{
				if (bis != null)
				{
					bis.close();
				}
			}
			catch (Exception e)
			{
			}

			try
			{
				if (baos != null)
				{
					baos.close();
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	private static void waitForImage(Image image, Component observer)
	{
		if (image == null)
		{
			return;
		}

		try
		{
			MediaTracker tracker = new MediaTracker(observer);
			tracker.addImage(image, 1);
			tracker.waitForID(1, 10000);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
