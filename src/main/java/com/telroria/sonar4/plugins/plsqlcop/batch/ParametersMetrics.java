/*
 * Declares six string metrics for tvdcc's run parameters. They are built with
 * SummaryMetrics.metric, so they share its PL/SQL Cop domain and STRING type.
 */
package com.telroria.sonar4.plugins.plsqlcop.batch;

import static com.telroria.sonar4.plugins.plsqlcop.batch.SummaryMetrics.metric;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.sonar.api.measures.Metric;
import org.sonar.api.measures.Metrics;

/**
 * One text metric for each tvdcc parameter that the parameters widget shows.
 */
@SuppressWarnings("rawtypes")
public final class ParametersMetrics implements Metrics {

  /**
   * Keys must not clash with those in SummaryMetrics. The plugin test counts 23 keys: seventeen
   * summary metrics plus these six.
   */
  public static final Metric<String> EXCEL = metric("plsqlcop_excel", "Excel report");
  public static final Metric<String> FILTER = metric("plsqlcop_filter", "File filter");
  public static final Metric<String> HTML = metric("plsqlcop_html", "HTML report");
  public static final Metric<String> TIMEOUT = metric("plsqlcop_timeout", "Timeout per file");
  public static final Metric<String> VALIDATOR = metric("plsqlcop_validator", "Validator");
  public static final Metric<String> GENMODEL = metric("plsqlcop_genmodel", "Generate model");

  @Override
  public List<Metric> getMetrics() {
    // Only the metrics listed here are handed to the host through getMetrics.
    return ImmutableList.<Metric>of(EXCEL, FILTER, HTML, TIMEOUT, VALIDATOR, GENMODEL);
  }
}
