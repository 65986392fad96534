package com.nordeRio.knxnetIp.xml;

/**
 * How one XML element is read: its attributes into properties, its child elements into child
 * components, and which property names the child in its parent.
 */
public interface IXmlImportSpec
{
	// "" when the element has no id; the child is then named after its type.
	String getIdPropertyName();

	XmlPropertyImportSpec[] getImportSpecs();

	XmlChildImportSpec[] getImportChildSpecs();
}
