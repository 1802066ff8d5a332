package com.symbol.tool.xmlparser;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Stand-in for the device-management framework's XML parser library: a small working replacement
 * on the JDK's DOM. Text that does not parse is kept as it is and written back unchanged.
 */
public class XmlDoc
{
    private final String mXml;

    // null when the text does not parse
    final Document mDocument;

    public XmlDoc(String xml)
    {
        mXml = xml;
        mDocument = parse(xml);
    }

    private static Document parse(String xml)
    {
        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public String toXmlWholeDoc(boolean withDeclaration)
    {
        if (mDocument == null)
        {
            return mXml;
        }
        try
        {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, withDeclaration ? "no" : "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(mDocument), new StreamResult(writer));
            return writer.toString();
        }
        catch (Exception e)
        {
            return mXml;
        }
    }

    @Override
    public String toString()
    {
        return toXmlWholeDoc(false);
    }
}
