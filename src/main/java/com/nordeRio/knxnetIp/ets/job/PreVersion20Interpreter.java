package com.nordeRio.knxnetIp.ets.job;

import com.nordeRio.knxnetIp.ets.BEtsProjectFile;
import com.nordeRio.knxnetIp.ets.project.BEtsComObjectInstanceRef;
import com.nordeRio.knxnetIp.ets.project.BEtsConnector;
import com.nordeRio.knxnetIp.ets.project.BEtsDeviceInstance;
import com.nordeRio.knxnetIp.ets.project.BEtsLine;

import java.util.ArrayList;
import java.util.List;

/**
 * ETS 4 and 5 projects (namespaces 10 to 14): devices sit directly in lines, and a group object
 * names its group addresses only in its Send and Receive connectors.
 */
public class PreVersion20Interpreter extends EtsProjectInterpreter
{
	public PreVersion20Interpreter(BEtsProjectFile etsProjectFile, BEtsProjectFileImportJob job)
	{
		super(etsProjectFile, job);
	}

	@Override
	protected List<BEtsDeviceInstance> getDeviceInstances(BEtsLine line)
	{
		return List.of(line.getChildren(BEtsDeviceInstance.class));
	}

	@Override
	protected List<String> getGroupAddressLinks(BEtsComObjectInstanceRef ref)
	{
		List<String> links = new ArrayList<>();
		for (BEtsConnector c : ref.getChildren(BEtsConnector.class))
		{
			links.add(c.getGroupAddressRefId());
		}
		return links;
	}
}
