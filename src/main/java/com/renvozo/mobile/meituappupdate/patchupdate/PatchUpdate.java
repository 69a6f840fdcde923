package com.renvozo.mobile.meituappupdate.patchupdate;

import java.io.IOException;

public class PatchUpdate {

	static {
		// Loaded on first use of this class. A load failure makes class initialisation fail.
		System.loadLibrary("MeiosPatcher");
	}

	/**
	 * The arguments are the old APK, the output APK and the patch. The native return code is
	 * passed through unchanged.
	 */
	public static int mergePatch(String oldPatchFilePath, String newPatchFilePath,
                                 String patchFilePath) throws IOException {
		return mergePatchToOldApk(oldPatchFilePath, newPatchFilePath, patchFilePath);
	}

	//old file and new file are strings representing the file names
	//new file is the output
	private native static int mergePatchToOldApk(String oldPatchFileName, String newPatchFileName,
                                                 String patchFileName);
}
