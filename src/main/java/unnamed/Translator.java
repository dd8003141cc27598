/*
 * A single, eagerly built instance holds a fixed map of four keys. translate returns the mapped
 * text, or the key itself when the key is absent, so a null key yields null.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the text shown for a key. Keys that are display text themselves come back as they are.
 */
public final class Translator {

	private static final Translator instance = new Translator();

	private final Map<String, String> texts = new HashMap<String, String>();

	private Translator() {
		texts.put("Pop title", "Scanning help");
		texts.put("Pop message", "Hold your card flat inside the frame, in good light, until it is read.");
		texts.put("Pop ok", "OK");
		texts.put("Security Message", "Your card is read on this device.");
	}

	public static Translator getInstance() {
		return instance;
	}

	public final String translate(final String key) {
		String text = texts.get(key);
		return text == null ? key : text;
	}

}
