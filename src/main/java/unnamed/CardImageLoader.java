/*
 * Decodes the PNG named by the argument from /images/ on the classpath. The extension is added
 * here, so callers pass the bare name.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads the images shipped as classpath resources, one PNG a name.
 */
public final class CardImageLoader {

	private CardImageLoader() { }

	public static Bitmap load(final String name) {
		return BitmapFactory.decodeStream(CardImageLoader.class.getResourceAsStream("/images/" + name + ".png"));
	}

}
