package com.soltevo.mobius.server.persistence;

import com.soltevo.mobius.server.guice.ServerModule;
import com.soltevo.mobius.shared.PreferenceBool;
import com.soltevo.mobius.shared.PreferenceInt;
import com.soltevo.mobius.shared.PreferenceString;
import com.soltevo.mobius.shared.UserPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps the user preferences in a properties file, one entry per preference field of
 * {@link UserPreferences} under the field's name. A preference missing from the file gets the
 * default of its {@link PreferenceBool}, {@link PreferenceInt} or {@link PreferenceString}
 * annotation.
 */
public class UserPreferencesDAOProperties implements UserPreferencesDAO {
	private static final String className = UserPreferencesDAOProperties.class.getName();
	private static final Logger logger = Logger.getLogger(className);

	/** name of the properties file, in the VSC install directory when that exists */
	private static final String PREFERENCES_FILE = "preferences.properties";

	private final File file = new File(
			(new File(ServerModule.VSC_DIR).exists() ? ServerModule.VSC_DIR : "") + PREFERENCES_FILE);
	private UserPreferences preferences;

	/**
	 * Reads the file; a missing or unreadable file gives the default preferences.
	 */
	@Override
	public synchronized void initialize() {
		Properties properties = new Properties();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				logger.log(Level.SEVERE, "Cannot read the preferences from " + file.getAbsolutePath(), e);
			}
		}
		UserPreferences prefs = new UserPreferences();
		try {
			for (Field field : UserPreferences.class.getDeclaredFields()) {
				String value = getDefault(field);
				if (value == null) {
					continue;
				}
				value = properties.getProperty(field.getName(), value);
				field.setAccessible(true);
				if (field.getType() == boolean.class) {
					field.setBoolean(prefs, Boolean.parseBoolean(value));
				} else if (field.getType() == int.class) {
					field.setInt(prefs, Integer.parseInt(value));
				} else {
					field.set(prefs, value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		preferences = prefs;
	}

	@Override
	public synchronized UserPreferences getPreferences() {
		return preferences;
	}

	/**
	 * Writes every preference field to the file; a null text is left out, so it reads back as its
	 * default.
	 * @throws UncheckedIOException when the file cannot be written
	 */
	@Override
	public synchronized void save(UserPreferences prefs, boolean flag) {
		Properties properties = new Properties();
		try {
			for (Field field : UserPreferences.class.getDeclaredFields()) {
				if (getDefault(field) != null) {
					field.setAccessible(true);
					Object value = field.get(prefs);
					if (value != null) {
						properties.setProperty(field.getName(), String.valueOf(value));
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, "User preferences");
		} catch (IOException e) {
			logger.throwing(className, "save", e);
			throw new UncheckedIOException(e);
		}
		preferences = prefs;
	}

	/**
	 * @return The default value of a preference field as text, or null when the field is no
	 * preference
	 */
	private static String getDefault(Field field) {
		if (field.isAnnotationPresent(PreferenceBool.class)) {
			return String.valueOf(field.getAnnotation(PreferenceBool.class).value());
		}
		if (field.isAnnotationPresent(PreferenceInt.class)) {
			return String.valueOf(field.getAnnotation(PreferenceInt.class).value());
		}
		if (field.isAnnotationPresent(PreferenceString.class)) {
			return field.getAnnotation(PreferenceString.class).value();
		}
		return null;
	}
}
