package com.soltevo.mobius.shared.volume;

import com.google.inject.Inject;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.shared.data.NamedResource;

/**
 * Storage domain type. String value will be different depending on client locale.
 */
public enum StorageDomainType implements NamedResource {
	data,
	iso,
	export;
	
	/**
	 * Static injection, so this stays null until static injection is requested for this enum.
	 */
	@Inject
	private static MobiusConstants constants;

	/** Returns the localized name when constants are available, otherwise the enum name. */
	@Override
	public String toString() {
		if (constants != null) {
			switch (this) {
			case data: return constants.domainTypeData();
			case iso: return constants.domainTypeIso();
			case export: return constants.domainTypeExport();
			default: break;
			}
		}
		return this.name();
	}

	/**
	 * The name is localized, while getId stays the enum name so it is stable across locales.
	 */
	@Override
	public String getName() {
		return this.toString();
	}

	@Override
	public String getId() {
		return this.name();
	}
}
