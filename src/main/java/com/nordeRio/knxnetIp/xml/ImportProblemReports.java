package com.nordeRio.knxnetIp.xml;

import java.util.ArrayList;

/**
 * The problems found while importing; any one of them fails the import.
 */
public class ImportProblemReports
{
	public synchronized void add(String report)
	{
		reports.add(report);
	}

	public synchronized boolean isEmpty()
	{
		return reports.isEmpty();
	}

	// One report per line, each on a new line.
	public synchronized String getImportProblemReportString()
	{
		StringBuilder sb = new StringBuilder();
		for (String report : reports)
		{
			sb.append('\n').append(report);
		}
		return sb.toString();
	}

	private final ArrayList<String> reports = new ArrayList<>();
}
