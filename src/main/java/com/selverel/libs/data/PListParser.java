/*
 * Parses an XML property-list stream into a DOM and returns the top-level value element inside the
 * first plist element. Parsing ignores comments and external entities, then removeTexts strips
 * whitespace-only text nodes so that the first child of plist is the value element rather than
 * indentation. Any parser, configuration or I/O failure makes parse return null.
 */
package com.selverel.libs.data;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

//parse a XML PList file
public class PListParser
{

	public static Node parse(InputStream is)
	{
		DocumentBuilderFactory domf   = DocumentBuilderFactory.newInstance();
		Document               dom    = null;

		try
		{
			domf.setIgnoringComments(true);
			domf.setIgnoringElementContentWhitespace(true);
			disableExternalEntities(domf);

			DocumentBuilder        domb   = domf.newDocumentBuilder();
			dom = domb.parse(is);
		}
		catch (ParserConfigurationException e)
		{
		}
		catch (SAXException e1)
		{
		}
		catch (IOException e2)
		{
		}

		// Every caught exception leaves dom null, so a failed parse returns null instead of
		// throwing.
		if (dom == null) return null;

		// This must run before picking the child below; otherwise item(0) of the plist element
		// would usually be the newline and indentation text node.
		removeTexts(dom);

		NodeList plist = dom.getElementsByTagName("plist");
		Node plistRoot = plist.item(0);

		return plistRoot.getChildNodes().item(0);
	}

	// turn off external entities and external DTD loading where the parser supports it
	private static void disableExternalEntities(DocumentBuilderFactory domf)
	{
		String[] features = {
			"http://xml.org/sax/features/external-general-entities",
			"http://xml.org/sax/features/external-parameter-entities",
			"http://apache.org/xml/features/nonvalidating/load-external-dtd"
		};
		for (String feature : features)
		{
			try
			{
				domf.setFeature(feature, false);
			}
			catch (ParserConfigurationException e)
			{
				// feature not supported by this parser
			}
		}
	}

	/**
	 * Walks the whole subtree depth-first, using the list as a stack, and detaches each text node
	 * that is empty or only whitespace. It returns how many nodes were removed; for example, a
	 * plist with one dict indented over three lines loses every indentation node.
	 */
	public static int removeTexts(Node nd)
	{
		int removed = 0;
		ArrayList<Node> nodeList = new ArrayList<Node>();
		nodeList.add(nd);
		while (nodeList.size() > 0)
		{
			// Children are queued from the node's child list before the node itself is checked, so
			// removing a text node never cuts off part of the walk.
			Node currentNode = nodeList.remove(nodeList.size() -1);
			NodeList children = currentNode.getChildNodes();
			if (children != null)
			{
				int ncount = children.getLength();
				for (int i = 0; i < ncount; ++i)
				{
					nodeList.add(children.item(i));
				}
			}
			if (currentNode.getNodeName().equalsIgnoreCase("#text"))
			{
				// check if just whitespace
				String val = currentNode.getNodeValue();
				if (val == null) val = "";
				// A null node value counts as empty, so such a node is removed as well.
				if (val.trim().length() == 0)
				{
					currentNode.getParentNode().removeChild(currentNode);
					removed++;
				}
			}
		}
		return removed;
	}
}
