/*
 * Holds named string parameters read from a list of XML parameter elements, each with a name and a
 * value child. setParametersList walks the list and sends each value to its field by name. The
 * getters then return the raw text, and toString renders the fields for logging. No value is
 * parsed, so timeout stays text.
 */
package com.telroria.sonar4.plugins.plsqlcop.tvdcc;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Parameters {


    private static final Logger LOG = LoggerFactory.getLogger(Parameters.class);


    /**
     * Each field stays null until a matching entry or a setter fills it.
     */
    private String excel;
    private String filter;
    private String html;
    private String timeout;
    private String validator;
    private String genmodel;


    public String getExcel() {
        return excel;
    }

    /**
     * Setters that return this allow chaining, as in new Parameters().setExcel(a).setHtml(b).
     * setValidator and setGenmodel return void and end a chain.
     */
    public Parameters setExcel(String excel) {
        this.excel = excel;
        return this;
    }


    public String getFilter() {
        return filter;
    }

    public Parameters setFilter(String filter) {
        this.filter = filter;
        return this;
    }


    public String getHtml() {
        return html;
    }

    public Parameters setHtml(String html) {
        this.html = html;
        return this;
    }


    public String getTimeout() {
        return timeout;
    }

    public Parameters setTimeout(String timeout) {
        this.timeout = timeout;
        return this;
    }


    public String getValidator() {
        return validator;
    }

    public void setValidator(String validator) {
        this.validator = validator;
    }


    public String getGenmodel() {
        return genmodel;
    }

    public void setGenmodel(String genmodel) {
        this.genmodel = genmodel;
    }

    /**
     * Only element nodes are read, so whitespace text nodes between entries are skipped. Names are
     * matched exactly and case-sensitively by the String switch. A repeated name overwrites the
     * earlier value: two filter entries with values a then b leave filter as b.
     */
    public void setParametersList(NodeList parametersList) {

        for (int parameterIndex = 0; parameterIndex < parametersList.getLength(); parameterIndex++) {
            Node parameterNode = parametersList.item(parameterIndex);
            if (parameterNode.getNodeType() == Node.ELEMENT_NODE) {
                Element parameter = (Element) parameterNode;
                // Takes the first name and value descendants. If an entry lacks either, item(0)
                // returns null and getTextContent throws a NullPointerException, which ends the
                // loop.
                String paramName = parameter.getElementsByTagName("name").item(0).getTextContent();
                String paramValue = parameter.getElementsByTagName("value").item(0).getTextContent();
                switch (paramName) {
                    case "filter":
                        setFilter(paramValue); break;
                    case "excel":
                        setExcel(paramValue); break;
                    case "html":
                        setHtml(paramValue); break;
                    case "timeout":
                        setTimeout(paramValue); break;
                    case "validator":
                        setValidator(paramValue);
                        break;
                    case "genmodel":
                        setGenmodel(paramValue);
                        break;
                    // Unrecognised names are logged at debug level and dropped, because no field
                    // holds them.
                    default:
                        LOG.debug("Parameter " + paramName + " will not be displayed in SonarQube widget UI.");
                        break;
                }
            }
        }

    }

    /**
     * Prints five of the six fields, each quoted, and leaves out genmodel. Unset fields appear as
     * null.
     */
    @Override
    public String toString() {
        return "Parameters{" +
                ", excel='" + excel + '\'' +
                ", filter='" + filter + '\'' +
                ", html='" + html + '\'' +
                ", timeout='" + timeout + '\'' +
                ", validator='" +validator +'\'' +
                '}';
    }

}
