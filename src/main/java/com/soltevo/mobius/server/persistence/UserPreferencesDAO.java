package com.soltevo.mobius.server.persistence;

import com.soltevo.mobius.shared.UserPreferences;

/**
 * Reads and writes the user preferences.
 */
public interface UserPreferencesDAO {

	/**
	 * Reads the stored preferences; preferences never stored get their default values.
	 */
	void initialize();

	/**
	 * @return The current preferences
	 */
	UserPreferences getPreferences();

	/**
	 * Stores the given preferences, which become the current ones.
	 * @param prefs The preferences to store
	 * @param flag Passed as false by the only caller
	 */
	void save(UserPreferences prefs, boolean flag);
}
