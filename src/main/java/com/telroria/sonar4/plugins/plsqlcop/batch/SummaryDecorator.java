/*
 * Copies the seventeen summary values that the sensor stored in the configuration onto the project
 * as text measures, one for each SummaryMetrics constant. It needs the sensor's onSummary to have
 * run earlier in the same analysis. Any value that is null is skipped by save, so a total that the
 * report lacks leaves no measure.
 */
package com.telroria.sonar4.plugins.plsqlcop.batch;

import static com.telroria.sonar4.plugins.plsqlcop.batch.SummaryMetrics.*;

import com.telroria.sonar4.plugins.plsqlcop.PlSqlCopConfiguration;
import com.telroria.sonar4.plugins.plsqlcop.tvdcc.Summary;

import org.sonar.api.batch.DecoratorContext;

/**
 * Saves the summary that the sensor read from the tvdcc report on the project (or module).
 */
public class SummaryDecorator extends ProjectDecorator {

  public SummaryDecorator(PlSqlCopConfiguration configuration) {
    super(configuration);
  }

  @Override
  protected void decorateProject(DecoratorContext context) {
    // Set by the sensor's onSummary while it parses the report.
    Summary summary = configuration.getSummary();
    save(context, MAX_CYCLOMATIC_COMPLEXITY, summary.getMaxCyclomaticComplexity());
    save(context, MAX_HALSTEAD_VOLUME, summary.getMaxHalsteadVolume());
    save(context, MIN_MI, summary.getMinMI());
    save(context, TOTAL_BLANK_LINES, summary.getTotalBlankLines());
    save(context, TOTAL_BYTES, summary.getTotalBytes());
    save(context, TOTAL_COMMANDS, summary.getTotalCommands());
    save(context, TOTAL_COMMENT_LINES, summary.getTotalCommentLines());
    save(context, TOTAL_END, summary.getTotalEnd());
    save(context, TOTAL_ERRORS, summary.getTotalErrors());
    save(context, TOTAL_FILES, summary.getTotalFiles());
    save(context, TOTAL_ISSUES, summary.getTotalIssues());
    save(context, TOTAL_LINES, summary.getTotalLines());
    save(context, TOTAL_NET_LINES, summary.getTotalNetLines());
    save(context, TOTAL_SECONDS, summary.getTotalSeconds());
    save(context, TOTAL_START, summary.getTotalStart());
    save(context, TOTAL_STATEMENTS, summary.getTotalStatements());
    save(context, TOTAL_WARNINGS, summary.getTotalWarnings());
  }
}
