/*
 * Builds and reads the XML messages exchanged with devices, working on DOM trees addressed by
 * slash paths such as /Root/Host/Name/Field. A request builder follows the same path each time. It
 * creates an empty document. It fills each leaf through setXmlNodeValue with typed text of the
 * form "TYPE,params|value", or leaves it empty through setXmlNodeEmpty. It then serializes the
 * tree with getXml, which wraps the body in a fixed-width text header carrying lengths and a
 * packet number, and encodes the result as UTF-8. Reply parsers take a Document from
 * parseInStreamToDoc, find nodes by XPath through getNode and getNodeList, and split each leaf's
 * text on '|'. Paged lists use Total, Offset, Ln and L0..L(Ln-1) children. The methods keep no
 * state of their own; getXml reads its packet number from the CtrlManage singleton.
 */
package com.tech.xml;

import android.text.TextUtils;

import com.MaApplication;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.tech.struct.StructFskWirelessDev;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructMuxData;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructP2pDevInfo;
import com.tech.struct.StructSettingListString;
import com.tech.struct.StructSettingWireless;
import com.tech.struct.StructSettingWirelessAutoCode;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlDevice {

    /**
     * Holds nothing; every method in the class is static and is called on the class itself.
     */
    public XmlDevice() {
    }

    /**
     * Appends a child element named strName holding the text strText.
     */
    public static void AddElement(Document document, Element element, String strName, String strText) {
        // The child goes after any children the parent already has, so repeated calls keep their
        // call order in the serialized output.
        Element eleChild = document.createElement(strName);
        eleChild.appendChild(document.createTextNode(strText));
        element.appendChild(eleChild);
    }

    /**
     * Returns a new, empty Document with no root element. The first path written by
     * setXmlNodeValue or setXmlNodeEmpty creates Root as the document element.
     */
    public static Document getDocument() {
        DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentbuilder;
        try {
            documentbuilder = documentbuilderfactory.newDocumentBuilder();
        } catch (ParserConfigurationException parserconfigurationexception) {
            parserconfigurationexception.printStackTrace();
            documentbuilder = null;
        }
        return documentbuilder.newDocument();
    }

    public static String getXml(DOMSource domsource) {
        // Uses the default header flag. getP2PServer and getTokenServer pass their own flag
        // through the two-argument form instead.
        return getXml(domsource, "@ieM");
    }

    /**
     * 解析数据DOM对象为字符串,并加上数据包的头
     *
     * @param domsource        数据源
     * @param strP2pServerFlag 包头标识
     * @Return String
     */
    public static String getXml(DOMSource domsource, String strP2pServerFlag) {
        String strBody = null;
        try {
            Properties properties = new Properties();
            // Leaves out the <?xml ...?> prologue, so the body starts directly at the root tag and
            // the length counted below covers only the element markup.
            properties.setProperty("omit-xml-declaration", "yes");
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperties(properties);
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            transformer.transform(domsource, new StreamResult(bytearrayoutputstream));
            // ByteArrayOutputStream.toString() decodes the buffer with the platform default
            // charset.
            strBody = bytearrayoutputstream.toString();
        } catch (DOMException domexception) {
            domexception.printStackTrace();
        } catch (TransformerFactoryConfigurationError transformerfactoryconfigurationerror) {
            transformerfactoryconfigurationerror.printStackTrace();

        } catch (TransformerConfigurationException transformerconfigurationexception) {
            transformerconfigurationexception.printStackTrace();
        } catch (TransformerException transformerexception) {
            transformerexception.printStackTrace();
        } catch (Exception exception1) {
            exception1.printStackTrace();
        }

        int s32BodyLen;
        try {
            // The length is counted in UTF-8 bytes, not characters, so each non-ASCII character
            // adds two to four bytes to the header value.
            s32BodyLen = strBody.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        // %04d pads to at least four digits, so packet number 12 becomes "0012". A number above
        // 9999 is not cut, and the field then grows past four characters.
        String strPackNum = String.format(Locale.US, "%04d", CtrlManage.getSingleton().getPackNum());
        String strRootLen = String.format(Locale.US, "%04d", s32BodyLen);
        String strErr = "0000";
        // The header layout is flag, body length, packet number, "0000", body, then the same
        // packet number again. For a 7-byte body and packet number 12 this gives flag + "0007" +
        // "0012" + "0000" + body + "0012". The packet number is read once, so both copies always
        // match.
        return strP2pServerFlag + strRootLen + strPackNum + strErr + strBody + strPackNum;
    }

    /**
     * 解析数据DOM为字符串,不加数据头
     *
     * @param domsource
     * @Return String
     */
    public static String getXmlNoPrefix(DOMSource domsource) {
        // Uses the same serialization as getXml but adds no header. The NoPrefix builders and
        // docToBytesNoPrefix call this form.
        String strBody = null;
        try {
            Properties properties = new Properties();
            properties.setProperty("omit-xml-declaration", "yes");
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperties(properties);
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            transformer.transform(domsource, new StreamResult(bytearrayoutputstream));
            strBody = bytearrayoutputstream.toString();
        } catch (DOMException domexception) {
            domexception.printStackTrace();
        } catch (TransformerFactoryConfigurationError transformerfactoryconfigurationerror) {
            transformerfactoryconfigurationerror.printStackTrace();

        } catch (TransformerConfigurationException transformerconfigurationexception) {
            transformerconfigurationexception.printStackTrace();
        } catch (TransformerException transformerexception) {
            transformerexception.printStackTrace();
        } catch (Exception exception1) {
            exception1.printStackTrace();
        }
        return strBody.toString();
    }

    /**
     * 从DOM中解析出标签的value
     *
     * @param domDocument DOM
     * @param strPath     文本节点
     * @Return value
     */
    public static String getXmlNodeValue(Document domDocument, String strPath) {
        XPath xPath = XPathFactory.newInstance().newXPath();
        // Prepends '/', so a caller path such as "/Root/Host/X" becomes "//Root/Host/X". In XPath
        // that is a descendant search, which matches a Root element at any depth rather than only
        // the document element.
        strPath = "/" + strPath;
        String s = null;
        try {
            // XPathConstants.NODE yields only the first match in document order. Later elements
            // with the same path are ignored.
            Node node = (Node) xPath.evaluate(strPath, domDocument, XPathConstants.NODE);
            if (node != null && node.getFirstChild() != null) {
                // Reads only the first child. For a text-only element this is its text. If the
                // first child is an element, getNodeValue returns null.
                s = node.getFirstChild().getNodeValue();
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 判断某个标签是否存在
     *
     * @param document
     * @param label
     * @Return boolean
     */
    public static boolean isExist(Document document, String label) {
        XPath xPath = XPathFactory.newInstance().newXPath();
        // Has the same leading-slash rule as getXmlNodeValue, so the label is searched as a
        // descendant path from anywhere in the tree.
        label = "/" + label;
        try {
            Node node = (Node) xPath.evaluate(label, document, XPathConstants.NODE);
            if (node != null) {
                return true;
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 从DOM中解析出node
     *
     * @param domDocument DOM
     * @param strPath     文本节点
     * @Return node
     */
    public static Node getNode(Document domDocument, String strPath) {
        XPath xPath = XPathFactory.newInstance().newXPath();
        // Callers pass paths that already start with '/', so every lookup here is a "//"
        // descendant search that returns the first match.
        strPath = "/" + strPath;
        try {
            Node node = (Node) xPath.evaluate(strPath, domDocument, XPathConstants.NODE);
            return node;
        } catch (XPathExpressionException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 从DOM中解析出第一个匹配节点的子节点列表
     *
     * @param domDocument DOM
     * @param strPath     文本节点
     * @Return NodeList
     */
    public static NodeList getNodeList(Document domDocument, String strPath) {
        XPath xPath = XPathFactory.newInstance().newXPath();
        strPath = "/" + strPath;
        NodeList node = null;
        try {
            // Several elements may match, but only the first is used. Its child list is live DOM
            // and includes any whitespace text nodes kept from the parsed input.
            NodeList nodeSet = (NodeList) xPath.evaluate(strPath, domDocument, XPathConstants.NODESET);
            if (null != nodeSet && null != nodeSet.item(0)) {
                node = nodeSet.item(0).getChildNodes();
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return node;
    }

    /**
     * 设置文档内容
     * 不存在就建立，存在就为其赋值
     *
     * @param domDocument 文本文档
     * @param strPath     文本节点
     * @param strValue    内容
     * @Return void
     */
    public static void setXmlNodeValue(Document domDocument, String strPath,
                                       String strValue) {
        // A null document makes this a no-op. setXmlNodeEmpty has no such check.
        if (domDocument == null) {
            return;
        }

        // Splitting "/Root/Home/CtrlDev/DevNo" gives ["", "Root", "Home", "CtrlDev", "DevNo"].
        // Index 0 is the empty piece before the leading slash, so the loop starts at 1, and paths
        // must begin with '/'.
        String[] strLiteralArray = strPath.split("/");
        // Tracks the parent for the next level. On a fresh document this starts as null and is
        // first set when Root is created at i == 1.
        Element element = domDocument.getDocumentElement();
        XPath xPath = XPathFactory.newInstance().newXPath();
        // Each step adds "/name", giving "//Root", then "//Root/Home", and so on. Every probe is
        // therefore a descendant search from the document.
        String label = "/";
        int i;
        for (i = 1; i < strLiteralArray.length; i++) {

            label = label + "/" + strLiteralArray[i];
            try {
                // Any element with this name chain found anywhere counts as existing. The first
                // match in document order is reused instead of creating a sibling.
                Element element2 = (Element) xPath.evaluate(label, domDocument, XPathConstants.NODE);
                if (element2 == null) {
                    element2 = domDocument.createElement(strLiteralArray[i]);
                    // Only the last path segment gets text. The intermediate elements are created
                    // without content.
                    if (i + 1 == strLiteralArray.length) {
                        element2.appendChild(domDocument.createTextNode(strValue));
                    }
                    // At the first level the new element becomes the document element. A DOM
                    // document accepts only one, so every path used on one document must share the
                    // same first segment.
                    if (i == 1) {
                        domDocument.appendChild(element2);
                    } else {
                        element.appendChild(element2);
                    }
                } else {
                    // The existing leaf must already have a child, such as the text node added
                    // when it was created with a value. That child's value is replaced, so no
                    // second text node is added.
                    if (i + 1 == strLiteralArray.length) {
                        element2.getFirstChild().setNodeValue(strValue);
                    }

                }
                // Descends one level, so the next segment is attached under this element.
                element = element2;

            } catch (XPathExpressionException e) {
                // If an expression fails to compile, for example because a segment is not a valid
                // XPath name, the element is created under the current parent without a lookup. No
                // text is added on this branch, even for the last segment.
                e.printStackTrace();
                Element elementTemp = domDocument.createElement(strLiteralArray[i]);
                element.appendChild(elementTemp);
                element = elementTemp;
            }
        }
    }

    /**
     * 建立空的文档节点
     * 不存在就建立，存在则不变
     *
     * @param domDocument 文本文档
     * @param strPath     文本节点
     * @Return void
     */
    public static void setXmlNodeEmpty(Document domDocument, String strPath) {
        // Walks the path exactly as setXmlNodeValue does but never adds or changes text. A leaf
        // that already exists keeps whatever content it had.
        String[] strLiteralArray = strPath.split("/");
        Element element = domDocument.getDocumentElement();
        XPath xPath = XPathFactory.newInstance().newXPath();
        String label = "/";
        for (int i = 1; i < strLiteralArray.length; i++) {

            label = label + "/" + strLiteralArray[i];

            try {
                Element element2 = (Element) xPath.evaluate(label, domDocument, XPathConstants.NODE);
                if (element2 == null) {
                    // Missing elements are created empty. Builders use this for the fields the
                    // device is expected to fill in its reply, such as Err.
                    element2 = domDocument.createElement(strLiteralArray[i]);

                    if (i == 1) {
                        domDocument.appendChild(element2);
                    } else {
                        element.appendChild(element2);
                    }

                }

                element = element2;
            } catch (XPathExpressionException e) {
                e.printStackTrace();
                // On an invalid expression the element is added under the current parent without
                // checking whether it already exists.
                Element elementTemp = domDocument.createElement(strLiteralArray[i]);
                element.appendChild(elementTemp);
                element = elementTemp;
            }


        }

    }

    /**
     * 得到Result的字符串
     *
     * @param no
     * @Return String
     */
    public static String getResult(Node no) {
        // <No>2|00</No>

        if (no == null) {
            return null;
        }
        // Only the first child's text is read, so an element with no children gives null.
        Node nodeFirst = no.getFirstChild();
        String strResult = null;
        if (nodeFirst != null) {
            strResult = nodeFirst.getNodeValue();
        }

        String strRetTemp = null;
        if (strResult != null) {
            // split takes a regex, so '|' is escaped. "S32,0,99|5" splits into ["S32,0,99", "5"]
            // and returns "5".
            String[] str = strResult.split("\\|");
            // Exactly two parts are required. "STR,0|" yields one part, because split drops
            // trailing empty strings, and a text with two '|' yields three; both give null.
            if (str != null && str.length == 2) {
                strRetTemp = str[1];
            }
        }
        return strRetTemp;
    }

    /**
     * 得到Result的int值,如果不是int类型就返回0
     *
     * @param no
     * @Return int
     */
    public static int getResultValue(Node no) {
        String strResult = getResult(no);
        int value = 0;
        try {
            if (strResult != null) {
                // A leading sign is accepted. Non-numeric or out-of-range text is caught and gives
                // 0, the same as a missing value, so 0 cannot be told apart from a failed parse.
                value = Integer.parseInt(strResult);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 得到错误码
     *
     * @param noErr
     * @return 无错误返回0，没有错误结果返回-1，否则返回错误值
     * @Return int
     */
    public static int getErrNo(Node noErr) {
        //<No>2|0</No>
        if (noErr == null || getResult(noErr) == null) {
            // -1 means there was no Err node or no value after '|'.
            return -1;
        }
        // The exact string "00" means no error. Any other value is parsed, so "0" also gives 0,
        // "12" gives 12, and a non-numeric code also comes back as 0.
        if (getResult(noErr).equals("00")) {//无错误
            return 0;
        } else {
            return getResultValue(noErr);
        }
    }

    /**
     * 获取T|F的Bool值，匹配T返回true，否则返回false
     *
     * @param no
     * @Return boolean
     */
    public static boolean getResultBoolValue(Node no) {
        String strFlag = getResult(no);
        // Only an exact uppercase "T" after '|' is true. "F", "t", an empty value and a missing
        // node all give false.
        return !TextUtils.isEmpty(strFlag) && strFlag.equals("T");
    }

    /**
     * Reads the declared length from a string value. The node must not be null, because its first
     * child is read without a check.
     */
    public static int getResultStrLen(Node no) {
        Node nodeFirst = no.getFirstChild();
        String strResult = null;
        if (nodeFirst != null) {
            strResult = nodeFirst.getNodeValue();
        }

        String strRetTemp = null;
        if (strResult != null) {
            // Splits on both ',' and '|'. "STR,16|abc" gives ["STR", "16", "abc"], and "STR,16|"
            // gives ["STR", "16"]; both return 16.
            String[] str = strResult.split(",|\\|");
            if ((str.length == 3 || str.length == 2) && str != null) {
                strRetTemp = str[1];
            }
        }
        if (strRetTemp == null) {
            return 0;
        }
        // Unlike getResultValue, a non-numeric second piece is not caught here. "BOL|T" makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(strRetTemp);
    }

    public static String getValueFormatType(Node no) {
        Node nodeFirst = no.getFirstChild();
        String strResult = null;
        if (nodeFirst != null) {
            strResult = nodeFirst.getNodeValue();
        }

        String strRetTemp = null;
        if (strResult != null) {
            String[] str = strResult.split(",|\\|");
            if ((str.length == 3 || str.length == 2) && str != null) {
                // Returns the leading type tag: "STR,16|abc" gives "STR" and "BOL|T" gives "BOL".
                // Four pieces, as in "S32,0,99|5", give null.
                strRetTemp = str[0];
            }
        }
        return strRetTemp;
    }

    public static int getResultMinValue(Node no) {
        Node nodeFirst = no.getFirstChild();
        String strResult = null;
        if (nodeFirst != null) {
            strResult = nodeFirst.getNodeValue();
        }

        String strRetTemp = null;
        if (strResult != null) {
            String[] str = strResult.split(",|\\|");
            // Accepts three or four pieces. "S32,0,99|5" gives ["S32", "0", "99", "5"], so the
            // minimum is 0. "S32,0,99|" drops its trailing empty piece, leaves three pieces, and
            // gives the same result.
            if ((str.length == 3 || str.length == 4) && str != null) {
                strRetTemp = str[1];
            }
        }
        if (strRetTemp == null) {
            return 0;
        }
        return Integer.parseInt(strRetTemp);
    }

    public static int getResultMaxValue(Node no) {
        Node nodeFirst = no.getFirstChild();
        String strResult = null;
        if (nodeFirst != null) {
            strResult = nodeFirst.getNodeValue();
        }

        String strRetTemp = null;
        if (strResult != null) {
            String[] str = strResult.split(",|\\|");
            if ((str.length == 3 || str.length == 4) && str != null) {
                // Takes the third piece, so "S32,0,99|5" gives 99. A piece that is not numeric
                // throws rather than returning 0.
                strRetTemp = str[2];
            }
        }
        if (strRetTemp == null) {
            return 0;
        }
        return Integer.parseInt(strRetTemp);
    }

    public static byte[] ctrlDev(int s32DevNo, int s32Ctrl) {
        Document doc = XmlDevice.getDocument();
        byte[] bValue = null;
        // The number is the range minimum, the range maximum and the value all at once, so device
        // 3 is sent as "S32,3,3|3".
        setXmlNodeValue(doc, "/Root/Home/CtrlDev/DevNo", "S32," + String.valueOf(s32DevNo) + "," + String.valueOf(s32DevNo) + "|" + String.valueOf(s32DevNo));
        // Values 0, 1 and 2 select OPEN, CLOSE and STOP. Any other value leaves the Ctrl element
        // out of the message entirely.
        if (s32Ctrl == 0) {
            setXmlNodeValue(doc, "/Root/Home/CtrlDev/Ctrl", "ENU,OPEN,CLOSE,STOP|OPEN");
        } else if (s32Ctrl == 1) {
            setXmlNodeValue(doc, "/Root/Home/CtrlDev/Ctrl", "ENU,OPEN,CLOSE,STOP|CLOSE");
        } else if (s32Ctrl == 2) {
            setXmlNodeValue(doc, "/Root/Home/CtrlDev/Ctrl", "ENU,OPEN,CLOSE,STOP|STOP");
        }


        // Err is sent empty, to be filled in by the reply.
        setXmlNodeEmpty(doc, "/Root/Home/CtrlDev/Err");
        String strXml = getXml(new DOMSource(doc.getDocumentElement()));
        try {
            // "UTF8" is an accepted alias of UTF-8. The header lengths from getXml were counted in
            // the same encoding.
            bValue = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bValue;
    }

    /**
     * 解析第二层的标签
     *
     * @param document
     * @Return String
     */
    public static String getSecondLabel(Document document) {
        XPath xPath = XPathFactory.newInstance().newXPath();
        String label = "/Root";
        String secondLabel = null;
        try {
            Node node = (Node) xPath.evaluate(label, document, XPathConstants.NODE);
            if (node != null && node.getFirstChild() != null) {
                // Returns the name of the first child of //Root. If the input kept whitespace
                // between tags, that child is a text node and the name is "#text".
                secondLabel = node.getFirstChild().getNodeName();
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();

        }
        return secondLabel;

    }

    /**
     * 解析host的第三层的标签
     *
     * @param document
     * @Return String
     */
    public static String getHostThirdLabel(Document document) {
        XPath xPath = XPathFactory.newInstance().newXPath();
        String label = "/Root/Host";
        String thirdLabel = null;
        try {
            Node node = (Node) xPath.evaluate(label, document, XPathConstants.NODE);
            if (node != null) {
                // Host must have at least one child here, because getFirstChild() is used without
                // a null check.
                thirdLabel = node.getFirstChild().getNodeName();
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();

        }
        return thirdLabel;

    }

    /**
     * 智能插座的第三层的标签
     *
     * @param document
     * @Return String
     */
    public static String getSmartSwitchThirdLabel(Document document) {
        XPath xPath = XPathFactory.newInstance().newXPath();
        String label = "/Root/Plug";
        String thirdLabel = null;
        try {
            Node node = (Node) xPath.evaluate(label, document, XPathConstants.NODE);
            if (node != null) {
                // Works like getHostThirdLabel but under //Root/Plug. Plug must likewise have a
                // child.
                thirdLabel = node.getFirstChild().getNodeName();
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();

        }
        return thirdLabel;

    }

    /**
     * 设置布防
     * <Root><Host><SetByWay><Pos/><En/><Err/></SetByWay></Host></Root>
     *
     * @param s32Position
     * @param bEnable
     * @Return byte[]
     */
    public static byte[] setByway(int s32Position, String strEnable) {
        byte[] bValue = null;
        Document doc = XmlDevice.getDocument();
        // The range part stays fixed at "1,1" whatever the position, and only the value after '|'
        // changes.
        setXmlNodeValue(doc, "/Root/Host/SetByWay/Pos", "S32,1,1|" + s32Position);
        // strEnable is inserted as given, so it should be "T" or "F" to match the BOL values read by
        // getResultBoolValue.
        setXmlNodeValue(doc, "/Root/Host/SetByWay/En", "BOL|" + strEnable);
        setXmlNodeEmpty(doc, "/Root/Host/SetByWay/Err");
        String strXml = getXml(new DOMSource(doc.getDocumentElement()));
        try {
            bValue = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bValue;
    }

    /**
     * 设置简单的参数
     *
     * @param secondLabel
     * @param thirdLabel
     * @param map
     * @param label
     * @Return byte[]
     */
    public static byte[] setSimplePara(String secondLabel, String thirdLabel, HashMap<String, String> map, String[] label) {
        byte[] bValue = null;
        Document doc = XmlDevice.getDocument();
        // With a null label array no fields are written, and the message carries only the Err
        // leaf.
        if (label != null) {
            for (int i = 0; i < label.length; i++) {
                // The map must be non-null whenever labels are given. Each map value is written
                // exactly as provided, so callers must supply the full "TYPE,...|value" text.
                if (map.get(label[i]) != null) {
                    setXmlNodeValue(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/" + label[i], map.get(label[i]));
                } else {
                    // A label with no map entry is still sent as an empty element. The array order
                    // fixes the element order, because each element is appended as it is created.
                    setXmlNodeEmpty(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/" + label[i]);
                }
            }

        }
        setXmlNodeEmpty(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/Err");
        String strXml = getXml(new DOMSource(doc.getDocumentElement()));
        try {
            bValue = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bValue;
    }

    public static byte[] setSimplePara(String secondLabel, String thirdLabel, HashMap<String, String> map, int label) {
        // Reads the label names from a string-array resource through the application context, then
        // delegates to the array form.
        return setSimplePara(secondLabel, thirdLabel, map, MaApplication.getContext().getResources().getStringArray(label));
    }

    /**
     * 设置简单的参数
     *
     * @param secondLabel
     * @param map
     * @param label
     * @Return byte[]
     */
    public static byte[] setSimpleParaNoPrefix(String secondLabel, String thirdLabel, HashMap<String, String> map, String[] label) {
        byte[] bValue = null;
        Document doc = XmlDevice.getDocument();
        if (label != null) {
            for (int i = 0; i < label.length; i++) {
                // Unlike setSimplePara, a null map is accepted and simply sends every label empty.
                if (map != null && map.get(label[i]) != null) {
                    setXmlNodeValue(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/" + label[i], map.get(label[i]));
                } else {
                    setXmlNodeEmpty(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/" + label[i]);
                }
            }

        }
        setXmlNodeEmpty(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/Err");
        // Serialized without the packet header.
        String strXml = getXmlNoPrefix(new DOMSource(doc.getDocumentElement()));
        try {
            bValue = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bValue;
    }

    /**
     * 设置简单的参数
     *
     * @param secondLabel
     * @param map
     * @param label
     * @Return byte[]
     */
    public static byte[] setSimpleParaNoPrefixEx(String secondLabel, String thirdLabel, HashMap<String, String> map, String[] label) {
        byte[] bValue = null;
        Document doc = XmlDevice.getDocument();
        if (label != null) {
            for (int i = 0; i < label.length; i++) {
                if (map != null && map.get(label[i]) != null) {
                    // Wraps a raw map value as a string, so "abc" becomes "STR,3|abc". The length
                    // counts UTF-16 characters, while setStrValue counts bytes in the default
                    // charset.
                    String strLen = "" + (map.get(label[i])).length();
                    setXmlNodeValue(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/" + label[i], "STR" + "," + strLen + "|" + map.get(label[i]));
                } else {
                    setXmlNodeEmpty(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/" + label[i]);
                }
            }

        }
        // As in the other builders, an empty Err is added after the listed fields and the body is
        // sent without a header.
        setXmlNodeEmpty(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/Err");
        String strXml = getXmlNoPrefix(new DOMSource(doc.getDocumentElement()));
        try {
            bValue = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bValue;
    }


    public static byte[] setSimpleParaNoPrefix(String secondLabel, String thirdLabel, HashMap<String, String> map, int label) {
        // Resource-array form of setSimpleParaNoPrefix. It reads the names from resources and
        // delegates.
        return setSimpleParaNoPrefix(secondLabel, thirdLabel, map, MaApplication.getContext().getResources().getStringArray(label));
    }

    /**
     * 解析一个项有list某些标签和list标签，form ：<Host><PlatformPushServer><Total/><Offset/>
     * <Ln><L0><Ip/><Port/></L0>...<Ln0><Err/></PlatformPushServer></Host>
     *
     * @param doc
     * @param secondLabel
     * @param thirdLabel
     * @Return StructMuxData
     */
    public static StructMuxData parseMuxData(Document doc, String secondLabel, String thirdLabel) {
        StructMuxData stMux = null;
        // Returns null when the container element is absent. The list and Err are read only when
        // it exists.
        Node includerNode = getNode(doc, "/Root/" + secondLabel + "/" + thirdLabel);
        if (includerNode != null) {
            stMux = new StructMuxData();
            //获取标签
            HashMap<String, String> map = XmlDevice.parseThird(doc);
            if (map != null) {
                stMux.setMapLabel(map);
            }
            //获取到list
            stMux.setListData(parseListDataThirdLabel(doc, secondLabel, thirdLabel));
            //获取到Err
            Node noErr = getNode(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/Err");
            if (noErr != null) {
                // getErrNo gives 0 for "00", -1 when the value is missing, and the parsed number
                // otherwise.
                stMux.setErrNo(getErrNo(noErr));
            }
        }
        return stMux;
    }

    /**
     * 解析list标签,form <Host><PlatformPushServer><Total/><Offset/>
     * <Ln><L0><Ip/><Port/></L0>...<Ln0><Err/></PlatformPushServer></Host>
     *
     * @param doc
     * @param secondLabel
     * @param thirdLabel
     * @Return StructMuxList
     */
    public static StructMuxList parseListDataThirdLabel(Document doc, String secondLabel, String thirdLabel) {
        if (doc == null || secondLabel == null || thirdLabel == null) {
            return null;
        }
        // Created even when none of the fields exist. The caller then gets an empty list rather
        // than null.
        StructMuxList stMuxList = new StructMuxList();
        Node noTotal = getNode(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/Total");
        if (noTotal != null) {
            stMuxList.setTotal(getResultValue(noTotal));
        }
        Node noOffSet = getNode(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/Offset");
        if (noOffSet != null) {
            stMuxList.setOffset(getResultValue(noOffSet));
        }
        Node noLn = getNode(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/Ln");
        if (noLn != null) {
            // Ln is the number of entries in this page. Entries L0 through L(Ln-1) are looked up
            // one at a time.
            int lnValue = getResultValue(noLn);
            for (int i = 0; i < lnValue; i++) {
                Node noL = getNode(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/" + "L" + i);
                if (noL != null) {
                    String value = null;
                    if (noL.getFirstChild() != null) {
                        // Stores the raw element text with its type prefix, such as "STR,5|hello",
                        // or null when the element is empty. A missing L element adds nothing.
                        value = noL.getFirstChild().getNodeValue();
                    }
                    stMuxList.getStringData().add(value);
                }
            }
        }
        Node noErr = getNode(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/Err");
        if (noErr != null) {
            // Err is kept as the string after '|', for example "00", and is not parsed to a
            // number.
            stMuxList.setErrNum(XmlDevice.getResult(noErr));
        }
        return stMuxList;
    }

    /**
     * 解析list标签
     *
     * @param doc
     * @param secondLabel
     * @param thirdLabel
     * @Return StructMuxList
     */
    public static StructMuxList parseListDataThirdLabelEx(Document doc, String secondLabel, String thirdLabel) {
        if (doc == null || secondLabel == null || thirdLabel == null) {
            return null;
        }
        StructMuxList stMuxList = new StructMuxList();
        Node noTotal = getNode(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/Total");
        if (noTotal != null) {
            stMuxList.setTotal(getResultValue(noTotal));
        }
        Node noOffSet = getNode(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/Offset");
        if (noOffSet != null) {
            stMuxList.setOffset(getResultValue(noOffSet));
        }
        Node noLn = getNode(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/Ln");
        if (noLn != null) {
            int sValue = XmlDevice.getResultValue(noLn);
            for (int i = 0; i < sValue; i++) {
                NodeList nodes = getNodeList(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/" + "L" + i);
                // A missing L entry is skipped, so the lists can be shorter than Ln.
                if (nodes == null) {
                    continue;
                }
                String strName = null;
                String strFlag = null;
                int j = 0;
                // Each L is expected to hold Flag and Name children. Their texts go into two
                // separate lists, which line up by index only if every entry has both.
                for (j = 0; j < nodes.getLength(); j++) {
                    Node node = nodes.item(j);
                    if (node.getNodeName().equals("Flag")) {
                        // A Flag or Name element must have a text child, because getFirstChild()
                        // is read without a check.
                        strFlag = node.getFirstChild().getNodeValue();
                        stMuxList.getStringData().add(strFlag);
                    } else if (node.getNodeName().equals("Name")) {
                        strName = node.getFirstChild().getNodeValue();
                        stMuxList.getStringName().add(strName);
                    }
                }
            }
        }
        Node noErr = getNode(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/Err");
        if (noErr != null) {
            stMuxList.setErrNum(XmlDevice.getResult(noErr));
        }
        return stMuxList;
    }

    /**
     * //解析4个节点的时候使用
     *
     * @param doc
     * @param secondLabel
     * @param thirdLabel
     * @Return StructMuxData
     */
    public static StructMuxData parseMuxDataFour(Document doc, String secondLabel, String thirdLabel) {
        StructMuxData stMux = null;
        Node includerNode = getNode(doc, "/Root/" + secondLabel + "/" + thirdLabel);
        if (includerNode != null) {
            stMux = new StructMuxData();
            //获取标签
            HashMap<String, String> map = XmlDevice.parseThird(doc);
            if (map != null) {
                stMux.setMapLabel(map);
            }
            // Same flow as parseMuxData, except that each list entry is a name-to-text map built
            // from the children of an L element.
            stMux.setListData(parseListDataFourLabel(doc, secondLabel, thirdLabel));
            //获取到Err
            Node noErr = getNode(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/Err");
            if (noErr != null) {
                stMux.setErrNo(getErrNo(noErr));
            }
        }
        return stMux;
    }

    /**
     * 解析有list的数据包,List下面有多个子标签
     *
     * @param doc
     * @param secondLabel
     * @param thirdLabel
     * @Return StructMuxList
     */
    public static StructMuxList parseListDataFourLabel(Document doc, String secondLabel, String thirdLabel) {
        if (doc == null || secondLabel == null || thirdLabel == null) {
            return null;
        }
        List<HashMap<String, String>> listLabel = new ArrayList<HashMap<String, String>>();
        StructMuxList stMuxList = new StructMuxList();
        Node noTotal = getNode(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/Total");
        if (noTotal != null) {
            stMuxList.setTotal(getResultValue(noTotal));
        }
        Node noOffSet = getNode(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/Offset");
        if (noOffSet != null) {
            stMuxList.setOffset(getResultValue(noOffSet));
        }
        Node noLn = getNode(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/Ln");
        if (noLn != null) {
            int sValue = XmlDevice.getResultValue(noLn);
            for (int i = 0; i < sValue; i++) {
                NodeList nodes = getNodeList(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/" + "L" + i);
                if (nodes == null) {
                    continue;
                }
                // Each L becomes one map from child names to raw texts, added in index order.
                // Missing L elements are skipped, so the list can be shorter than Ln.
                listLabel.add(parseNodeList(nodes));
            }
            // Label data is set only when Ln exists, so a reply without Ln leaves it at whatever
            // StructMuxList starts with.
            stMuxList.setLabelData(listLabel);
        }
        Node noErr = getNode(doc, "/Root/" + secondLabel + "/" + thirdLabel + "/Err");
        if (noErr != null) {
            stMuxList.setErrNum(XmlDevice.getResult(noErr));
        }
        return stMuxList;
    }

    /**
     * 解析WiFi无线部分
     *
     * @param doc
     * @param strThirdNodeName
     * @param bIsWifiSwitchScan
     * @Return StructSettingWireless
     */
    public static StructSettingWireless parseWireless(Document doc, String strThirdNodeName, boolean bIsWifiSwitchScan) {
        if (strThirdNodeName == null) {
            return null;
        }
        StructSettingWireless stWly = null;

        // Looks only under //Root/Host. An absent container returns null.
        Node noWls = getNode(doc, "/Root/Host/" + strThirdNodeName);
        if (noWls != null) {
            stWly = new StructSettingWireless();
            Node noTotal = getNode(doc, "/Root/Host/" + strThirdNodeName + "/Total");
            if (noTotal != null) {
                stWly.setTotal(getResultValue(noTotal));
            }
            int sStart = 0;
            Node noOffSet = getNode(doc, "/Root/Host/" + strThirdNodeName + "/Offset");
            if (noOffSet != null) {
                sStart = getResultValue(noOffSet);
                stWly.setOffset(sStart);
            }
            Node noLn = getNode(doc, "/Root/Host/" + strThirdNodeName + "/Ln");
            if (noLn != null) {
                int sValue = getResultValue(noLn);
                // Decides whether another page is needed. With offset 0, Ln 10 and Total 25, 0+10
                // < 25, so the next offset is 10. A later page with offset 20 and Ln 5 reaches 25,
                // which is not less than 25, so requests stop.
                if (sStart + sValue < stWly.getTotal()) {
                    stWly.setIsReqContinue(true);
                    stWly.setOffset(sStart + sValue);
                } else {
                    stWly.setIsReqContinue(false);
                }
                for (int i = 0; i < sValue; i++) {
                    // Handles two reply shapes: plain L values, or L elements with Num and Mac
                    // children when bIsWifiSwitchScan is set.
                    if (!bIsWifiSwitchScan) {
                        Node noL = getNode(doc, "/Root/Host/" + strThirdNodeName + "/" + "L" + i);//L
                        if (noL != null) {
                            // The value after '|' is listed. The min and max lengths are
                            // overwritten by each entry, so the last entry read sets them.
                            stWly.getList().add(getResult(noL));
                            stWly.setNumMaxLen(getResultMaxValue(noL));
                            stWly.setNumMinLen(getResultMinValue(noL));
                        }
                    } else {
                        String strName = null;
                        int j = 0;
                        int s32Num = 0;
                        NodeList nodes = getNodeList(doc, "/Root/Host/" + strThirdNodeName + "/" + "L" + i);
                        if (nodes != null) {
                            for (j = 0; j < nodes.getLength(); j++) {
                                if (nodes.item(j).getNodeName().equals("Num")) {
                                    // A missing Num leaves 0 and a missing Mac leaves null for
                                    // that switch entry.
                                    s32Num = getResultValue(nodes.item(j));
                                } else if (nodes.item(j).getNodeName().equals("Mac")) {
                                    strName = getResult(nodes.item(j));
                                }
                            }
                            stWly.addWifiSwitch(strName, s32Num);
                        }
                    }

                }
            }
            Node noErr = getNode(doc, "/Root/Host/" + strThirdNodeName + "/Err");
            if (noErr != null) {
                // Err is parsed numerically here, so "00" and "0" both give 0.
                stWly.setErrNo(getResultValue(noErr));
            }

        }
        return stWly;
    }

    /**
     * 设置wifi的参数
     *
     * @param strName
     * @param sPos
     * @param strCode
     * @Return byte[]
     */
    public static byte[] SetWireless(String strName, int sPos, String strCode) {
        if (strName == null) {
            return null;
        }
        byte[] bSend = null;
        Document doc = XmlDevice.getDocument();

        // The position uses the same fixed "1,1" range as setByway.
        setXmlNodeValue(doc, "/Root/Host/" + strName + "/Pos", "S32,1,1|" + sPos);
        if (strCode != null) {
            // Code is omitted when null. Its declared length counts characters.
            setXmlNodeValue(doc, "/Root/Host/" + strName + "/Code", "STR," + strCode.length() + "|" + strCode);
        }

        setXmlNodeEmpty(doc, "/Root/Host/" + strName + "/Err");
        String strXml = getXml(new DOMSource(doc.getDocumentElement()));
        try {
            bSend = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bSend;
    }

    /**
     * 设置wifi后获取到的回复信息
     *
     * @param doc
     * @param strThirdNodeName
     * @Return boolean
     */
    public static boolean parseSetSuccess(Document doc, String strThirdNodeName) {
        Node nodeErr = getNode(doc, "/Root/Host/" + strThirdNodeName + "/Err");
        // Success is an Err node whose value parses to 0. An Err with no value, or with
        // non-numeric text, also parses to 0 and counts as success.
        if (nodeErr != null && getResultValue(nodeErr) == 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取列表的参数
     *
     * @param offSet4GetList
     * @param strThirdNodeName
     * @Return byte[]
     */
    public static byte[] getList(int offSet4GetList, String strThirdNodeName) {
        byte[] bSend = null;
        Document doc = XmlDevice.getDocument();

        // Total, Ln and Err are sent empty for the device to fill. Only Offset carries a value,
        // declared with range "0,0".
        setXmlNodeEmpty(doc, "/Root/Host/" + strThirdNodeName + "/Total");
        setXmlNodeValue(doc, "/Root/Host/" + strThirdNodeName + "/Offset", "S32,0,0|" + offSet4GetList);
        setXmlNodeEmpty(doc, "/Root/Host/" + strThirdNodeName + "/Ln");
        setXmlNodeEmpty(doc, "/Root/Host/" + strThirdNodeName + "/Err");
        String strXml = getXml(new DOMSource(doc.getDocumentElement()));
        try {
            bSend = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bSend;
    }

    /**
     * 获取列表的参数
     *
     * @param offSet4GetList
     * @param strFirstNodeName
     * @param strThirdNodeName
     * @param strHeadArray
     * @Return byte[]
     */
    public static byte[] getList(int offSet4GetList, String strFirstNodeName
            , String strThirdNodeName, String[] strHeadArray) {
        byte[] bSend = null;

        Document doc = XmlDevice.getDocument();
        for (int i = 0; i < strHeadArray.length; i++) {
            // The caller's header fields come first as empty elements, followed by the paging
            // fields in the same layout as the one-argument form.
            setXmlNodeEmpty(doc, "/Root/" + strFirstNodeName + "/" + strThirdNodeName + "/" + strHeadArray[i]);
        }
        setXmlNodeEmpty(doc, "/Root/" + strFirstNodeName + "/" + strThirdNodeName + "/Total");
        setXmlNodeValue(doc, "/Root/" + strFirstNodeName + "/" + strThirdNodeName + "/Offset", "S32,0,0|" + offSet4GetList);
        setXmlNodeEmpty(doc, "/Root/" + strFirstNodeName + "/" + strThirdNodeName + "/Ln");
        setXmlNodeEmpty(doc, "/Root/" + strFirstNodeName + "/" + strThirdNodeName + "/Err");
        String strXml = getXml(new DOMSource(doc.getDocumentElement()));
        try {
            bSend = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bSend;
    }

    /**
     * 解析多行列表标签
     *
     * @param doc
     * @param thirdLabel
     * @Return StructMutilList
     */
    public static StructMutilList parseMultilList(Document doc, String thirdLabel) {

        // An empty result object is always returned, even when the container is absent.
        StructMutilList multilList = new StructMutilList();
        List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
        Node totalNode = getNode(doc, "/Root/Host/" + thirdLabel + "/Total");
        if (null != totalNode) {
            multilList.setTotal(XmlDevice.getResultValue(totalNode));
        }
        Node noOffSet = getNode(doc, "/Root/Host/" + thirdLabel + "/Offset");
        if (noOffSet != null) {
            multilList.setOffset(XmlDevice.getResultValue(noOffSet));
        }
        Node lnNode = getNode(doc, "/Root/Host/" + thirdLabel + "/Ln");
        if (lnNode != null) {
            int sValue = XmlDevice.getResultValue(lnNode);
            for (int i = 0; i < sValue; i++) {
                NodeList nodeList = getNodeList(doc, "/Root/Host/" + thirdLabel + "/" + "L" + i);
                if (null != nodeList) {

                    // Each present L becomes a map of child names to raw texts. A missing L is
                    // skipped.
                    HashMap<String, String> map = parseNodeList(nodeList);
                    listData.add(map);
                }
            }
            multilList.setList(listData);
        }
        Node errNode = getNode(doc, "/Root/Host/" + thirdLabel + "/Err");
        if (errNode != null) {
            // Err is stored as the raw string after '|'.
            multilList.setErrNo(getResult(errNode));
        }
        return multilList;

    }

    /**
     * 获取列表类型的参数
     *
     * @param doc
     * @param strThirdNodeName
     * @Return StructSettingListString
     */
    public static StructSettingListString parseGetListType(Document doc, String strThirdNodeName) {
        if (strThirdNodeName == null || strThirdNodeName.length() == 0) {
            return null;
        }
        StructSettingListString stList = null;
        Node nodeT = getNode(doc, "/Root/Host/" + strThirdNodeName);
        if (nodeT != null) {
            stList = new StructSettingListString();

            Node noTotal = getNode(doc, "/Root/Host/" + strThirdNodeName + "/Total");
            if (noTotal != null) {
                stList.setTotal(getResultValue(noTotal));
            }
            int sStart = 0;
            Node noOffSet = getNode(doc, "/Root/Host/" + strThirdNodeName + "/Offset");
            if (noOffSet != null) {
                sStart = getResultValue(noOffSet);
            }
            // The offset is always stored, as 0 when the reply has none.
            stList.setOffset(sStart);
            Node noLn = getNode(doc, "/Root/Host/" + strThirdNodeName + "/Ln");
            if (noLn != null) {
                int sValue = getResultValue(noLn);
                // Moves the offset to the next page only when entries remain. Otherwise it stays
                // at this page's start, and no continue flag is set here.
                if (sStart + sValue < stList.getTotal()) {
                    stList.setOffset(sStart + sValue);
                }
                for (int i = 0; i < sValue; i++) {
                    Node noL = getNode(doc, "/Root/Host/" + strThirdNodeName + "/" + "L" + i);
                    // A missing L gives null through getResult(null). Unlike the other list
                    // parsers, the list then keeps Ln entries, some of them null.
                    String strTemp = XmlDevice.getResult(noL);
                    stList.getList().add(strTemp);
                }
            }
            Node noErr = getNode(doc, "/Root/Host/" + strThirdNodeName + "/Err");
            if (noErr != null) {
                stList.setErrNum(getErrNo(noErr));
            }
        }
        return stList;
    }


    /**
     * 接收短信的指令
     *
     * @param cid
     * @Return byte[]
     */
    public static byte[] getSendby(String cid) {
        byte[] bSend = null;
        Document doc = XmlDevice.getDocument();
        // The field names come from a string-array resource, whose order sets the element order in
        // the request.
        String[] strLabel = MaApplication.getContext().getResources().getStringArray(R.array.GetSendbyLabel);

        for (int i = 0; i < strLabel.length; i++) {
            // Only Cid carries a value, as "STR,len|cid" with the length in characters. Every
            // other field is sent empty.
            if (strLabel[i].equals("Cid")) {
                if (cid != null) {
                    setXmlNodeValue(doc, "/Root/Host/GetSendby/Cid", "STR," + cid.length() + "|" + cid);
                } else {
                    setXmlNodeEmpty(doc, "/Root/Host/GetSendby/Cid");
                }

            } else {
                setXmlNodeEmpty(doc, "/Root/Host/GetSendby/" + strLabel[i]);
            }
        }
        setXmlNodeEmpty(doc, "/Root/Host/GetSendby/Err");
        String strXml = getXml(new DOMSource(doc.getDocumentElement()));
        try {
            bSend = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bSend;
    }

    /**
     * 启动无线学习数据包
     *
     * @return
     */
    public static byte[] getWirelessStudy() {
        byte[] send = null;
        Document doc = XmlDevice.getDocument();
        // The request body is just Root/Host/WlsStudy holding an empty Err. setXmlNodeEmpty builds
        // the whole chain from that one path.
        setXmlNodeEmpty(doc, "/Root/Host/WlsStudy/Err");
        String strXml = getXml(new DOMSource(doc.getDocumentElement()));
        try {
            send = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return send;
    }

    /**
     * 获取无线报警学习的数据包
     *
     * @return
     */
    public static byte[] getWirelessAlarmStudy() {
        byte[] send = null;
        Document doc = XmlDevice.getDocument();
        // Same single-Err request shape as getWirelessStudy, under ConfigWlWaring.
        setXmlNodeEmpty(doc, "/Root/Host/ConfigWlWaring/Err");
        String strXml = getXml(new DOMSource(doc.getDocumentElement()));
        try {
            send = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return send;
    }

    /**
     * Fsk无线设备学习发送数据包
     *
     * @return
     */
    public static byte[] startFskWirelessStudy(boolean bBegin) {
        byte[] send = null;
        Document doc = XmlDevice.getDocument();
        // true sends "BOL|T" and false sends "BOL|F".
        setXmlNodeValue(doc, "/Root/Host/FskStudy/Study", "BOL|" + (bBegin ? "T" : "F"));
        setXmlNodeEmpty(doc, "/Root/Host/FskStudy/Err");
        String strXml = getXml(new DOMSource(doc.getDocumentElement()));
        try {
            send = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return send;

    }

    public static byte[] deleteFskWirelessDev(int sPos) {
        byte[] send = null;
        Document doc = XmlDevice.getDocument();
        // The declared range is "0,99", but the position is not limited here, so any int is sent
        // as given.
        setXmlNodeValue(doc, "/Root/Host/DelWlsDev/Num", "S32,0,99|" + sPos);
        setXmlNodeEmpty(doc, "/Root/Host/DelWlsDev/Err");
        String strXml = getXml(new DOMSource(doc.getDocumentElement()));
        try {
            send = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return send;
    }

    /**
     * 发送获取某个设备状态的数据包
     *
     * @param sPos
     * @return
     */
    public static byte[] getFskSingleDevStatus(int sPos) {
        byte[] send = null;
        Document doc = XmlDevice.getDocument();
        // Only Num carries a value. Bat, Tamp, Status and Err are left empty for the reply.
        setXmlNodeValue(doc, "/Root/Host/GetWlsStatus/Num", "S32,0,99|" + sPos);
        setXmlNodeEmpty(doc, "/Root/Host/GetWlsStatus/Bat");
        setXmlNodeEmpty(doc, "/Root/Host/GetWlsStatus/Tamp");
        setXmlNodeEmpty(doc, "/Root/Host/GetWlsStatus/Status");
        setXmlNodeEmpty(doc, "/Root/Host/GetWlsStatus/Err");
        String strXml = XmlDevice.getXml(new DOMSource(doc.getDocumentElement()));
        try {
            send = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return send;
    }

    /**
     * 解析无线学习的返回包
     *
     * @param document
     * @return
     */
    public static StructSettingWirelessAutoCode parseWlsStudy(Document document) {
        //<Root><Host><WlsStudy><Type/>
        //<Num/><Code/><Err/> </WlsStudy></Host></Root>

        if (getNode(document, "/Root/Host/WlsStudy") != null) {
            // Fields missing from the reply keep whatever StructSettingWirelessAutoCode starts
            // with.
            StructSettingWirelessAutoCode stWireLessCode = new StructSettingWirelessAutoCode();
            Node noType = getNode(document, "/Root/Host/WlsStudy/Type");
            if (noType != null) {
                stWireLessCode.setType(getResultValue(noType));
            }
            Node noNum = getNode(document, "/Root/Host/WlsStudy/Num");
            if (noNum != null) {
                stWireLessCode.setPosition(getResultValue(noNum));
            }
            Node noCode = getNode(document, "/Root/Host/WlsStudy/Code");
            if (noCode != null) {
                // For "STR,16|A1B2" the code is "A1B2" and the max length is 16.
                stWireLessCode.setCode(getResult(noCode));
                stWireLessCode.setCodeMaxLen(getResultStrLen(noCode));
            }
            Node noErr = getNode(document, "/Root/Host/WlsStudy/Err");
            if (noErr != null) {
                stWireLessCode.setErrNo(getResultValue(noErr));
            }
            return stWireLessCode;
        } else {
            return null;
        }

    }

    /**
     * 获取fsk无线设备学习的返回包
     *
     * @param document
     * @return
     */
    public static StructSettingWirelessAutoCode parseFskWlsStudy(Document document) {
        //<Host><FskStudy>
        //<Status/><Type/><Num/><Code/><Err/>
        //</Host>
        if (getNode(document, "/Root/Host/FskStudy") != null) {
            // Built only when FskStudy is present; otherwise the method returns null.
            StructSettingWirelessAutoCode stAutoCode = new StructSettingWirelessAutoCode();
            Node noStatus = getNode(document, "/Root/Host/FskStudy/Status");
            if (noStatus != null) {
                stAutoCode.setStatus(XmlDevice.getResultValue(noStatus));
            }
            Node noType = getNode(document, "/Root/Host/FskStudy/Type");
            if (noType != null) {
                stAutoCode.setType(XmlDevice.getResultValue(noType));
            }
            Node noNum = getNode(document, "/Root/Host/FskStudy/Num");
            if (noNum != null) {
                stAutoCode.setPosition(XmlDevice.getResultValue(noNum));
            }

            Node noCode = getNode(document, "/Root/Host/FskStudy/Code");
            if (noCode != null) {
                stAutoCode.setCode(getResult(noCode));
                stAutoCode.setCodeMaxLen(getResultStrLen(noCode));
            }

            Node noErr = getNode(document, "/Root/Host/FskStudy/Err");
            // Only an exact "00" counts as success. A missing Err or any other value, including
            // "0", gives -1, which is stricter than parseWlsStudy.
            if (noErr != null && null != getResult(noErr) && getResult(noErr).equals("00")) {
                stAutoCode.setErrNo(0);
            } else {
                stAutoCode.setErrNo(-1);
            }
            return stAutoCode;
        } else {
            return null;
        }

    }

    public static byte[] setWirelessSave(StructSettingWirelessAutoCode stWirelessAutoCode) {
        byte[] send = null;
        Document doc = XmlDevice.getDocument();
        // Sends back the type, position and code taken from a study reply. The type is written as
        // "TYP,NO|type".
        setXmlNodeValue(doc, "/Root/Host/WlsSave/Type", "TYP,NO|" + stWirelessAutoCode.getType());
        setXmlNodeValue(doc, "/Root/Host/WlsSave/Num", "S32,1,1|" + stWirelessAutoCode.getPosition());
        if (stWirelessAutoCode.getCode() != null) {
            // Code is sent only when present. Its declared length counts characters.
            setXmlNodeValue(doc, "/Root/Host/WlsSave/Code", "STR," + stWirelessAutoCode.getCode().length() + "|" + stWirelessAutoCode.getCode());
        }
        setXmlNodeEmpty(doc, "/Root/Host/WlsSave/Err");
        String strXml = XmlDevice.getXml(new DOMSource(doc.getDocumentElement()));
        try {
            send = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return send;
    }

    /**
     * 回复无线设备的数据
     *
     * @param document
     * @return
     */
    public static StructFskWirelessDev parseFskWirelessDevList(Document document) {
        //<Host><GetWlsList> <Total/><Offset/> <Ln/><L o><Type/><Num/><Code/> </L ><Err/></GetWlsListn>  </Host>
        int sValue = 0;
        // Returns null unless a GetWlsList container exists.
        if (getNode(document, "/Root/Host/GetWlsList") != null) {
            StructFskWirelessDev stDev = new StructFskWirelessDev();
            Node noTotal = getNode(document, "/Root/Host/GetWlsList/Total");
            if (noTotal != null) {
                stDev.setS32total(getResultValue(noTotal));
            }
            int sStart = 0;
            Node noOffSet = getNode(document, "/Root/Host/GetWlsList/Offset");
            if (noOffSet != null) {
                sStart = getResultValue(noOffSet);
                stDev.setS32ReqOffset(sStart);
            }
            Node noLn = getNode(document, "/Root/Host/GetWlsList/Ln");
            if (noLn != null) {
                sValue = getResultValue(noLn);

                // Uses the same paging rule as parseWireless: continue while offset plus Ln is
                // below Total, and advance the offset by Ln.
                if (sStart + sValue < stDev.getS32total()) {
                    stDev.setbReqContinue(true);
                    stDev.setS32ReqOffset(sStart + sValue);
                } else {
                    stDev.setbReqContinue(false);
                }
                String strCode = null;
                int j = 0;
                int s32Type = 0;
                int s32Pos = -1;
                for (int i = 0; i < sValue; i++) {
                    NodeList nodes = getNodeList(document, "/Root/Host/GetWlsList" + "/" + "L" + i);
                    // A missing L entry is skipped, so fewer devices than Ln can be added.
                    if (nodes == null) {
                        continue;
                    }
                    // Reset for each entry so values do not carry over from the previous L. A
                    // position of -1 marks a missing Num, and a type of 0 marks a missing Type.
                    strCode = null;
                    s32Type = 0;
                    s32Pos = -1;
                    for (j = 0; j < nodes.getLength(); j++) {
                        if (nodes.item(j).getNodeName().equals("Num")) {
                            s32Pos = getResultValue(nodes.item(j));
                        } else if (nodes.item(j).getNodeName().equals("Code")) {
                            strCode = getResult(nodes.item(j));
                        } else if (nodes.item(j).getNodeName().equals("Type")) {
                            s32Type = getResultValue(nodes.item(j));
                        }
                    }

                    // One device is added for each present L element, even if it has none of the
                    // three children.
                    stDev.addFskWirelessDev(s32Type, strCode, s32Pos);
                }
            }
            Node noErr = getNode(document, "/Root/Host/GetWlsList/Err");
            if (noErr != null) {
                // Err is kept as the raw string after '|'.
                stDev.setStrErrNo(getResult(noErr));
            }

            return stDev;
        } else {
            return null;
        }
    }

    /**
     * 解析Err信息
     *
     * @param document
     * @param firstLabel
     * @param secondLabel
     * @Return int
     */
    public static int parseErrNo(Document document, String firstLabel, String secondLabel) {
        // Returns 0 when the container or its Err is missing, so an absent reply reads the same as
        // success.
        int s32Err = 0;
        Node noT = getNode(document, "/Root/" + firstLabel + "/" + secondLabel);
        if (noT != null) {
            Node noErr = getNode(document, "/Root/" + firstLabel + "/" + secondLabel + "/Err");
            if (noErr != null) {
                s32Err = getResultValue(noErr);
            }
        }
        return s32Err;
    }

    public static byte[] setSmartSwitchStatus(String bBegin) {
        byte[] send = null;
        Document doc = XmlDevice.getDocument();
        // SetSta is a leaf directly under Plug holding the caller's text after "BOL|". Unlike most
        // builders, no Err element is added.
        setXmlNodeValue(doc, "/Root/Plug/SetSta", "BOL|" + bBegin);
        String strXml = XmlDevice.getXml(new DOMSource(doc.getDocumentElement()));
        try {
            send = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return send;
    }

    /**
     * 获取智能插座临时开关状态
     *
     * @return
     */
    public static byte[] getSmartSwitchStatus() {
        byte[] send = null;
        Document doc = XmlDevice.getDocument();
        // Sends only an empty GetSta under Plug, with no Err element.
        setXmlNodeEmpty(doc, "/Root/Plug/GetSta");
        String strXml = XmlDevice.getXml(new DOMSource(doc.getDocumentElement()));
        try {
            send = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return send;
    }

    /**
     * 请求重启Host
     *
     * @return
     */
    public static byte[] reqRebootHost() {
        byte[] send = null;
        Document doc = XmlDevice.getDocument();
        // Ret is always "BOL|T". The method takes no arguments.
        setXmlNodeValue(doc, "/Root/Host/Reset/Ret", "BOL|T");
        setXmlNodeEmpty(doc, "/Root/Host/Reset/Err");
        String strXml = XmlDevice.getXml(new DOMSource(doc.getDocumentElement()));
        try {
            send = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return send;

    }

    /**
     * 紧急报警
     *
     * @return
     */
    public static byte[] reqSos() {
        byte[] send = null;
        Document doc = XmlDevice.getDocument();
        // The request consists of an empty Err under EmergencyAlarm.
        setXmlNodeEmpty(doc, "/Root/Host/EmergencyAlarm/Err");
        String strXml = XmlDevice.getXml(new DOMSource(doc.getDocumentElement()));
        try {
            send = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return send;
    }

    /**
     * 搜索新的开关
     *
     * @return
     */
    public static byte[] scanWirelessSwitch() {
        byte[] send = null;
        Document doc = XmlDevice.getDocument();
        // The request consists of an empty Err under SwScan.
        setXmlNodeEmpty(doc, "/Root/Host/SwScan/Err");
        String strXml = XmlDevice.getXml(new DOMSource(doc.getDocumentElement()));
        try {
            send = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return send;
    }

    /**
     * 判断某个标签的bool值是否为true
     *
     * @param document
     * @param label
     * @Return boolean
     */
    public static boolean parseBoolVal(Document document, String label) {
        // The label is relative to Root, so "Host/X/En" looks up //Root/Host/X/En. A missing node
        // gives false.
        Node noT = getNode(document, "/Root/" + label);
        if (noT != null) {
            return getResultBoolValue(noT);
        }
        return false;
    }

    public static HashMap<String, String> parseThird(Document doc) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Walks from the document element to its first child, then to that child's first child.
        // For <Root><Host><GetX><Total>S32,0,9|3</Total></GetX></Host></Root> the map is {"Total":
        // "S32,0,9|3"}.
        Node objRoot = doc.getDocumentElement();
        NodeList nodesRoot = objRoot.getChildNodes();
        // Both first children must exist. If the input kept whitespace between tags, the first
        // child is a text node and the walk reads the wrong level.
        Node objSecond = nodesRoot.item(0);
        objSecond = objSecond.getFirstChild();
        NodeList nodesSecond = objSecond.getChildNodes();
        for (int i = 0; i < nodesSecond.getLength(); i++) {
            String strKey = nodesSecond.item(i).getNodeName();
            String strValue = null;
            if (nodesSecond.item(i).getFirstChild() != null) {
                strValue = nodesSecond.item(i).getFirstChild().getNodeValue();
            }
            // Values are raw texts with their type prefix, or null for empty elements. A repeated
            // child name keeps only the last value.
            map.put(strKey, strValue);
        }
        return map;
    }

    public static HashMap<String, String> parseNodeList(NodeList nodes) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < nodes.getLength(); i++) {

            // Any whitespace text node in the list is also stored, under the key "#text".
            String strKey = nodes.item(i).getNodeName();
            String strValue = null;
            if (nodes.item(i).getFirstChild() != null) {
                strValue = nodes.item(i).getFirstChild().getNodeValue();
            }
            map.put(strKey, strValue);

        }
        return map;

    }

    public static String getLabelResult(Object obj) {
        if (obj == null) {
            return null;
        }
        String strValue = null;
        // Chooses by the runtime class's simple name: a Node whose class is named ElementImpl has
        // its first child's text split, and a String is split directly. Any other object gives
        // null.
        if (obj.getClass().getSimpleName().equals("ElementImpl")) {
            strValue = getStrResult(((Node) obj).getFirstChild().getNodeValue());
        } else if (obj.getClass().getSimpleName().equals("String")) {
            strValue = getStrResult((String) obj);
        }
        return strValue;
    }

    public static String getStrResult(String strTemp) {
        String result = null;
        if (!TextUtils.isEmpty(strTemp)) {
            // Works like getResult but on a string: "BOL|T" gives "T". A null or empty input, or
            // anything not splitting into exactly two parts, gives null.
            String[] strArray = strTemp.split("\\|");
            if (strArray != null && strArray.length == 2) {
                result = strArray[1];
            }
        }
        return result;
    }

    public static int getS32Value(String strTemp) {
        // "S32,0,9|3" gives 3. A missing or non-numeric value gives 0.
        String result = getStrResult(strTemp);
        int s32Result = 0;
        try {
            if (result != null) {
                s32Result = Integer.parseInt(result);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return s32Result;

    }

    public static boolean parseSetIsSuccess(Document document, String strFirstLabel, String strThirdNodeName) {
        Node node = getNode(document, "/Root/" + strFirstLabel + "/" + strThirdNodeName + "/Err");
        // Only an exact "00" in Err counts as success.
        if (node != null && XmlDevice.getResult(node) != null && XmlDevice.getResult(node).equals("00")) {
            return true;
        }
        return false;
    }

    /**
     * 获取类型描述中的第二项,例如form:"STR,16|xxxx"
     * result:"16"
     *
     * @param str
     * @return
     */
    public static String getStringTypeValue(String str) {
        if (str != null) {
            String[] strArray = str.split("\\|");
            // Accepts the text with or without a '|' value part. The type part must contain
            // exactly one comma, so "STR,16" also gives "16", while "S32,0,99|5" gives null.
            if (strArray.length == 2 || strArray.length == 1) {
                strArray = strArray[0].split(",");
                if (strArray.length == 2) {
                    return strArray[1];
                }
            }
        }
        return null;
    }

    /**
     * 解析获取ENU类型的可选值
     *
     * @param strEnu
     * @return
     */
    public static String[] getEnumResultArray(String strEnu) {
        if (strEnu == null || strEnu.equals("")) {
            return null;
        }
        String strParts[] = strEnu.split("\\|");
        // A value after '|' is required: "ENU,A,B|" splits into one part and returns null.
        if (strParts.length == 2) {
            strParts = strParts[0].split(",");
            if (strParts != null && strParts.length > 1 && strParts[0] != null && strParts[0].equals("ENU")) {
                // "ENU,OPEN,CLOSE,STOP|CLOSE" gives ["OPEN", "CLOSE", "STOP"]. The ENU tag is
                // dropped, and a tag other than ENU gives null.
                String[] strResult = new String[strParts.length - 1];
                for (int i = 0; i < strResult.length; i++) {
                    strResult[i] = strParts[i + 1];
                }
                return strResult;//获取enu的type值
            } else {
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * 解析获取ENU类型当前值在可选值中的位置,找不到返回-1
     *
     * @param strEnu
     * @return
     */
    public static int getEnumSelectPos(String strEnu) {
        if (strEnu == null || strEnu.equals("")) {
            return -1;
        }
        String strParts[] = strEnu.split("\\|");
        if (strParts.length == 2) {
            String strValue = strParts[1];
            strParts = strParts[0].split(",");
            if (strValue != null && strParts != null && strParts.length > 1 && strParts[0] != null && strParts[0].equals("ENU")) {
                for (int i = 1; i < strParts.length; i++) {
                    // The comparison is exact and case-sensitive. For "ENU,OPEN,CLOSE,STOP|CLOSE",
                    // CLOSE sits at index 2 of the split parts, so the method returns 1 (its
                    // position among the choices). A value not listed gives -1.
                    if (strParts[i] != null && strParts[i].equals(strValue)) {
                        return i - 1;
                    }

                }

            } else {
                return -1;
            }
        } else {
            return -1;
        }
        return -1;
    }

    public static byte[] docToBytes(Document document) {
        byte[] bValue = null;
        if (document != null) {
            // Serializes a caller-built document with the packet header. A null document gives
            // null.
            String strXml = getXml(new DOMSource(document.getDocumentElement()));
            try {
                bValue = strXml.getBytes("UTF8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        return bValue;

    }

    public static byte[] docToBytesNoPrefix(Document document) {
        byte[] bValue = null;
        if (document != null) {
            // Same as docToBytes, but without the header.
            String strXml = getXmlNoPrefix(new DOMSource(document.getDocumentElement()));
            try {
                bValue = strXml.getBytes("UTF8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        return bValue;
    }

    /**
     * 从DOM中添加Ipc到文档的列表节点
     *
     * @return
     */
    public synchronized static Document addIpcToDoc(Document document, StructP2pDevInfo stIpcInfo) {
        if (document == null) {
            return document;
        }

        int sn = 0;
        Node node = getNode(document, "/Root/Push/GetDevList/ListN");
        if (node != null) {
            // The current count is read from ListN, and the new entry's index is the old count.
            // With "S32,0,65535|2" the count becomes 3 and the new entry is List2.
            sn = getResultValue(node);
        }
        sn++;
        //将值递增
        setXmlNodeValue(document, "/Root/Push/GetDevList/TotalN", "S32,0,65535|" + sn);
        // TotalN and ListN are both set to the new count, so they are equal after each call.
        setXmlNodeValue(document, "/Root/Push/GetDevList/ListN", "S32,0,65535|" + sn);

        //加入IPC
        if (stIpcInfo.getDid() != null) {
            // The declared length is the byte count in the default charset, not the character
            // count.
            byte[] bDid = stIpcInfo.getDid().getBytes();
            setXmlNodeValue(document, "/Root/Push/GetDevList/List" + (sn - 1) + "/Did", "STR," + bDid.length + "|" + stIpcInfo.getDid());
        } else {
            setXmlNodeValue(document, "/Root/Push/GetDevList/List" + (sn - 1) + "/Did", "STR,0|");
        }
        if (stIpcInfo.getPsw() != null) {
            byte[] bPsw = stIpcInfo.getPsw().getBytes();
            setXmlNodeValue(document, "/Root/Push/GetDevList/List" + (sn - 1) + "/Psw", "STR," + bPsw.length + "|" + stIpcInfo.getPsw());
        } else {
            setXmlNodeValue(document, "/Root/Push/GetDevList/List" + (sn - 1) + "/Psw", "STR,0|");
        }
        // Each new entry starts with EventNum 0.
        setXmlNodeValue(document, "/Root/Push/GetDevList/List" + (sn - 1) + "/EventNum", "S32,0,1000|" + 0);
        // The declared length is fixed at 16 whatever the text's real length. A missing value is
        // sent as an empty string after '|'.
        setXmlNodeValue(document, "/Root/Push/GetDevList/List" + (sn - 1) + "/Owner", "STR,16|" + (stIpcInfo.getTel() != null ? stIpcInfo.getTel() : ""));
        setXmlNodeValue(document, "/Root/Push/GetDevList/List" + (sn - 1) + "/Name", "STR,16|" + (stIpcInfo.getName() != null ? stIpcInfo.getName() : ""));
        return document;
    }

    /**
     * 从流中解析并得到Document对象
     *
     * @return
     */
    public static Document parseInStreamToDoc(InputStream inputstream) {
        DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory.newInstance();
        try {
            // 禁止加载外部实体
            documentbuilderfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentbuilderfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // 解析器不支持这些特性时按默认配置解析
        }
        DocumentBuilder documentbuilder = null;
        Document document = null;
        try {
            documentbuilder = documentbuilderfactory.newDocumentBuilder();
            // Any parser or IO failure is logged and leaves the document null, so callers must
            // check the result.
            document = documentbuilder.parse(inputstream);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return document;
    }

    /**
     * 从Document 中解析三级列表参数，NULL表示没有
     *
     * @return String
     */
    public static String[] getXmlLabel(Document document) {
        // The document must be non-null, because its element is read without a check.
        Element rootNode = document.getDocumentElement();
        String[] strLabel = new String[3];//保存标签并返回
//         <Root><Client>
//         <SecState/></Client></Root>
        if (rootNode != null) {
            strLabel[0] = rootNode.getNodeName();
            if (rootNode.getChildNodes() != null && rootNode.getChildNodes().getLength() > 0) {
                // Only the first child at each level is examined. If it is not an element, such as
                // a whitespace text node, the walk stops and the later slots stay null.
                Node childNode = rootNode.getChildNodes().item(0);


                if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element firstElement = (Element) childNode;

                    if (firstElement != null) {
                        strLabel[1] = firstElement.getNodeName();

                        if (firstElement.getChildNodes() != null && firstElement.getChildNodes().getLength() > 0) {
                            Node secondNode = firstElement.getChildNodes().item(0);

                            if (secondNode.getNodeType() == Node.ELEMENT_NODE) {
                                Element secondElement = (Element) secondNode;
                                if (secondElement != null) {
                                    strLabel[2] = secondElement.getNodeName();
                                }
                            }

                        }
                    }
                }

            }

        }
        return strLabel;
    }


    /**
     * 初始化请求到的报文头
     *
     * @return
     */
    public static byte[] root() {
        byte[] send = null;
        Document document = getDocument();
        // The request is just an empty Root element behind the packet header.
        setXmlNodeEmpty(document, "/Root");
        String strXml = getXml(new DOMSource(document.getDocumentElement()));
        try {
            send = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return send;
    }

    /**
     * 打开当前录像文件
     *
     * @return
     */
    public static byte[] playbackOpen(String strFileName, int s32Offset) {
        byte[] send = null;
        Document document = getDocument();
        // The file name's declared length counts bytes in the default charset. The file name must
        // be non-null.
        setXmlNodeValue(document, "/Root/Client/Playback/FileName", "STR," + strFileName.getBytes().length + "|" + strFileName);
        setXmlNodeValue(document, "/Root/Client/Playback/Offset", "S32,0,0|" + s32Offset);
        // Opening sends "TYP,OpenV|0"; playbackClose sends "TYP,CloseV|1" for the same Ctrl field.
        setXmlNodeValue(document, "/Root/Client/Playback/Ctrl", "TYP,OpenV|" + 0);
        setXmlNodeEmpty(document, "/Root/Client/Playback/Err");
        String strXml = getXml(new DOMSource(document.getDocumentElement()));
        try {
            send = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return send;
    }

    /**
     * 关闭当前录像文件
     *
     * @return
     */
    public static byte[] playbackClose() {
        byte[] send = null;
        Document document = getDocument();
        // Closing sends an empty name, declared as "STR,0|", and offset 0.
        setXmlNodeValue(document, "/Root/Client/Playback/FileName", "STR,0|");
        setXmlNodeValue(document, "/Root/Client/Playback/Offset", "S32,0,0|" + 0);
        setXmlNodeValue(document, "/Root/Client/Playback/Ctrl", "TYP,CloseV|" + 1);
        setXmlNodeEmpty(document, "/Root/Client/Playback/Err");
        String strXml = getXml(new DOMSource(document.getDocumentElement()));
        try {
            send = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return send;
    }

    /**
     * 获取服务器地址
     *
     * @return
     */
    public static byte[] getP2PServer() {
        byte[] send = null;
        Document document = getDocument();
        setXmlNodeEmpty(document, "/Root/Pair/P2p/Addr");
        setXmlNodeEmpty(document, "/Root/Pair/P2p/Flag");
        setXmlNodeEmpty(document, "/Root/Pair/P2p/Err");
        // Uses its own header flag instead of the default one from the single-argument getXml.
        String strXml = getXml(new DOMSource(document.getDocumentElement()), "@naP");
        try {
            send = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return send;
    }

    /**
     * 同步登录信息和推送Token
     *
     * @return
     */
    public static byte[] getTokenServer() {
        byte[] send = null;
        Document document = getDocument();
        // Values come from stored preferences and must be non-null. Their declared lengths count
        // characters.
        String strTel = SharedPreferencesUtil.getLoginUserId();
        String strPsw = SharedPreferencesUtil.getLoginUserPwd();
        String strToken = SharedPreferencesUtil.getPushToken();
        setXmlNodeValue(document, "/Root/Pair/Sync/Id", "STR," + strTel.length() + "|" + strTel);
        // The password is tagged PWD rather than STR.
        setXmlNodeValue(document, "/Root/Pair/Sync/Pwd", "PWD," + strPsw.length() + "|" + strPsw);
        setXmlNodeValue(document, "/Root/Pair/Sync/Type", "TYP,ANDROID|0");
        setXmlNodeValue(document, "/Root/Pair/Sync/Token", "STR," + strToken.length() + "|" + strToken);
        // PemNum is sent as fixed text and does not depend on any input.
        setXmlNodeValue(document, "/Root/Pair/Sync/PemNum", "STR,5|43");
        setXmlNodeEmpty(document, "/Root/Pair/Sync/Err");
        String strXml = getXml(new DOMSource(document.getDocumentElement()), "@naP");
        try {
            send = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return send;
    }

    public static int[] getStrXmlDate(String str) {
        // Expects "X|a.b.c" with exactly three dot-separated numbers: "X|1.2.3" gives [1, 2, 3].
        // Any other shape, or a non-numeric part, gives null.
        String[] content = str.split("\\|");
        int[] s32Value = null;
        if (content.length == 2) {
            String[] tm = content[1].split("\\.");
            if (tm.length == 3) {
                s32Value = new int[3];
                for (int i = 0; i < 3; i++) {
                    try {
                        s32Value[i] = Integer.parseInt(tm[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
        return s32Value;
    }

    public static String setS32Value(int s32Value) {
        // Declares a range from 0 up to the value itself: 5 becomes "S32,0,5|5" and -1 becomes
        // "S32,0,-1|-1".
        return "S32,0," + s32Value + "|" + s32Value;
    }

    public static String setBitValue(String str) {
        // The length counts characters: "1010" becomes "BIT,4|1010".
        return "BIT," + str.length() + "|" + str;
    }

    public static String setStrValue(String str) {
        if (str != null) {
            // The length counts bytes in the default charset. For null, "STR,0|" is returned,
            // which getResult reads back as null because split drops the empty value.
            return "STR," + str.getBytes().length + "|" + str;
        } else {
            return "STR,0|";
        }
    }

    public static String setPwdValue(String str) {
        // Same encoding as setStrValue, with the PWD tag.
        if (str != null) {
            return "PWD," + str.getBytes().length + "|" + str;
        } else {
            return "PWD,0|";
        }
    }

    public static byte[] reqSimpleGet(String secondLabel, String thirdLabel, int label) {
        // Resource-array form. It reads the names from resources and delegates.
        return reqSimpleGet(secondLabel, thirdLabel, MaApplication.getContext().getResources().getStringArray(label));
    }


    public static byte[] reqSimpleGet(String secondLabel, String thirdLabel, String[] label) {
        byte[] send = null;
        Document document = getDocument();
        for (int i = 0; i < label.length; i++) {
            // Every label is sent empty, followed by Err, asking the device to fill in all of
            // them.
            setXmlNodeEmpty(document, "/Root/" + secondLabel + "/" + thirdLabel + "/" + label[i]);
        }
        setXmlNodeEmpty(document, "/Root/" + secondLabel + "/" + thirdLabel + "/Err");
        String strXml = getXml(new DOMSource(document.getDocumentElement()));
        try {
            send = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return send;
    }

    /**
     * 对简单结构体设置，设置的顺序就是xml中的设置顺序
     *
     * @param secondLabel
     * @param thirdLabel
     * @param map
     * @param label
     * @return
     */
    public static byte[] setSimpleParaOrderly(String secondLabel, String thirdLabel, HashMap<String, String> map, String[] label) {
        byte[] send = null;
        Document document = getDocument();
        if (label != null) {
            for (int i = 0; i < label.length; i++) {
                // Same as setSimplePara except that a null map is accepted. Label order fixes the
                // element order in the request.
                if (map != null && map.get(label[i]) != null) {
                    setXmlNodeValue(document, "/Root/" + secondLabel + "/" + thirdLabel + "/" + label[i], map.get(label[i]));
                } else {
                    setXmlNodeEmpty(document, "/Root/" + secondLabel + "/" + thirdLabel + "/" + label[i]);
                }
            }
        }
        setXmlNodeEmpty(document, "/Root/" + secondLabel + "/" + thirdLabel + "/Err");
        String strXml = getXml(new DOMSource(document.getDocumentElement()));
        try {
            send = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return send;
    }

    /**
     * 对简单结构体设置，设置的顺序就是xml中的设置顺序
     *
     * @param secondLabel
     * @param thirdLabel
     * @param map
     * @param resStringArrayLabel
     * @return
     */
    public static byte[] setSimpleParaOrderly(String secondLabel, String thirdLabel, HashMap<String, String> map, int resStringArrayLabel) {
        byte[] send = null;
        Document document = getDocument();
        // Same flow as the array form, reading the names from a string-array resource.
        String[] label = MaApplication.getContext().getResources().getStringArray(resStringArrayLabel);
        for (int i = 0; i < label.length; i++) {
            if (map != null && map.get(label[i]) != null) {
                setXmlNodeValue(document, "/Root/" + secondLabel + "/" + thirdLabel + "/" + label[i], map.get(label[i]));
            } else {
                setXmlNodeEmpty(document, "/Root/" + secondLabel + "/" + thirdLabel + "/" + label[i]);
            }
        }
        setXmlNodeEmpty(document, "/Root/" + secondLabel + "/" + thirdLabel + "/Err");
        String strXml = getXml(new DOMSource(document.getDocumentElement()));
        try {
            send = strXml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return send;
    }

    public static HashMap<String, Object> parseLnListLabel(Document document, String[] strConfigIpArrayTag) {
        HashMap<String, Object> mapIpCfg = new HashMap<String, Object>();
        String strParsePath = "";
        // Joins the tags into a path: ["Root", "Host", "X"] gives "/Root/Host/X", which getNode
        // turns into the descendant search "//Root/Host/X".
        for (int i = 0; i < strConfigIpArrayTag.length; i++) {
            strParsePath += "/";
            strParsePath += strConfigIpArrayTag[i];
        }
        Node node = XmlDevice.getNode(document, strParsePath);
        // The node must exist, because its children are read without a check.
        NodeList nodeList = node.getChildNodes();

        int s32LnCount = 0;
        //先解析出总数量
        for (int i = 0; i < nodeList.getLength(); i++) {
            String strNodeName = nodeList.item(i).getNodeName();
            String strNodeValue = null;
            if (nodeList.item(i).getFirstChild() != null) {
                strNodeValue = nodeList.item(i).getFirstChild().getNodeValue();
                // Non-Ln children with text are stored as raw texts. Ln is parsed into the entry
                // count instead, and children without text are skipped.
                if (!strNodeName.equals("Ln")) {
                    mapIpCfg.put(strNodeName, strNodeValue);
                } else {
                    s32LnCount = getS32Value(strNodeValue);
                }
            }


        }
        strParsePath += "/";
        List<HashMap<String, String>> listLn = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < s32LnCount; i++) {
            HashMap<String, String> mapLnItem = new HashMap<String, String>();
            // Every element from L0 to L(count-1) must exist, because getChildNodes() is called on
            // the result directly.
            NodeList mInnerList = getNode(document
                    , strParsePath + String.format(Locale.US, "L%d", i)).getChildNodes();
            for (int j = 0; j < mInnerList.getLength(); j++) {
                String strInnerNodeName = mInnerList.item(j).getNodeName();
                if (mInnerList.item(j).getFirstChild() != null) {
                    String strInnerNodeValue = mInnerList.item(j).getFirstChild().getNodeValue();
                    // Inner children without text are left out of the entry's map.
                    mapLnItem.put(strInnerNodeName, strInnerNodeValue);
                }
            }
            listLn.add(mapLnItem);
        }
        // Ln now maps to a list of entry maps, so the map's values are either String or List.
        mapIpCfg.put("Ln", listLn);
        return mapIpCfg;

    }

    public static boolean parseReqIsSuccess(Document document) {
        // Err is looked up among the children of the third-level element found by parseThird. Only
        // an exact "00" is success.
        HashMap<String, String> map = parseThird(document);
        if (getLabelResult(map.get("Err")) != null &&
                getLabelResult(map.get("Err")).equals("00")) {
            return true;
        }

        return false;
    }

    public static void showXmlResultToastTips(Document document) {
        HashMap<String, String> map = parseThird(document);
        // Shows a success or failure string resource using the same "00" test as
        // parseReqIsSuccess.
        if (getLabelResult(map.get("Err")) != null &&
                getLabelResult(map.get("Err")).equals("00")) {
            ToastUtil.showToastTips(R.string.all_ctrl_success);
        } else {
            ToastUtil.showToastTips(R.string.all_ctrl_fail);
        }
    }

    public static String getStringType(String str) {
        if (str != null) {
            // Returns the type tag when there is exactly one comma before '|': "STR,16|xxxx" gives
            // "STR", and "S32,0,99|5" gives null.
            String[] strArray = str.split("\\|");
            if (strArray.length == 2 || strArray.length == 1) {
                strArray = strArray[0].split(",");
                if (strArray.length == 2) {
                    return strArray[0];
                }
            }
        }
        return null;
    }

    /**
     * 参数是否为true
     *
     * @param b
     * @return
     */
    public static String setBolValue(boolean b) {
        // Produces the same two texts that getResultBoolValue accepts, with only "BOL|T" read back
        // as true.
        return b ? "BOL|T" : "BOL|F";
    }

}
