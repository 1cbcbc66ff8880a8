/*
 * Loads classpath resources and caches them by name, so repeated requests for the same image or
 * sprite file return one shared object. Images and sprite data have separate name-keyed caches,
 * and an animated sprite pairs cached data with a cached image.
 */
package basic;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class Assets {
    public static IniFile loadIniFile(String currentResourceName) {
        IniFile ini = new IniFile();
        ini.load(currentResourceName);
        return ini;
    }

    public static InputStream getResourceStream(String name) {
        // Class.getResourceAsStream resolves a name without a leading slash against the package of
        // String, so names given here should start with a slash.
        return "".getClass().getResourceAsStream(name);
    }

    public static Image loadImage(String currentResourceName) {
        String tempResourceName = currentResourceName;
        // Adding the slash makes "a.png" and "/a.png" share one cache key and one absolute
        // resource path.
        if (!tempResourceName.startsWith("/")) {
            tempResourceName = new StringBuffer("/").append(tempResourceName).toString();
        }
        if (ImageCache.indexOfName(tempResourceName) == -1) {
            try {
                ImageCache.add(tempResourceName, Image.createImage(tempResourceName));
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        return ImageCache.getImage(ImageCache.indexOfName(tempResourceName));
    }

    public static AnimatedSprite loadSpriteImage(String dataResourceName, String imageResourceName) {
        return new AnimatedSprite(loadSpriteData(dataResourceName), loadImage(imageResourceName));
    }

    private static SpriteData loadSpriteData(String currentResourceName) {
        if (SpriteCache.indexOf(currentResourceName) == -1) {
            try {
                SpriteData data = new SpriteData();
                // SpriteData.load prints its own errors instead of throwing, so a file that fails
                // to parse is still cached and reused under its name.
                data.load(getResourceStream(currentResourceName));
                SpriteCache.put(currentResourceName, data);
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        return SpriteCache.get(SpriteCache.indexOf(currentResourceName));
    }
}
