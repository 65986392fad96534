package com.nordeRio.knxnetIp.xml;

import com.nordeRio.knxnetIp.ets.BEtsImportableComponent;
import com.nordeRio.knxnetIp.ets.enums.BEtsAttributeTypeEnum;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads an XML document into a component tree through import specs. It keeps no state between
 * files and never closes the stream it is handed (a zip stream is read on after each entry).
 */
public class XmlImporter
{
	public boolean loadFromInputStream(IXmlImporterHelper helper, InputStream in, long size, BEtsImportableComponent target)
	{
		return loadFromInputStream(helper, in, size, target, target);
	}

	/**
	 * Reads the document's root element into {@code target} as {@code spec} says.
	 *
	 * @return {@code true} if the document was read without problem and not cancelled
	 */
	public boolean loadFromInputStream(IXmlImporterHelper helper, InputStream in, long size, BEtsImportableComponent target, IXmlImportSpec spec)
	{
		Element root;
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Project files carry no DTD; none is read.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			root = dbf.newDocumentBuilder().parse(new ProgressStream(in, size, helper)).getDocumentElement();
		} catch (Exception e)
		{
			helper.getImportProblemReports().add("Cannot parse XML into " + target.getType().getTypeName() + ": " + e.getMessage());
			return false;
		}
		int[] problems = new int[1];
		return importElement(helper, root, target, spec, problems) && problems[0] == 0;
	}

	/**
	 * Adds {@code child} to {@code parent}, named after its id property. A child without an id is
	 * named after its type, numbered when that name is taken. A child already in the parent stays.
	 */
	public static void addChild(BComponent parent, BEtsImportableComponent child, IXmlImportSpec spec)
	{
		if (child.getParent() == parent)
		{
			return;
		}
		String idName = spec.getIdPropertyName();
		BValue id = idName.isEmpty() ? null : child.get(idName);
		if (id != null && !id.toString().isEmpty())
		{
			String name = SlotPath.escape(id.toString());
			if (parent.get(name) != null)
			{
				parent.remove(name);
			}
			parent.add(name, child);
			return;
		}
		String typeName = child.getType().getTypeName();
		String base = Character.toLowerCase(typeName.charAt(0)) + typeName.substring(1);
		String name = base;
		for (int i = 1; parent.get(name) != null; i++)
		{
			name = base + i;
		}
		parent.add(name, child);
	}

	private boolean importElement(IXmlImporterHelper helper, Element element, BEtsImportableComponent target, IXmlImportSpec spec, int[] problems)
	{
		if (helper.isCancelled())
		{
			return false;
		}
		for (XmlPropertyImportSpec ps : spec.getImportSpecs())
		{
			if (!element.hasAttribute(ps.getAttributeName()))
			{
				if (ps.isRequired())
				{
					report(helper, problems, "Missing attribute " + ps.getDisplayName() + " in <" + element.getTagName() + ">");
				}
				continue;
			}
			String text = element.getAttribute(ps.getAttributeName());
			BValue value = convert(helper, ps, text, target.get(ps.getProperty()));
			if (value == null)
			{
				report(helper, problems, "Bad value \"" + text + "\" of " + ps.getDisplayName() + " (" + ps.getAttributeType().getTag() + ") in <" + element.getTagName() + ">");
			} else
			{
				target.set(ps.getProperty(), value, null);
			}
		}
		for (XmlChildImportSpec cs : spec.getImportChildSpecs())
		{
			for (Element childElement : find(element, cs.getElementPath(), 0, new ArrayList<>()))
			{
				BEtsImportableComponent child = cs.newChild();
				if (!importElement(helper, childElement, child, child, problems))
				{
					return false;
				}
				addChild(target, child, child);
			}
		}
		return true;
	}

	private static void report(IXmlImporterHelper helper, int[] problems, String msg)
	{
		problems[0]++;
		helper.getImportProblemReports().add(msg);
	}

	// The elements found at path[i..] below element, in document order.
	private static List<Element> find(Element element, String[] path, int i, List<Element> found)
	{
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && ((Element)n).getTagName().equals(path[i]))
			{
				if (i == path.length - 1)
				{
					found.add((Element)n);
				} else
				{
					find((Element)n, path, i + 1, found);
				}
			}
		}
		return found;
	}

	// Checks the text against its XML type and converts it to the property's kind; null if bad.
	private static BValue convert(IXmlImporterHelper helper, XmlPropertyImportSpec ps, String text, BValue current)
	{
		long max;
		switch (ps.getAttributeType().getOrdinal())
		{
			case BEtsAttributeTypeEnum.XS_UNSIGNED_BYTE: max = 0xFFL; break;
			case BEtsAttributeTypeEnum.XS_UNSIGNED_SHORT: max = 0xFFFFL; break;
			case BEtsAttributeTypeEnum.XS_UNSIGNED_INT: max = 0xFFFFFFFFL; break;
			case BEtsAttributeTypeEnum.XS_INT: max = Integer.MAX_VALUE; break;
			default: max = -1;
		}
		if (max >= 0)
		{
			try
			{
				long v = Long.parseLong(text.trim());
				if (v > max || v < (ps.getAttributeType().getOrdinal() == BEtsAttributeTypeEnum.XS_INT ? Integer.MIN_VALUE : 0))
				{
					return null;
				}
			} catch (NumberFormatException e)
			{
				return null;
			}
		}
		if (ps.getAttributeType().getOrdinal() == BEtsAttributeTypeEnum.XS_BOOLEAN
			&& !text.equals("true") && !text.equals("false") && !text.equals("1") && !text.equals("0"))
		{
			return null;
		}
		if (current instanceof BEnum)
		{
			try
			{
				return (BValue)((BEnum)current).getRange().get(helper.preProcessEnumImport(ps, text));
			} catch (RuntimeException e)
			{
				return null;
			}
		}
		if (current instanceof BInteger)
		{
			return BInteger.make((int)Long.parseLong(text.trim()));
		}
		if (current instanceof BBoolean)
		{
			return BBoolean.make(text.equals("true") || text.equals("1"));
		}
		return BString.make(text);
	}

	// Reports progress as bytes read against the expected size, and ignores close().
	private static class ProgressStream extends FilterInputStream
	{
		ProgressStream(InputStream in, long size, IXmlImporterHelper helper)
		{
			super(in);
			this.size = size;
			this.helper = helper;
		}

		@Override
		public int read() throws IOException
		{
			int b = super.read();
			count(b < 0 ? -1 : 1);
			return b;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException
		{
			int n = super.read(b, off, len);
			count(n);
			return n;
		}

		@Override
		public void close()
		{
		}

		private void count(int n)
		{
			if (n > 0 && size > 0)
			{
				read += n;
				int percent = (int)Math.min(100, read * 100 / size);
				if (percent != lastPercent)
				{
					lastPercent = percent;
					helper.updateProgress(percent);
				}
			}
		}

		private final long size;
		private final IXmlImporterHelper helper;
		private long read;
		private int lastPercent = -1;
	}
}
