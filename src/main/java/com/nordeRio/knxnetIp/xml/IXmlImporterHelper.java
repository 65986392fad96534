package com.nordeRio.knxnetIp.xml;

/**
 * What the importer needs from the job that runs it.
 */
public interface IXmlImporterHelper
{
	boolean isCancelled();

	ImportProblemReports getImportProblemReports();

	void updateProgress(int progressValue);

	// Rewrites an enum's XML text before it is looked up as a tag.
	String preProcessEnumImport(XmlPropertyImportSpec propertySpec, String sNewVal);
}
