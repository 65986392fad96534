package com.nordeRio.knxnetIp.xml;

/**
 * An enum of XML namespaces, one ordinal per namespace URI.
 */
public interface IXmlNameSpaceEnum
{
	int getOrdinal(String namespace);

	String getTargetNamespaceURI();
}
