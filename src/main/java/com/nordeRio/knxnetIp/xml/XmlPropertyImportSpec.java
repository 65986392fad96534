package com.nordeRio.knxnetIp.xml;

import com.nordeRio.knxnetIp.ets.enums.BEtsAttributeTypeEnum;

import javax.baja.sys.Property;

/**
 * Reads one XML attribute into one property.
 */
public class XmlPropertyImportSpec
{
	/**
	 * @param property the property that receives the value
	 * @param attributeName the XML attribute read
	 * @param displayName the name used in problem reports
	 * @param attributeType the XML type, which decides how the text is checked and converted
	 * @param required {@code true} if a missing attribute is a problem
	 */
	public static XmlPropertyImportSpec make(Property property, String attributeName, String displayName, BEtsAttributeTypeEnum attributeType, boolean required)
	{
		return new XmlPropertyImportSpec(property, attributeName, displayName, attributeType, required);
	}

	private XmlPropertyImportSpec(Property property, String attributeName, String displayName, BEtsAttributeTypeEnum attributeType, boolean required)
	{
		this.property = property;
		this.attributeName = attributeName;
		this.displayName = displayName;
		this.attributeType = attributeType;
		this.required = required;
	}

	public Property getProperty() { return property; }

	public String getAttributeName() { return attributeName; }

	public String getDisplayName() { return displayName; }

	public BEtsAttributeTypeEnum getAttributeType() { return attributeType; }

	public boolean isRequired() { return required; }

	private final Property property;
	private final String attributeName;
	private final String displayName;
	private final BEtsAttributeTypeEnum attributeType;
	private final boolean required;
}
