package com.soltevo.mobius.server.i18n;

import com.google.inject.Inject;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the server's localized message texts. The bundle is filled by Guice static injection.
 */
public class Messages {

	/**
	 * Texts keyed by the {@link MessageKey} constant names; null until the injector is created.
	 */
	@Inject
	@Mobius
	private static ResourceBundle bundle;

	private Messages() {
	}

	/**
	 * Returns the text for the given key, or the key name when no text can be found.
	 * @param key The message key
	 * @return The message text
	 */
	public static String getString(MessageKey key) {
		if (bundle != null) {
			try {
				return bundle.getString(key.name());
			} catch (MissingResourceException e) {
				// fall back to the key name below
			}
		}
		return key.name();
	}

	/**
	 * Returns the text for the given key with its {0}, {1}... placeholders filled.
	 * @param key The message key
	 * @param args The values for the placeholders
	 * @return The formatted message text
	 */
	public static String getString(MessageKey key, Object... args) {
		return MessageFormat.format(getString(key), args);
	}
}
