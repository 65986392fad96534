package com.nordeRio.knxnetIp.ets.job;

import com.nordeRio.knxnetIp.ets.BEtsProjectFile;
import com.nordeRio.knxnetIp.ets.project.BEtsComObjectInstanceRef;
import com.nordeRio.knxnetIp.ets.project.BEtsConnector;

import java.util.List;

/**
 * ETS 5.7 projects (namespace 20): a group object names its group addresses in its Links
 * attribute or, when that is empty, in its Send and Receive connectors.
 */
public class Version20Interpreter extends EtsProjectInterpreter
{
	public Version20Interpreter(BEtsProjectFile etsProjectFile, BEtsProjectFileImportJob job)
	{
		super(etsProjectFile, job);
	}

	@Override
	protected List<String> getGroupAddressLinks(BEtsComObjectInstanceRef ref)
	{
		List<String> links = super.getGroupAddressLinks(ref);
		if (links.isEmpty())
		{
			for (BEtsConnector c : ref.getChildren(BEtsConnector.class))
			{
				links.add(c.getGroupAddressRefId());
			}
		}
		return links;
	}
}
