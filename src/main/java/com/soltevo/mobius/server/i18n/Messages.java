package com.soltevo.mobius.server.i18n;

import com.google.inject.Inject;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Gives the server's localized message texts. The bundle is filled by Guice static injection.
 */
public class Messages {

	/**
	 * Texts keyed by the {@link MessageKey} constant names.
	 */
	@Inject
	@Mobius
	private static ResourceBundle bundle;

	private Messages() {
	}

	/**
	 * Returns the text for the given key.
	 * @param key The message key
	 * @return The message text
	 */
	public static String getString(MessageKey key) {
		return bundle.getString(key.name());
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
