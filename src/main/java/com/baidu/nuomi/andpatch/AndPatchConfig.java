/*
 * Carries the debug flag, the patch descriptors and three verification switches that AndPatch.init
 * and PatchVerifier read, built either through the public constructor or the fluent Builder.
 */
package com.baidu.nuomi.andpatch;

import java.io.File;

/**
 * 配置类
 * 
 */
public class AndPatchConfig implements NoProguard {

	/**
	 * The name is both the install directory name and the key for isPatchLoaded; a descriptor with
	 * an empty version is skipped by AndPatch.init.
	 */
	public static class PatchDesc implements NoProguard {
		public String name;
		public File file;
		public String version;

		public PatchDesc(String name, File file, String version) {
			this.name = name;
			this.version = version;
			this.file = file;
		}
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Every switch defaults to false, so package and version checks run only when enabled, and
	 * patches stays null unless set.
	 */
	public static class Builder implements NoProguard {
		private boolean debug;
		private PatchDesc[] patches;
		private boolean verifyVersionName;
		private boolean verifyPackageName;
		private boolean verifyVersionCode;

		private Builder() {

		}

		public Builder debug(boolean debug) {
			this.debug = debug;
			return this;
		}

		/**
		 * The varargs array is stored as given.
		 */
		public Builder patches(PatchDesc... patches) {
			this.patches = patches;
			return this;
		}
		
		public Builder verifyPackageName(boolean verify) {
			verifyPackageName = verify;
			return this;
		}

		public Builder verifyVersionName(boolean verify) {
			verifyVersionName = verify;
			return this;
		}

		public Builder verifyVersionCode(boolean verify) {
			verifyVersionCode = verify;
			return this;
		}

		public AndPatchConfig build() {
			// The constructor only takes debug and patches, so the three switches are copied
			// afterwards.
			AndPatchConfig config = new AndPatchConfig(debug, patches);
			config.verifyPackageName = verifyPackageName;
			config.verifyVersionName = verifyVersionName;
			config.verifyVersionCode = verifyVersionCode;
			return config;
		}
	}

	/**
	 * Leaves all three verification switches false.
	 */
	public AndPatchConfig(boolean debug, PatchDesc... patches) {
		this.debug = debug;
		this.patches = patches;
	}

	public boolean debug;
	public PatchDesc[] patches;
	
	//各字段是否开启校验
	public boolean verifyVersionName;
	public boolean verifyPackageName;
	public boolean verifyVersionCode;

}
