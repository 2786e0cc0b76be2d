/*
 * Builds, frames and reads XML messages whose leaf values have the form "<type info>|<value>", and
 * keeps a device list in DevList.xml under the app's data directory. The request builders fill a
 * fresh Document through setXmlNodeValue and setXmlNodeEmpty, which create each missing element on
 * a slash path. They then serialise it without an XML declaration and wrap it in an "@ieM" header
 * with length and packet fields. Readers locate nodes with XPath and take the text after '|'
 * through getResult. The file helpers parse DevList.xml, edit its GetDevList subtree, whose ListN
 * count must agree with its List0, List1, ... entries, and write the whole document back.
 */
package com.tech.xml;

import com.MaApplication;
import com.seldeto.manage.CtrlManage;
import com.tech.struct.StructP2pDevInfo;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlServer {
    /**
     * File name under MaApplication.getApkDataFilePath() that every DevList reader and writer here
     * shares.
     */
    private static final String IPC_FILE_XML_NAME ="DevList.xml";

    /**
     * Returns an empty Document with no root; the first setXmlNodeValue call adds Root as its
     * document element.
     */
    public static Document getDocument() {
        Document doc = null;
        DocumentBuilder db = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            db = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        doc = db.newDocument(); //建立一个新文档
        return doc;
    }

    /**
     * 将document对象转换成xml文件
     */
    public static String getXml(DOMSource source){
        // Returns null if serialisation fails; otherwise it returns the framed string built below.
        String result =null;
        try {
            Properties outputProperties = new  Properties();
            //设置属性
            outputProperties.setProperty("omit-xml-declaration",  "yes");
            Transformer transformer =  TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperties(outputProperties);
            ByteArrayOutputStream byteArrayOutputStream = new  ByteArrayOutputStream();  //字节输出流
            StreamResult streamResult =  new StreamResult(byteArrayOutputStream);
            transformer.transform(source,  streamResult);
            result = byteArrayOutputStream.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        int packNum = CtrlManage.getSingleton().getPackNum();
        String strPacket = String.format(Locale.US, "%04d", packNum);
        // Frame: "@ieM", the XML length as four digits, the CtrlManage packet number as four
        // digits, "0000", the XML, then the packet number again. For example, 57 characters with
        // packet 3 give "@ieM005700030000<xml>0003". The length counts string characters, and %04d
        // widens past four digits above 9999.
        return  "@ieM" + String.format(Locale.US, "%04d", result.length()) + strPacket+"0000"+result+strPacket;
    }

    public static String getXmlNodeValue(Document document, String xpathStr){
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();
        // Callers pass paths that start with "/", so the expression starts with "//", which
        // matches Root at any depth; Root is the document element here, so the result is the same.
        String expression = "/"+xpathStr;
        Node node;
        try {
            node = (Node)xPath.evaluate(expression, document,
                    XPathConstants.NODE);
            // Returns the first child's value: the text for a text child, and null for an empty
            // element or an element child.
            if(node == null ||node.getFirstChild() == null)
                return null;
            return node.getFirstChild().getNodeValue();
        } catch (XPathExpressionException e) {
        }
        return null;
    }

    public static String getResultErr(Document document, String label){
        String strErr = XmlServer.getXmlNodeValue(document,"/Root/Pair/"+label+"/Err");
        String[] strings = null;
        if(strErr!=null) {
            strings = strErr.split("\\|");
        }
        // Example: label "Client" reads /Root/Pair/Client/Err. "ERR|00" yields "00", while a value
        // with no '|' or with more than one gives null.
        if(strings!=null && strings.length==2){
            return strings[1];
        }
        return null;
    }

    public static boolean isExist(Document document, String xpathStr){
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();
        String expression = "/"+xpathStr;
        Node node;
        try {
            node = (Node)xPath.evaluate(expression, document,
                    XPathConstants.NODE);
            // True whenever the path matches any node, even an empty one; a malformed expression
            // counts as absent.
            if(node == null)
                return false;
        } catch (XPathExpressionException e) {
            return false;
        }
        return true;
    }

    public static Node getNode(Document document, String xpathStr){
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();
        String expression = "/"+xpathStr;
        Node node;
        try {
            node = (Node)xPath.evaluate(expression, document,
                    XPathConstants.NODE);
            return node;
        } catch (XPathExpressionException e) {
        }
        return null;
    }

    public static NodeList getNodeList(Document document, String xpathStr)
    {
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();
        String expression = "/"+xpathStr;
        NodeList nodeList;
        try {
            nodeList = (NodeList)xPath.evaluate(expression, document,
                    XPathConstants.NODESET);
            // Returns the children of the first match. With no match, item(0) is null and the
            // NullPointerException escapes, since only XPathExpressionException is caught.
            return nodeList.item(0).getChildNodes();
        } catch (XPathExpressionException e) {
        }
        return null;
    }

    public static void setXmlNodeValue(Document document,String xpathStr,String value){
        // The path must start with "/": "/Root/Pair/Client/Id" splits into "", "Root", "Pair",
        // "Client", "Id", and the loop starts at index 1, so without the leading slash the first
        // name would be skipped.
        String[] strings = xpathStr.split("/");
        Element ele = document.getDocumentElement();   //获取根节点
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();
        Element child;
        String expression;
        expression = "/";
        for (int i = 1; i < strings.length ; i ++) {
            // Each pass extends the XPath by one level ("//Root", then "//Root/Pair", and so on).
            // It reuses the first matching element or creates one under the element from the
            // previous level, which ele carries forward.
            expression = expression + "/" + strings[i];
            try {
                child = (Element) xPath.evaluate(expression, document,
                        XPathConstants.NODE);
                if (child == null) {
                    child = document.createElement(strings[i]);
                    // A newly created leaf gets the text; a leaf that already exists has its text
                    // replaced below.
                    if (i + 1 == strings.length) {
                        child.appendChild(document.createTextNode(value));
                    }
                    // The first level is attached to the Document itself, which makes it the
                    // document element; deeper levels go under ele.
                    if(i==1)
                        document.appendChild(child);
                    else
                        ele.appendChild(child);
                } else if (i + 1 == strings.length) {
                    // setTextContent replaces all existing children of the leaf with the single
                    // text value.
                    child.setTextContent(value);
                }
            } catch (XPathExpressionException e) {
                // On an expression error the level is still created, so the walk continues below
                // it.
                child = document.createElement(strings[i]);
                ele.appendChild(child);
            }
            ele = child;
        }
    }

    /**
     * Same walk as setXmlNodeValue, but it only makes sure the elements exist, adding no text and
     * leaving existing content as it is; login uses it for fields sent empty.
     */
    public static void setXmlNodeEmpty(Document document,String xpathStr){
        String[] strings = xpathStr.split("/");
        Element ele = document.getDocumentElement();   //获取根节点
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();
        Element child;
        String expression;
        expression = "/";
        for (int i = 1; i < strings.length ; i ++) {
            expression = expression + "/" + strings[i];
            try {
                child = (Element) xPath.evaluate(expression, document,
                        XPathConstants.NODE);
                if (child == null) {
                    child = document.createElement(strings[i]);
                    if(i==1)
                        document.appendChild(child);
                    else
                        ele.appendChild(child);
                }
            } catch (XPathExpressionException e) {
                child = document.createElement(strings[i]);
                ele.appendChild(child);
            }
            ele = child;
        }
    }


    public static String getResult(Node node){
        if(node == null)
            return null;
        // The node must have a child, or getFirstChild returns null and the next line throws.
        // Example: "S32,0,2|3" gives "3". split drops trailing empty strings, so "PWD,0|" yields
        // one piece and therefore null.
        Node textNode = node.getFirstChild();
        String textValue = textNode.getNodeValue();
        String[] strResult = null;
        if(textValue!=null) {
            strResult = textValue.split("\\|");
        }

        if(strResult!=null && strResult.length==2){
            return strResult[1];
        }
        return null;
    }

    /**
     * 获取标签内容，未处理['\0']的值
     */
    public static String getLabelStr(Node node){
        // Keeps the type prefix, so "STR,3|abc" comes back whole.
        return node.getFirstChild().getNodeValue();
    }


    public static String[] getXmlLabel(Document doc){
        // Returns the names of the root, its first child node and that node's first child, such as
        // "Root", "Pair", "Client". The walk follows only first children and stops, leaving later
        // slots null, when one is missing or is not an element, such as a whitespace text node.
        String[] arrRet = new String[3];
        Element root = doc.getDocumentElement();
        if (root == null)
            return arrRet;

        //获取根节点
        arrRet[0] = root.getNodeName();
        if (root.getChildNodes() == null || root.getChildNodes().getLength() <= 0)
            return arrRet;

        Node first = root.getChildNodes().item(0);
        if (first.getNodeType() == Node.ELEMENT_NODE) {
            Element eleSecond = (Element)first;
            if (eleSecond == null)
                return arrRet;

            arrRet[1] = eleSecond.getNodeName();
            if (eleSecond.getChildNodes() == null
                || eleSecond.getChildNodes().getLength() <= 0)
                return arrRet;

            Node firstChild = eleSecond.getChildNodes().item(0);
            if (firstChild.getNodeType() == Node.ELEMENT_NODE) {
                Element eleThird = (Element)firstChild;
                if (eleThird == null)
                    return arrRet;
                arrRet[2] = eleThird.getNodeName();
            }
        }

        return arrRet;
    }

    public static byte[] login(String name, String psw)
    {
        try {
            Document doc = getDocument();
            String token = SharedPreferencesUtil.getPushToken();
            // Each value carries a type tag and the character count before '|', so name "bob"
            // gives "STR,3|bob". A null name, password or push token throws inside the try, and
            // the method prints the error and returns null.
            XmlServer.setXmlNodeValue(doc, "/Root/Pair/Client/Id", "STR," + name.length() + "|" + name);
            XmlServer.setXmlNodeValue(doc, "/Root/Pair/Client/Pwd", "PWD," + psw.length() + "|" + psw);
            XmlServer.setXmlNodeValue(doc, "/Root/Pair/Client/Type", "TYP,ANDROID" + "|" + 0);
            XmlServer.setXmlNodeValue(doc, "/Root/Pair/Client/Token", "STR," + token.length() + "|" + token);
            XmlServer.setXmlNodeValue(doc, "/Root/Pair/Client/Action", "TYP,IN" + "|" + 0);
            XmlServer.setXmlNodeValue(doc, "/Root/Pair/Client/PemNum", "STR,5|43");
            XmlServer.setXmlNodeEmpty(doc, "/Root/Pair/Client/DevVersion");
            XmlServer.setXmlNodeEmpty(doc, "/Root/Pair/Client/DevType");
            XmlServer.setXmlNodeEmpty(doc, "/Root/Pair/Client/Err");


            Properties outputProperties = new Properties();
            //设置属性
            outputProperties.setProperty("omit-xml-declaration", "yes");
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperties(outputProperties);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();  //字节输出流
            StreamResult streamResult = new StreamResult(byteArrayOutputStream);
            Element ele = doc.getDocumentElement();
            DOMSource domSource = new DOMSource(ele);

            transformer.transform(domSource, streamResult);
            String result = byteArrayOutputStream.toString();
            // Unlike getXml, the packet number is fixed at 0 here, so the frame reads "@ieM" +
            // length + "0000" + "0000" + xml + "0000".
            int packNum = 0;
            String strPacket = String.format(Locale.US, "%04d", packNum);
            result = "@ieM" + String.format(Locale.US, "%04d", result.length()) + strPacket + "0000" + result + strPacket;

            return result.getBytes("UTF8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static byte[] pushRegister(String id)
    {
        try {
            Document doc = getDocument();
            // The length here is the byte count in the platform default charset, not the character
            // count that login uses.
            XmlServer.setXmlNodeValue(doc, "/Root/Pair/Push/Id", "STR," + id.getBytes().length  + "|" + id);
            XmlServer.setXmlNodeEmpty(doc, "/Root/Pair/Push/Err");

            // Only UnsupportedEncodingException is caught, so a null from getXml makes getBytes
            // throw to the caller.
            String xml = XmlServer.getXml(new DOMSource(doc.getDocumentElement()));
            return xml.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void removeXmlNode(Document document,String xpathStr){
        // Walks the path like setXmlNodeValue and moves ele to each matched level, then removes
        // the leaf from ele. Nothing is created, and a level with no match removes nothing.
        String[] strings = xpathStr.split("/");
        Element ele = document.getDocumentElement();   //获取根节点
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();
        Element child;
        String expression;
        expression = "/";
        for (int i = 1; i < strings.length; i++) {
            expression = expression + "/" + strings[i];
            try {
                child = (Element) xPath.evaluate(expression, document, XPathConstants.NODE);
                if (child != null) {
                    if (i + 1 == strings.length) {
                        ele.removeChild(child);
                    } else {
                        ele = child;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


///////XML文本构造////////////////////////////////////////////////////////////////////////////

    public static Document readDevListXmlFile(){

        // Returns null when the file is missing or does not parse.
        FileInputStream inputStream = null;

        File destFile = new File(MaApplication.getApkDataFilePath(), IPC_FILE_XML_NAME);
        try {
            inputStream = new FileInputStream(destFile);

            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            return builderFactory.newDocumentBuilder().parse(inputStream);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static List<StructP2pDevInfo> parseDevList(Document document){
        List<StructP2pDevInfo> ipcAllInfoList = new ArrayList<>();

        /* 获取IPC数量*/
        Node listNList = getNode(document, "/Root/Push/GetDevList/ListN");
        // Without a ListN count, as in a file just made by createDevListFile, the list is empty.
        if (listNList == null) {
            return ipcAllInfoList;
        }
        String numResult = getResult(listNList);
        if(numResult == null) {
            return ipcAllInfoList;
        }
        // ListN gives the number of entries, named List0 to List<cnt-1>; a non-numeric count
        // throws NumberFormatException to the caller.
        int cnt = Integer.parseInt(numResult);
        for(int i=0;i<cnt;i++){
            Node DidNode = getNode(document, "/Root/Push/GetDevList/List" + i + "/Did");
            Node passwordNode = getNode(document, "/Root/Push/GetDevList/List" + i + "/Psw");
            Node AlarmCntNode = getNode(document, "/Root/Push/GetDevList/List" + i + "/EventNum");
            Node OwnerNode = getNode(document, "/Root/Push/GetDevList/List" + i + "/Owner");
            Node nameNode = getNode(document, "/Root/Push/GetDevList/List" + i +"/Name");

            String strDid = getResult(DidNode);
            String password = getResult(passwordNode);
            String strCnt = getResult(AlarmCntNode);
            String owner = getResult(OwnerNode);
            String name = getResult(nameNode);
            // Entries without a Did value are skipped, so the list can be shorter than the count.
            if (strDid==null) {
                continue;
            }

            StructP2pDevInfo cameraBean = new StructP2pDevInfo();

            cameraBean.setDid(strDid);
            cameraBean.setPsw(password);
            // EventNum must hold a number after '|'; a missing or malformed value throws out of
            // parseDevList.
            cameraBean.setNoticeCnt(Integer.parseInt(strCnt));
            // Every parsed device starts unshared and marked offline.
            cameraBean.setShare(false);
            cameraBean.setRunFlag(StructP2pDevInfo.STA_OFFLINE);
            cameraBean.setTel(owner);

            ipcAllInfoList.add(cameraBean);
        }

        return ipcAllInfoList;
    }

    public static  boolean removeIpcToFile(String strDid)
    {
        if (strDid == null)
            return false;

        FileOutputStream outStream = null;

        File destFile = new File(MaApplication.getApkDataFilePath(), IPC_FILE_XML_NAME);
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(destFile);
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            Document document = builderFactory.newDocumentBuilder().parse(inputStream);

            /* 获取IPC数量1*/
            Node listNList = getNode(document, "/Root/Push/GetDevList/ListN");
            if (listNList != null) {
                String numResult = getResult(listNList);
                if(numResult != null) {
                    int cnt = Integer.parseInt(numResult);
                    if(cnt>0){

                        //如果移除了一个，总数减一
                        cnt = cnt-1;
                        // Both TotalN and ListN are rewritten with the decremented count before
                        // the search, so 3 becomes "S32,0,2|2".
                        setXmlNodeValue(document, "/Root/Push/GetDevList/TotalN", "S32,0,2|" + cnt);
                        setXmlNodeValue(document, "/Root/Push/GetDevList/ListN", "S32,0,2|" + cnt);

                        boolean isRemove = false;
                        // Scans every old entry. contains runs on the raw value with its prefix,
                        // so any Did text containing strDid matches. After a match, each later
                        // List<i> is copied into List<i-1> (which setXmlNodeValue recreates) and
                        // then removed, so removing List1 of three leaves List0 and List1.
                        for(int i=0;i<cnt+1;i++){
                            Node DidNode = getNode(document, "/Root/Push/GetDevList/List" + i + "/Did");
                            // Every List<i> up to the old count must exist with a value. A missing
                            // one throws, and the catch returns false with the file left
                            // unwritten.
                            String strDid_temp = DidNode.getFirstChild().getNodeValue();
                            if (strDid_temp != null &&  strDid_temp.contains(strDid)) {
                                //  找到要删除的  设备删除
                                removeXmlNode(document,"/Root/Push/GetDevList/List" + i );
                                isRemove = true;
                            }else {
                                if(isRemove){
                                    //后面的改为前面
                                    Node passwordNode = getNode(document, "/Root/Push/GetDevList/List" + i + "/Psw");
                                    Node AlarmCntNode = getNode(document, "/Root/Push/GetDevList/List" + i + "/EventNum");
                                    Node OwnerNode = getNode(document, "/Root/Push/GetDevList/List" + i + "/Owner");

                                    setXmlNodeValue(document, "/Root/Push/GetDevList/List" + (i-1) + "/Did", DidNode.getFirstChild().getNodeValue());
                                    setXmlNodeValue(document, "/Root/Push/GetDevList/List" + (i-1) + "/Psw", passwordNode.getFirstChild().getNodeValue());
                                    setXmlNodeValue(document, "/Root/Push/GetDevList/List" + (i-1) + "/EventNum", AlarmCntNode.getFirstChild().getNodeValue());
                                    setXmlNodeValue(document, "/Root/Push/GetDevList/List" + (i-1) + "/Owner", OwnerNode.getFirstChild().getNodeValue());

                                    removeXmlNode(document,"/Root/Push/GetDevList/List" + i );
                                }
                            }
                        }
                    }
                }
            }

            // The document is written back in full whether or not an entry matched.
            byte[] retData = XmlDevice.docToBytesNoPrefix(document);
            outStream = new FileOutputStream(destFile);
            outStream.write(retData);
            outStream.close();
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static boolean addToFile(StructP2pDevInfo stIpcInfo) {

        File destFile = new File(MaApplication.getApkDataFilePath(), IPC_FILE_XML_NAME);
        // A missing file is first created with the skeleton so the parse has a
        // Root/Push/GetDevList to extend.
        if (!destFile.exists()) {
            createDevListFile(destFile);
        }
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(destFile);

            //读取所有对象
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            Document document = builderFactory.newDocumentBuilder().parse(inputStream);

            // XmlDevice.addIpcToDoc is applied to the parsed document, which is then written back
            // over the file.
            XmlDevice.addIpcToDoc(document, stIpcInfo);

            byte[] retData = XmlDevice.docToBytesNoPrefix(document);
            FileOutputStream outStream = new FileOutputStream(destFile);
            outStream.write(retData);
            outStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存 ipc设备列表
     */
    public static boolean saveIpcListToFile(Document document)
    {
        // Replaces the whole file with the given document; any skeleton created just before is
        // overwritten.
        File destFile = new File(MaApplication.getApkDataFilePath(), IPC_FILE_XML_NAME);
        if (!destFile.exists()) {
            createDevListFile(destFile);
        }

        try {

            byte[] retData = XmlDevice.docToBytesNoPrefix(document);
            FileOutputStream outStream = new FileOutputStream(destFile);
            outStream.write(retData);
            outStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 修改设备列表中的系统密码
     */
    public static boolean modifyPwdToFile(StructP2pDevInfo stIpcInfo, int index)
    {

        File destFile = new File(MaApplication.getApkDataFilePath(), IPC_FILE_XML_NAME);

        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(destFile);
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            Document document = builderFactory.newDocumentBuilder().parse(inputStream);

            /* 获取IPC数量2*/
            Node listNList = getNode(document, "/Root/Push/GetDevList/ListN");
            if (listNList != null) {
                String numResult = getResult(listNList);
                if(numResult != null) {
                    int cnt = Integer.parseInt(numResult);
                    if(cnt>0){
                        for(int i =0;i<cnt;i++){
                            // Only the entry at index changes, and only when index is below the
                            // count and its Did, read through XmlDevice.getStrResult, equals the
                            // caller's Did; otherwise the file is rewritten unchanged.
                            if(i==index){
                                String did = XmlDevice.getStrResult(getNode(document, "/Root/Push/GetDevList/List" + i + "/Did").getFirstChild().getNodeValue());
                                String psw = stIpcInfo.getPsw();
                                if(did != null && stIpcInfo.getDid() != null && stIpcInfo.getDid().equals(did)){
                                    if(psw != null){
                                        // Stored as "PWD,<byte count>|password", so "abc" gives
                                        // "PWD,3|abc". A null password is stored as "PWD,0|",
                                        // which getResult reads back as null.
                                        setXmlNodeValue(document, "/Root/Push/GetDevList/List" + i + "/Psw", "PWD," + psw.getBytes().length + "|" + psw);
                                    }else{
                                        setXmlNodeValue(document, "/Root/Push/GetDevList/List" + i + "/Psw", "PWD,0|");
                                    }
                                }
                            }else {
                                continue;
                            }
                        }
                    }
                }
            }


            byte[] retData = XmlDevice.docToBytesNoPrefix(document);
            FileOutputStream outStream = new FileOutputStream(destFile);
            outStream.write(retData);
            outStream.close();
            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 新建用于管理addlist的文件
     */
    public static synchronized boolean createDevListFile(File file)
    {
        // Synchronized on the XmlServer class. Writes a skeleton that holds only
        // Root/Push/GetDevList/Err = "ERR|00" and replaces any existing file; it has no ListN, so
        // parseDevList returns an empty list for it.
        Document document = getDocument();

        XmlServer.setXmlNodeValue(document, "/Root/Push/GetDevList/Err","ERR|00");
        byte[] retData = XmlDevice.docToBytesNoPrefix(document);
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
            outStream.write(retData);
            outStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
