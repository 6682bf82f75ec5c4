/*
 * Holds one program unit's name, line count and statement count, which the constructor reads from
 * a unit XML element; plain getters and setters expose them.
 */
package com.telroria.sonar4.plugins.plsqlcop.tvdcc;

import org.w3c.dom.Element;

public class Unit {

    private String name;
    private long linesOfCode;
    private long statements;

    /**
     * Takes the first name, linesOfCode and statements descendants. Both counts go through
     * Long.valueOf, so non-numeric text throws NumberFormatException, a missing tag throws
     * NullPointerException, and in either case no object is built.
     */
    public Unit(Element tvdccUnit) {
        setName(tvdccUnit.getElementsByTagName("name").item(0).getTextContent());
        setLinesOfCode(Long.valueOf(tvdccUnit.getElementsByTagName("linesOfCode").item(0).getTextContent()));
        setStatements(Long.valueOf(tvdccUnit.getElementsByTagName("statements").item(0).getTextContent()));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLinesOfCode() {
        return linesOfCode;
    }

    public void setLinesOfCode(long linesOfCode) {
        this.linesOfCode = linesOfCode;
    }

    public long getStatements() {
        return statements;
    }

    public void setStatements(long statements) {
        this.statements = statements;
    }

    /**
     * Prints the name quoted and the counts bare, e.g. Unit{name='p1', linesOfCode=20,
     * statements=8}.
     */
    @Override
    public String toString() {
        return "Unit{" +
                "name='" + name + '\'' +
                ", linesOfCode=" + linesOfCode +
                ", statements=" + statements +
                '}';
    }
}
