/*
 * Applies technical-debt settings from a SQALE XML model to rules already created in a repository
 * that is being defined. The public load opens the model and finds every rule-key element. Where
 * the rule-repo inside the same parent matches the repository key, it passes the key and that
 * parent element to the private load. The private load gathers the parent's prop entries into a
 * map, picks a remediation function by name, and sets it together with the sub-characteristic read
 * from the grandparent. Rules must already be created in the repository, because an unknown key
 * only logs a warning.
 */
package com.telroria.sonar4.plugins.plsqlcop.loader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonar.api.server.debt.DebtRemediationFunction;
import org.sonar.api.server.rule.RulesDefinition.DebtRemediationFunctions;
import org.sonar.api.server.rule.RulesDefinition.NewRepository;
import org.sonar.api.server.rule.RulesDefinition.NewRule;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a SQALE debt model and sets, on each rule of the repository that it names, the debt
 * sub-characteristic (the key of the enclosing chc) and the remediation function.
 */
public class SqaleXmlLoader {

    private static final Logger LOG = LoggerFactory.getLogger(SqaleXmlLoader.class);

    /**
     * The path is tried first as a classpath resource, then as a file; a missing file is only
     * logged.
     */
    public static void load(NewRepository repository, String path) {
        try {
            // getResourceAsStream returns null when no classpath resource matches. Only then is
            // the path opened as a file. A name without a leading slash is resolved against this
            // class's package.
            InputStream model = SqaleXmlLoader.class.getResourceAsStream(path);
            if (model == null) {
                model = new FileInputStream(path);
            }
            try {
                // Parses the whole model into a DOM. Each rule-key's parent element describes one
                // rule.
                NodeList ruleKeys = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(model).getElementsByTagName("rule-key");
                for (int index = 0; index < ruleKeys.getLength(); index++) {
                    Element rule = (Element) ruleKeys.item(index).getParentNode();
                    // text searches all descendants, so the first rule-repo anywhere inside that
                    // element decides the match.
                    if (repository.key().equals(text(rule, "rule-repo"))) {
                        load(repository, ruleKeys.item(index).getTextContent().trim(), rule);
                    }
                }
            } finally {
                // Closed in finally so the stream is released even when parsing throws.
                model.close();
            }
        } catch (FileNotFoundException e) {
            LOG.error("No PL/SQL Cop SQALE model loaded (file not found): " + path);
        } catch (Exception e) {
            throw new IllegalStateException("Could not load the SQALE model " + path, e);
        }
    }

    private static void load(NewRepository repository, String ruleKey, Element chc) {
        NewRule rule = repository.rule(ruleKey);
        if (rule == null) {
            LOG.warn("SQALE model names rule " + ruleKey + ", which repository " + repository.key() + " lacks.");
            return;
        }
        Map<String, String> props = new HashMap<String, String>();
        NodeList propList = chc.getElementsByTagName("prop");
        for (int index = 0; index < propList.getLength(); index++) {
            Element prop = (Element) propList.item(index);
            String unit = text(prop, "txt");
            String value = text(prop, "val");
            // Value and unit are joined into one duration string, and mn is turned into min. For
            // example, val 10 with txt mn gives 10min, and val 1 with txt h gives 1h. A prop
            // without val keeps only its txt, which is how remediationFunction gets a name such as
            // LINEAR.
            props.put(text(prop, "key"), value == null ? unit : value + ("mn".equals(unit) ? "min" : unit));
        }
        DebtRemediationFunctions functions = rule.debtRemediationFunctions();
        DebtRemediationFunction function;
        // A missing remediationFunction gives null and falls into the unknown branch. LINEAR reads
        // only the factor, LINEAR_OFFSET reads the factor and the offset, and CONSTANT_ISSUE reads
        // only the offset.
        String type = props.get("remediationFunction");
        if ("LINEAR".equals(type)) {
            function = functions.linear(props.get("remediationFactor"));
        } else if ("LINEAR_OFFSET".equals(type)) {
            function = functions.linearWithOffset(props.get("remediationFactor"), props.get("offset"));
        } else if ("CONSTANT_ISSUE".equals(type)) {
            function = functions.constantPerIssue(props.get("offset"));
        } else {
            LOG.warn("Unknown remediation function " + type + " of rule " + ruleKey + " skipped.");
            return;
        }
        // the sub-characteristic is the chc that holds the rule's chc
        rule.setDebtSubCharacteristic(text((Element) chc.getParentNode(), "key"));
        rule.setDebtRemediationFunction(function);
    }

    /**
     * Text of the first element of that name among the descendants, trimmed, or null.
     */
    private static String text(Element element, String tagName) {
        // getElementsByTagName searches all descendants in document order, not only the direct
        // children. A nested element with the same tag can therefore be picked if it comes first.
        NodeList nodes = element.getElementsByTagName(tagName);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }
}
