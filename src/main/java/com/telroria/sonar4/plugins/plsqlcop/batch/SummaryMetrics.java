/*
 * Declares the string metrics for the tvdcc summary and the factory that both metric classes use.
 * Every metric is typed STRING and placed in one domain, so even counts are kept as the report's
 * text. For example, total lines is stored as "8", not 8.0.
 */
package com.telroria.sonar4.plugins.plsqlcop.batch;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.sonar.api.measures.Metric;
import org.sonar.api.measures.Metrics;

/**
 * One text metric for each total of the tvdcc summary; the values stay the report's raw text.
 */
@SuppressWarnings("rawtypes")
public final class SummaryMetrics implements Metrics {

  /**
   * Domain given to all 23 plugin metrics through metric().
   */
  public static final String DOMAIN = "PL/SQL Cop";

  public static final Metric<String> MAX_CYCLOMATIC_COMPLEXITY = metric("plsqlcop_max_cyclomatic_complexity", "Max cyclomatic complexity");
  public static final Metric<String> MAX_HALSTEAD_VOLUME = metric("plsqlcop_max_halstead_volume", "Max Halstead volume");
  public static final Metric<String> MIN_MI = metric("plsqlcop_min_mi", "Min maintainability index");
  public static final Metric<String> TOTAL_BLANK_LINES = metric("plsqlcop_total_blank_lines", "Total blank lines");
  public static final Metric<String> TOTAL_BYTES = metric("plsqlcop_total_bytes", "Total bytes");
  public static final Metric<String> TOTAL_COMMANDS = metric("plsqlcop_total_commands", "Total commands");
  public static final Metric<String> TOTAL_COMMENT_LINES = metric("plsqlcop_total_comment_lines", "Total comment lines");
  /**
   * TOTAL_END and TOTAL_START have the display names End and Start, without the Total prefix the
   * other totals have.
   */
  public static final Metric<String> TOTAL_END = metric("plsqlcop_total_end", "End");
  public static final Metric<String> TOTAL_ERRORS = metric("plsqlcop_total_errors", "Total errors");
  public static final Metric<String> TOTAL_FILES = metric("plsqlcop_total_files", "Total files");
  public static final Metric<String> TOTAL_ISSUES = metric("plsqlcop_total_issues", "Total issues");
  public static final Metric<String> TOTAL_LINES = metric("plsqlcop_total_lines", "Total lines");
  public static final Metric<String> TOTAL_NET_LINES = metric("plsqlcop_total_net_lines", "Total net lines");
  public static final Metric<String> TOTAL_SECONDS = metric("plsqlcop_total_seconds", "Total seconds");
  public static final Metric<String> TOTAL_START = metric("plsqlcop_total_start", "Start");
  public static final Metric<String> TOTAL_STATEMENTS = metric("plsqlcop_total_statements", "Total statements");
  public static final Metric<String> TOTAL_WARNINGS = metric("plsqlcop_total_warnings", "Total warnings");

  /**
   * Package-private and called only from static constants, so each key is built once per class
   * load.
   */
  static Metric<String> metric(String key, String name) {
    return new Metric.Builder(key, name, Metric.ValueType.STRING).setDomain(DOMAIN).create();
  }

  @Override
  public List<Metric> getMetrics() {
    // Must list all 17 constants above. A constant left out here is not handed to the host.
    return ImmutableList.<Metric>of(MAX_CYCLOMATIC_COMPLEXITY, MAX_HALSTEAD_VOLUME, MIN_MI, TOTAL_BLANK_LINES, TOTAL_BYTES,
      TOTAL_COMMANDS, TOTAL_COMMENT_LINES, TOTAL_END, TOTAL_ERRORS, TOTAL_FILES, TOTAL_ISSUES, TOTAL_LINES, TOTAL_NET_LINES,
      TOTAL_SECONDS, TOTAL_START, TOTAL_STATEMENTS, TOTAL_WARNINGS);
  }
}
