package com.tech.struct;

import org.w3c.dom.Document;

/**
 * A parsed XML reply handed to the screens as Message.obj. lastLabel names the reply, such as
 * "GetTel"; arrayLabels (root, second and third tag) is set only for control-channel replies.
 */
public class StructDocument {
	private Document document;
	private String[] arrayLabels;
	private String lastLabel;

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public String[] getArrayLabels() {
		return arrayLabels;
	}

	public void setArrayLabels(String[] arrayLabels) {
		this.arrayLabels = arrayLabels;
	}

	public String getLastLabel() {
		return lastLabel;
	}

	public void setLastLabel(String lastLabel) {
		this.lastLabel = lastLabel;
	}
}
