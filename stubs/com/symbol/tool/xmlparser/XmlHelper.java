package com.symbol.tool.xmlparser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the device-management framework's XML parser library: the request and response
 * helpers, working on XmlDoc's DOM. A document that did not parse has no elements.
 */
public class XmlHelper
{
    // A copy, so that elements can be replaced while walking it
    private static List<Element> elements(XmlDoc doc, String tag)
    {
        List<Element> list = new ArrayList<Element>();
        if (doc.mDocument != null)
        {
            NodeList nodes = doc.mDocument.getElementsByTagName(tag);
            for (int i = 0; i < nodes.getLength(); i++)
            {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }

    private static boolean isCharacteristic(Node node, String type)
    {
        return node instanceof Element && ((Element) node).getTagName().equals("characteristic")
                && ((Element) node).getAttribute("type").equals(type);
    }

    /**
     * The names of the parm-query elements in the characteristic of that type, never null.
     */
    public static String[] getParmQueryTypes(XmlDoc doc, String type)
    {
        List<String> names = new ArrayList<String>();
        for (Element query : elements(doc, "parm-query"))
        {
            if (isCharacteristic(query.getParentNode(), type))
            {
                names.add(query.getAttribute("name"));
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * Each named parm-query becomes a parm carrying the value at the same index.
     */
    public static String convertParmQueriesString(XmlDoc doc, String[] names, String[] values)
    {
        for (Element query : elements(doc, "parm-query"))
        {
            for (int i = 0; i < names.length; i++)
            {
                if (names[i].equals(query.getAttribute("name")))
                {
                    Element parm = doc.mDocument.createElement("parm");
                    parm.setAttribute("name", names[i]);
                    parm.setAttribute("value", values[i]);
                    query.getParentNode().replaceChild(parm, query);
                    break;
                }
            }
        }
        return doc.toString();
    }

    public static XmlDoc addOrChangeDSDVersion(XmlDoc doc, String type, String version)
    {
        for (Element characteristic : elements(doc, "characteristic"))
        {
            if (isCharacteristic(characteristic, type))
            {
                characteristic.setAttribute("version", version);
            }
        }
        return doc;
    }

    /**
     * The document plus a characteristic-error of that type and desc, holding one parm-error per
     * key. A document that did not parse gives an empty wap-provisioningdoc with the error.
     */
    public static XmlDoc genReturnXMLDoc(XmlDoc doc, String type, String desc, String[] keys,
            String[] values, String[] errors)
    {
        if (doc.mDocument == null)
        {
            doc = new XmlDoc("<wap-provisioningdoc/>");
        }
        Element error = doc.mDocument.createElement("characteristic-error");
        error.setAttribute("type", type);
        error.setAttribute("desc", desc);
        for (int i = 0; i < keys.length; i++)
        {
            Element parmError = doc.mDocument.createElement("parm-error");
            parmError.setAttribute("name", keys[i]);
            parmError.setAttribute("value", values[i]);
            parmError.setAttribute("desc", errors[i]);
            error.appendChild(parmError);
        }
        doc.mDocument.getDocumentElement().appendChild(error);
        return doc;
    }
}
