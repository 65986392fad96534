package com.nordeRio.knxnetIp.ets;

/**
 * One more XML file of a project or manufacturer folder: where it is, the child that receives it
 * and that child's type ("module:Type").
 */
public class BEtsSubFileEntry
{
	public BEtsSubFileEntry(String fileNameInZip, String childId, String etsType)
	{
		this.fileNameInZip = fileNameInZip;
		this.childId = childId;
		this.etsType = etsType;
	}

	public String fileNameInZip;
	public String childId;
	public String etsType;
}
