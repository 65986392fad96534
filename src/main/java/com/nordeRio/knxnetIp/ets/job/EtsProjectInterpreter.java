/*
 * Builds lookups from the master data (manufacturer id to name) and manufacturer data (product id
 * to product), then gathers every group address of every installation. It walks areas, lines and
 * devices to add imported devices, recording for each group address the devices whose group
 * objects link to it and a datapoint type taken from those objects. It then adds one imported
 * point per group address. Subclasses change only how devices are found in a line and how a group
 * object's links are read. A cancel ends the run early, leaving whatever was already added.
 */
package com.nordeRio.knxnetIp.ets.job;

import com.nordeRio.knxnetIp.ets.BEtsProjectFile;
import com.nordeRio.knxnetIp.ets.manufacturer.BEtsManufacturerData;
import com.nordeRio.knxnetIp.ets.manufacturer.BEtsProduct;
import com.nordeRio.knxnetIp.ets.master.BEtsMasterData;
import com.nordeRio.knxnetIp.ets.master.BEtsMasterManufacturer;
import com.nordeRio.knxnetIp.ets.project.BEtsAdditionalDeviceAddress;
import com.nordeRio.knxnetIp.ets.project.BEtsArea;
import com.nordeRio.knxnetIp.ets.project.BEtsComObjectInstanceRef;
import com.nordeRio.knxnetIp.ets.project.BEtsDeviceInstance;
import com.nordeRio.knxnetIp.ets.project.BEtsGroupAddress;
import com.nordeRio.knxnetIp.ets.project.BEtsGroupRange;
import com.nordeRio.knxnetIp.ets.project.BEtsInstallation;
import com.nordeRio.knxnetIp.ets.project.BEtsLine;
import com.nordeRio.knxnetIp.ets.project.BEtsProject;
import com.nordeRio.knxnetIp.ets.project.BEtsProjectData;
import com.nordeRio.knxnetIp.ets.project.BEtsSegment;
import com.nordeRio.knxnetIp.wb.BImportedEtsDevice;
import com.nordeRio.knxnetIp.wb.BImportedEtsPoint;
import com.nordeRio.knxnetIp.wb.BImportedEtsProjectFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Turns an imported project tree into imported devices (the device instances of the topology,
 * by individual address) and imported points (the group addresses). This base serves ETS 6
 * projects (namespace 21 and later): devices sit in lines or segments, and a group object names
 * its group addresses in its Links attribute.
 */
public class EtsProjectInterpreter
{
	public EtsProjectInterpreter(BEtsProjectFile etsProjectFile, BEtsProjectFileImportJob job)
	{
		this.etsProjectFile = etsProjectFile;
	}

	public void interpretEtsElementsAsImportedDevicesAndPoints(BEtsProjectFileImportJob job)
	{
		BImportedEtsProjectFile imported = job.getImportedEtsProjectFile();
		// Clearing first keeps a second run from adding to the previous results.
		imported.clearImportedDevicesAndPoints();

		Map<String, String> manufacturerNames = new HashMap<>();
		for (BEtsMasterData md : etsProjectFile.getChildren(BEtsMasterData.class))
		{
			for (BEtsMasterManufacturer m : md.getChildren(BEtsMasterManufacturer.class))
			{
				// On a repeated id the later manufacturer's name replaces the earlier one.
				manufacturerNames.put(m.getId(), m.getEtsName());
			}
		}
		Map<String, BEtsProduct> products = new HashMap<>();
		for (BEtsManufacturerData md : etsProjectFile.getChildren(BEtsManufacturerData.class))
		{
			for (BEtsProduct p : md.getChildren(BEtsProduct.class))
			{
				products.put(p.getId(), p);
			}
		}

		// Group addresses by id, and the devices whose group objects use each one.
		Map<String, BEtsGroupAddress> groupAddresses = new LinkedHashMap<>();
		// Keyed by group address id; each set holds device addresses in first-seen order and drops
		// repeats.
		Map<String, Set<String>> users = new HashMap<>();
		// putIfAbsent keeps the datapoint type of the first group object met for each group
		// address.
		Map<String, String> objectDatapointTypes = new HashMap<>();
		List<BEtsInstallation> installations = new ArrayList<>();
		for (BEtsProject project : etsProjectFile.getChildren(BEtsProject.class))
		{
			for (BEtsProjectData data : project.getChildren(BEtsProjectData.class))
			{
				for (BEtsInstallation installation : data.getChildren(BEtsInstallation.class))
				{
					installations.add(installation);
					for (BEtsGroupRange range : installation.getChildren(BEtsGroupRange.class))
					{
						collectGroupAddresses(range, groupAddresses);
					}
				}
			}
		}
		// Links may give a full id or only the part after its first '_', so both are keys; with no
		// '_', indexOf gives -1 and the short key is the whole id.
		Map<String, BEtsGroupAddress> byLink = new HashMap<>();
		for (BEtsGroupAddress ga : groupAddresses.values())
		{
			byLink.put(ga.getId(), ga);
			byLink.put(ga.getId().substring(ga.getId().indexOf('_') + 1), ga);
		}

		int devices = 0;
		for (BEtsInstallation installation : installations)
		{
			for (BEtsArea area : installation.getChildren(BEtsArea.class))
			{
				for (BEtsLine line : area.getChildren(BEtsLine.class))
				{
					if (job.isCancelled())
					{
						return;
					}
					String lineAddress = area.getAddress() + "." + line.getAddress() + ".";
					for (BEtsDeviceInstance di : getDeviceInstances(line))
					{
						if (di.getAddress().isEmpty())
						{
							job.logMessage("Device " + di.getEtsName() + " (" + di.getId() + ") has no individual address; skipped.");
							continue;
						}
						String address = lineAddress + di.getAddress();
						BImportedEtsDevice device = new BImportedEtsDevice();
						device.setAddress(address);
						device.setEtsName(di.getEtsName());
						String productRef = di.getProductRefId();
						int mEnd = productRef.indexOf('_');
						// The manufacturer id is the product reference up to its first '_', or the
						// whole reference when it has none; an unknown id gives an empty name.
						device.setManufacturer(nonNull(manufacturerNames.get(mEnd < 0 ? productRef : productRef.substring(0, mEnd))));
						BEtsProduct product = products.get(productRef);
						if (product != null)
						{
							device.setProduct(product.getText());
							device.setOrderNumber(product.getOrderNumber());
						}
						StringBuilder more = new StringBuilder();
						for (BEtsAdditionalDeviceAddress a : di.getChildren(BEtsAdditionalDeviceAddress.class))
						{
							// Each additional address gets the same area and line prefix, and they
							// are joined with single spaces.
							more.append(more.length() == 0 ? "" : " ").append(lineAddress).append(a.getAddress());
						}
						device.setAdditionalAddresses(more.toString());
						// When the add is refused, the device's group objects are not read, so no
						// group address lists it.
						if (!imported.addImportedDevice(device))
						{
							job.logMessage("Device " + di.getId() + " repeats individual address " + address + "; skipped.");
							continue;
						}
						devices++;
						for (BEtsComObjectInstanceRef ref : di.getChildren(BEtsComObjectInstanceRef.class))
						{
							for (String link : getGroupAddressLinks(ref))
							{
								BEtsGroupAddress ga = byLink.get(link);
								if (ga == null)
								{
									job.logMessage("Group object " + ref.getRefId() + " of " + address + " links unknown group address " + link + ".");
									continue;
								}
								// Only links that resolve are recorded, under the full id, so a
								// short and a full link to one group address land in the same set.
								users.computeIfAbsent(ga.getId(), k -> new LinkedHashSet<>()).add(address);
								if (!ref.getDatapointType().isEmpty())
								{
									objectDatapointTypes.putIfAbsent(ga.getId(), ref.getDatapointType());
								}
							}
						}
					}
				}
			}
		}
		job.updateProgress(50);

		int points = 0;
		for (BEtsGroupAddress ga : groupAddresses.values())
		{
			if (job.isCancelled())
			{
				return;
			}
			Set<String> gaUsers = users.get(ga.getId());
			// No device links to this group address; it becomes a point only when the job asks for
			// unassociated ones.
			if (gaUsers == null && !job.includeUnassociatedGroupAdresses())
			{
				continue;
			}
			BImportedEtsPoint point = new BImportedEtsPoint();
			// The stored address is a plain integer; a non-numeric value throws
			// NumberFormatException and ends the run.
			point.setGroupAddress(formatGroupAddress(Integer.parseInt(ga.getAddress())));
			point.setEtsName(ga.getEtsName());
			// The group address's own datapoint type wins, then one from a linked group object,
			// then an empty string.
			point.setDatapointType(ga.getDatapointType().isEmpty() ? nonNull(objectDatapointTypes.get(ga.getId())) : ga.getDatapointType());
			point.setDevices(gaUsers == null ? "" : String.join(" ", gaUsers));
			imported.addImportedPoint(point);
			points++;
		}
		job.updateProgress(100);
		job.logMessage("Interpreted " + devices + " devices and " + points + " points.");
	}

	/**
	 * The device instances of a line, including those in its segments.
	 */
	protected List<BEtsDeviceInstance> getDeviceInstances(BEtsLine line)
	{
		// List.of gives an unmodifiable list, so it is copied into an ArrayList before the
		// segments' devices are added.
		List<BEtsDeviceInstance> list = new ArrayList<>(List.of(line.getChildren(BEtsDeviceInstance.class)));
		for (BEtsSegment segment : line.getChildren(BEtsSegment.class))
		{
			list.addAll(List.of(segment.getChildren(BEtsDeviceInstance.class)));
		}
		return list;
	}

	/**
	 * The group address ids (full or short) a group object is linked to.
	 */
	protected List<String> getGroupAddressLinks(BEtsComObjectInstanceRef ref)
	{
		List<String> links = new ArrayList<>();
		// Splitting an empty string yields one empty token, which the check below drops.
		for (String link : ref.getGroupAddressLinks().trim().split("\\s+"))
		{
			if (!link.isEmpty())
			{
				links.add(link);
			}
		}
		return links;
	}

	// Three levels: main (5 bits) / middle (3 bits) / sub (8 bits).
	static String formatGroupAddress(int address)
	{
		// For 2305 (2048 + 256 + 1) this gives main 1, middle 9 & 7 = 1 and sub 1, so "1/1/1".
		return ((address >> 11) & 0x1F) + "/" + ((address >> 8) & 0x07) + "/" + (address & 0xFF);
	}

	/**
	 * Depth-first: a range's own group addresses come before those of its sub-ranges. A repeated
	 * id replaces the value but keeps its first place in the LinkedHashMap.
	 */
	private static void collectGroupAddresses(BEtsGroupRange range, Map<String, BEtsGroupAddress> found)
	{
		for (BEtsGroupAddress ga : range.getChildren(BEtsGroupAddress.class))
		{
			found.put(ga.getId(), ga);
		}
		for (BEtsGroupRange sub : range.getChildren(BEtsGroupRange.class))
		{
			collectGroupAddresses(sub, found);
		}
	}

	private static String nonNull(String s)
	{
		// Map misses become empty strings so setters never receive null.
		return s == null ? "" : s;
	}

	protected final BEtsProjectFile etsProjectFile;
}
