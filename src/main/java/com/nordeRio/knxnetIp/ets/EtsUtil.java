package com.nordeRio.knxnetIp.ets;

/**
 * Checks on ETS project file names.
 */
public final class EtsUtil
{
	private EtsUtil()
	{
	}

	// The name (or ord text) must end in ".knxproj", in any letter case.
	public static boolean validEtsProjectFilename(String fileName)
	{
		return fileName != null && fileName.trim().toLowerCase().endsWith(ETS_PROJECT_FILE_EXTENSION);
	}

	public static String invalidEtsProjectFileName(String fileName)
	{
		return "The file \"" + fileName + "\" is not an ETS project file: its name must end with '" + ETS_PROJECT_FILE_EXTENSION + "'.";
	}

	private static final String ETS_PROJECT_FILE_EXTENSION = ".knxproj";
}
