/*
 * Builds an in-memory view of one analysed source file from its XML element. The constructor reads
 * the name and six numeric metrics, then collects the unit and issue elements into lists. The
 * element is kept so that loadUnits and loadIssues can search it. Those loaders create the two
 * lists, so they must run before addUnit, addIssue or toString is used. getUnits and getIssues
 * return the lists held in the fields, so anything a caller adds changes this object.
 */
package com.telroria.sonar4.plugins.plsqlcop.tvdcc;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Resource {

    /**
     * Source element, kept after construction; the loaders query it through getResourceElement.
     */
    private Element tvdccResource;

    private String name;
    private long lines;
    private long netLines;
    private long commentLines;
    private long commands;
    private long statements;
    private long maxCyclomaticComplexity;

    private List<Issue> issues;
    private List<Unit> units;

    /**
     * Each metric takes the first descendant with that tag anywhere below the element, in document
     * order, so a same-named tag inside a nested unit is picked if it comes first. A missing tag
     * makes item(0) return null and the chained call throw.
     */
    public Resource(Element tvdccResource) {
        this.tvdccResource = tvdccResource;
        setName(tvdccResource.getElementsByTagName("name").item(0).getTextContent());
        // Long.valueOf parses the text and throws NumberFormatException on non-numeric or padded
        // content such as " 12". The boxed result unboxes into the long setter.
        setLines(Long.valueOf(tvdccResource.getElementsByTagName("lines").item(0).getTextContent()));
        setNetLines(Long.valueOf(tvdccResource.getElementsByTagName("netLines").item(0).getTextContent()));
        setCommentLines(Long.valueOf(tvdccResource.getElementsByTagName("commentLines").item(0).getTextContent()));
        setCommands(Long.valueOf(tvdccResource.getElementsByTagName("commands").item(0).getTextContent()));
        setStatements(Long.valueOf(tvdccResource.getElementsByTagName("statements").item(0).getTextContent()));
        setMaxCyclomaticComplexity(Long.valueOf(tvdccResource.getElementsByTagName("maxCyclomaticComplexity").item(0).getTextContent()));
        // Units load before issues. Both lists must exist before either add method or toString
        // runs, otherwise a NullPointerException follows.
        loadUnits();
        loadIssues();
    }

    public Element getResourceElement () {
        return tvdccResource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLines() {
        return lines;
    }

    public void setLines(long lines) {
        this.lines = lines;
    }

    public long getNetLines() {
        return netLines;
    }

    public void setNetLines(long netLines) {
        this.netLines = netLines;
    }

    public long getCommentLines() {
        return commentLines;
    }

    public void setCommentLines(long commentLines) {
        this.commentLines = commentLines;
    }

    public long getCommands() {
        return commands;
    }

    public void setCommands(long commands) {
        this.commands = commands;
    }

    public long getStatements() {
        return statements;
    }

    public void setStatements(long statements) {
        this.statements = statements;
    }

    public long getMaxCyclomaticComplexity() {
        return maxCyclomaticComplexity;
    }

    public void setMaxCyclomaticComplexity(long maxCyclomaticComplexity) {
        this.maxCyclomaticComplexity = maxCyclomaticComplexity;
    }

    /**
     * Collects every issue element at any depth, including any nested inside units, in document
     * order. An issue with no child nodes, such as an empty <issue/>, is skipped. With no issue
     * tags the list is empty rather than null.
     */
    private void loadIssues() {
        issues = new ArrayList<Issue>();
        NodeList issueList = getResourceElement().getElementsByTagName("issue");
        for (int issueIndex = 0; issueIndex < issueList.getLength(); issueIndex++) {
            Node issueNode = issueList.item(issueIndex);
            if (issueNode.getNodeType() == Node.ELEMENT_NODE && issueNode.hasChildNodes()) {
                addIssue(new Issue((Element) issueNode));
            }
        }
    }

    public List<Issue> getIssues() {
        return issues;
    }

    public void addIssue(Issue issue) {
        issues.add(issue);
    }

    /**
     * Same scan as loadIssues, but for unit tags. The local NodeList shadows the field, which is
     * why the list is assigned through this.units.
     */
    private void loadUnits() {
        this.units = new ArrayList<Unit>();
        NodeList units = getResourceElement().getElementsByTagName("unit");
        for (int unitIndex = 0; unitIndex < units.getLength(); unitIndex++) {
            Node unitNode = units.item(unitIndex);
            if (unitNode.getNodeType() == Node.ELEMENT_NODE && unitNode.hasChildNodes()) {
                addUnit(new Unit((Element) unitNode));
            }
        }
    }

    public List<Unit> getUnits() {
        return units;
    }

    public void addUnit(Unit unit) {
        units.add(unit);
    }

    /**
     * Reports counts rather than contents: a file with three units and no issues prints units=3,
     * issues=0.
     */
    @Override
    public String toString() {
        return "Resource{" +
                "name='" + name + '\'' +
                ", lines=" + lines +
                ", units=" + getUnits().size() +
                ", issues=" + getIssues().size() +
                '}';
    }
}
