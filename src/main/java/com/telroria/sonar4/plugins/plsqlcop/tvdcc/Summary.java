/*
 * Holds report-wide totals and extremes read from a summary XML element, one String field per tag.
 * The element constructor copies the text of the first matching descendant into each field through
 * its setter. The no-argument constructor leaves every field null, so callers can fill them
 * through the chained setters. No value is parsed, so any numeric check or conversion falls to
 * whoever reads the getters, and toString lists all seventeen fields for logging.
 */
package com.telroria.sonar4.plugins.plsqlcop.tvdcc;

import org.w3c.dom.Element;

public class Summary {

    /**
     * Each field holds the text exactly as it appeared in its tag, surrounding whitespace
     * included, because nothing trims or converts it.
     */
    private String maxCyclomaticComplexity;
    private String maxHalsteadVolume;
    private String minMI;
    private String totalBlankLines;
    private String totalBytes;
    private String totalCommands;
    private String totalCommentLines;
    private String totalEnd;
    private String totalErrors;
    private String totalFiles;
    private String totalIssues;
    private String totalLines;
    private String totalNetLines;
    private String totalSeconds;
    private String totalStart;
    private String totalStatements;
    private String totalWarnings;

    /**
     * Builds an empty summary; every getter returns null until its setter is called.
     */
    public Summary() {
    }

    /**
     * Requires all seventeen tags to be present below the element. The first absent one makes
     * item(0) return null and getTextContent throw a NullPointerException, so no partly filled
     * object is returned. getElementsByTagName searches all descendants, so a tag nested deeper is
     * still found, and when a name repeats only the first in document order is used.
     */
    public Summary(Element tvdccSummary) {
        // The setters' return values are ignored here. Each call fills only its own field, so the
        // order of these lines does not matter.
        setMaxCyclomaticComplexity(tvdccSummary.getElementsByTagName("maxCyclomaticComplexity").item(0).getTextContent());
        setMaxHalsteadVolume(tvdccSummary.getElementsByTagName("maxHalsteadVolume").item(0).getTextContent());
        setMinMI(tvdccSummary.getElementsByTagName("minMI").item(0).getTextContent());
        setTotalBlankLines(tvdccSummary.getElementsByTagName("totalBlankLines").item(0).getTextContent());
        setTotalBytes(tvdccSummary.getElementsByTagName("totalBytes").item(0).getTextContent());
        setTotalCommands(tvdccSummary.getElementsByTagName("totalCommands").item(0).getTextContent());
        setTotalCommentLines(tvdccSummary.getElementsByTagName("totalCommentLines").item(0).getTextContent());
        setTotalEnd(tvdccSummary.getElementsByTagName("totalEnd").item(0).getTextContent());
        setTotalErrors(tvdccSummary.getElementsByTagName("totalErrors").item(0).getTextContent());
        setTotalFiles(tvdccSummary.getElementsByTagName("totalFiles").item(0).getTextContent());
        setTotalIssues(tvdccSummary.getElementsByTagName("totalIssues").item(0).getTextContent());
        setTotalLines(tvdccSummary.getElementsByTagName("totalLines").item(0).getTextContent());
        setTotalNetLines(tvdccSummary.getElementsByTagName("totalNetLines").item(0).getTextContent());
        setTotalSeconds(tvdccSummary.getElementsByTagName("totalSeconds").item(0).getTextContent());
        setTotalStart(tvdccSummary.getElementsByTagName("totalStart").item(0).getTextContent());
        setTotalStatements(tvdccSummary.getElementsByTagName("totalStatements").item(0).getTextContent());
        setTotalWarnings(tvdccSummary.getElementsByTagName("totalWarnings").item(0).getTextContent());
    }

    /**
     * Getters return the stored text unchanged, so a caller who wants a number must parse it. For
     * example, Long.parseLong on "1200" gives 1200, while on null or blank text it throws
     * NumberFormatException.
     */
    public String getMaxCyclomaticComplexity() {
        return maxCyclomaticComplexity;
    }

    /**
     * Each setter returns this, so a summary can be built in one expression. For example, new
     * Summary().setTotalFiles("4").setTotalLines("1200") sets two fields and leaves the others
     * null.
     */
    public Summary setMaxCyclomaticComplexity(String maxCyclomaticComplexity) {
        this.maxCyclomaticComplexity = maxCyclomaticComplexity;
        return this;
    }

    public String getMaxHalsteadVolume() {
        return maxHalsteadVolume;
    }

    public Summary setMaxHalsteadVolume(String maxHalsteadVolume) {
        this.maxHalsteadVolume = maxHalsteadVolume;
        return this;
    }

    public String getMinMI() {
        return minMI;
    }

    public Summary setMinMI(String minMI) {
        this.minMI = minMI;
        return this;
    }

    public String getTotalBlankLines() {
        return totalBlankLines;
    }

    public Summary setTotalBlankLines(String totalBlankLines) {
        this.totalBlankLines = totalBlankLines;
        return this;
    }

    public String getTotalBytes() {
        return totalBytes;
    }

    public Summary setTotalBytes(String totalBytes) {
        this.totalBytes = totalBytes;
        return this;
    }

    public String getTotalCommands() {
        return totalCommands;
    }

    public Summary setTotalCommands(String totalCommands) {
        this.totalCommands = totalCommands;
        return this;
    }

    public String getTotalCommentLines() {
        return totalCommentLines;
    }

    public Summary setTotalCommentLines(String totalCommentLines) {
        this.totalCommentLines = totalCommentLines;
        return this;
    }

    public String getTotalEnd() {
        return totalEnd;
    }

    public Summary setTotalEnd(String totalEnd) {
        this.totalEnd = totalEnd;
        return this;
    }

    public String getTotalErrors() {
        return totalErrors;
    }

    public Summary setTotalErrors(String totalErrors) {
        this.totalErrors = totalErrors;
        return this;
    }

    public String getTotalFiles() {
        return totalFiles;
    }

    public Summary setTotalFiles(String totalFiles) {
        this.totalFiles = totalFiles;
        return this;
    }

    public String getTotalIssues() {
        return totalIssues;
    }

    public Summary setTotalIssues(String totalIssues) {
        this.totalIssues = totalIssues;
        return this;
    }

    public String getTotalLines() {
        return totalLines;
    }

    public Summary setTotalLines(String totalLines) {
        this.totalLines = totalLines;
        return this;
    }

    public String getTotalNetLines() {
        return totalNetLines;
    }

    public Summary setTotalNetLines(String totalNetLines) {
        this.totalNetLines = totalNetLines;
        return this;
    }

    public String getTotalSeconds() {
        return totalSeconds;
    }

    public Summary setTotalSeconds(String totalSeconds) {
        this.totalSeconds = totalSeconds;
        return this;
    }

    public String getTotalStart() {
        return totalStart;
    }

    public Summary setTotalStart(String totalStart) {
        this.totalStart = totalStart;
        return this;
    }

    public String getTotalStatements() {
        return totalStatements;
    }

    public Summary setTotalStatements(String totalStatements) {
        this.totalStatements = totalStatements;
        return this;
    }

    public String getTotalWarnings() {
        return totalWarnings;
    }

    /**
     * Like every setter here, this accepts any text, including null or empty, without checks.
     */
    public Summary setTotalWarnings(String totalWarnings) {
        this.totalWarnings = totalWarnings;
        return this;
    }

    /**
     * Values are printed unquoted, so an empty tag shows as maxHalsteadVolume= with nothing after
     * it, and an unset field prints null.
     */
    @Override
    public String toString() {
        return "Summary{" +
                "maxCyclomaticComplexity=" + maxCyclomaticComplexity +
                ", maxHalsteadVolume=" + maxHalsteadVolume +
                ", minMI=" + minMI +
                ", totalBlankLines=" + totalBlankLines +
                ", totalBytes=" + totalBytes +
                ", totalCommands=" + totalCommands +
                ", totalCommentLines=" + totalCommentLines +
                ", totalEnd=" + totalEnd +
                ", totalErrors=" + totalErrors +
                ", totalFiles=" + totalFiles +
                ", totalIssues=" + totalIssues +
                ", totalLines=" + totalLines +
                ", totalNetLines=" + totalNetLines +
                ", totalSeconds=" + totalSeconds +
                ", totalStart=" + totalStart +
                ", totalStatements=" + totalStatements +
                ", totalWarnings=" + totalWarnings +
                '}';
    }

}
