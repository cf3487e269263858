// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap;

/**
 * Request to create a flexible volume.
 */
public class NtapVolumeSpec {

	final String name;
	final String aggregateName;
	final long sizeMb;
	final SpaceReserve spaceReserve;
	final SecurityStyle securityStyle;
	final String junctionPath;

	private NtapVolumeSpec(Builder b) {
		name = b.name;
		aggregateName = b.aggregateName;
		sizeMb = b.sizeMb;
		spaceReserve = b.spaceReserve;
		securityStyle = b.securityStyle;
		junctionPath = b.junctionPath;
	}

	public static class Builder {
		private final String name;
		private final String aggregateName;
		private final long sizeMb;
		private SpaceReserve spaceReserve = SpaceReserve.volume;
		private SecurityStyle securityStyle = SecurityStyle.unix;
		private String junctionPath;

		public Builder(String name, String aggregateName, long sizeMb) {
			this.name = name;
			this.aggregateName = aggregateName;
			this.sizeMb = sizeMb;
		}

		public Builder spaceReserve(SpaceReserve spaceReserve) {
			this.spaceReserve = spaceReserve;
			return this;
		}

		public Builder securityStyle(SecurityStyle securityStyle) {
			this.securityStyle = securityStyle;
			return this;
		}

		public Builder junctionPath(String junctionPath) {
			this.junctionPath = junctionPath;
			return this;
		}

		public NtapVolumeSpec build() {
			return new NtapVolumeSpec(this);
		}
	}
}
