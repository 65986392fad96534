package com.nordeRio.knxnetIp.xml;

import com.nordeRio.knxnetIp.ets.BEtsImportableComponent;

import java.util.function.Supplier;

/**
 * Reads the child elements found at a path (element names joined by '/', e.g.
 * "AdditionalAddresses/Address") into new child components.
 */
public class XmlChildImportSpec
{
	public static XmlChildImportSpec make(String elementPath, Supplier<? extends BEtsImportableComponent> factory)
	{
		return new XmlChildImportSpec(elementPath, factory);
	}

	private XmlChildImportSpec(String elementPath, Supplier<? extends BEtsImportableComponent> factory)
	{
		this.elementPath = elementPath.split("/");
		this.factory = factory;
	}

	public String[] getElementPath() { return elementPath.clone(); }

	public BEtsImportableComponent newChild() { return factory.get(); }

	private final String[] elementPath;
	private final Supplier<? extends BEtsImportableComponent> factory;
}
