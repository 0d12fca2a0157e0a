/*
 * Stand-in for the portal's web UI framework (not served by any registry): a file field, whose
 * data is the uploaded file's bytes (null when no file is sent).
 */
package org.exoplatform.webui.form;

import groovy.xml.XmlUtil;

import org.exoplatform.webui.application.WebuiRequestContext;

public class UIFormUploadInput extends UIFormInputBase<String> {

    private byte[] uploadData;

    public UIFormUploadInput(String name, String bindingField) {
        super(name, bindingField, null);
    }

    public byte[] getUploadData() {
        return uploadData;
    }

    public void decode(WebuiRequestContext context) throws Exception {
        uploadData = context.getUploadedFile(getName());
    }

    public void processRender(WebuiRequestContext context) throws Exception {
        context.getWriter().write("<input type=\"file\" name=\"" + XmlUtil.escapeXml(getName()) + "\"/>");
    }
}
