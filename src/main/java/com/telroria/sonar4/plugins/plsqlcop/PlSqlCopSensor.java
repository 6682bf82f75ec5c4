/*
 * Runs the external tvdcc checker once per analysis and feeds the XML report it writes back into
 * the analysis. analyse runs PlSqlCopExecutor on the base directory with the report path in the
 * work directory, then hands the report file to PlSqlCopReportParser, which gets this object as
 * its callback. The SensorContext is kept in a field because the callback methods receive none, so
 * analyse must store it before parsing starts. onSummary and onParameters only store their values
 * in the shared configuration; the project decorators save them as measures later in the analysis.
 */
package com.telroria.sonar4.plugins.plsqlcop;

import com.telroria.sonar4.plugins.plsqlcop.api.PlSqlCop;
import com.telroria.sonar4.plugins.plsqlcop.tvdcc.Issue;
import com.telroria.sonar4.plugins.plsqlcop.tvdcc.Parameters;
import com.telroria.sonar4.plugins.plsqlcop.tvdcc.Resource;
import com.telroria.sonar4.plugins.plsqlcop.tvdcc.Summary;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonar.api.batch.Sensor;
import org.sonar.api.batch.SensorContext;
import org.sonar.api.batch.fs.FileSystem;
import org.sonar.api.batch.fs.InputFile;
import org.sonar.api.component.ResourcePerspectives;
import org.sonar.api.issue.Issuable;
import org.sonar.api.measures.CoreMetrics;
import org.sonar.api.resources.Project;
import org.sonar.api.rule.RuleKey;

/**
 * Runs tvdcc on the project's base directory and turns its report into file measures and issues;
 * the summary and parameters go to the configuration, where the decorators read them.
 */
public class PlSqlCopSensor implements Sensor, PlSqlCopReportParserCallback {

  private static final Logger LOG = LoggerFactory.getLogger(PlSqlCopSensor.class);
  private final PlSqlCopConfiguration configuration;
  private final FileSystem fileSystem;
  private final ResourcePerspectives perspectives;
  private SensorContext context;

  public PlSqlCopSensor(PlSqlCopConfiguration configuration, FileSystem fileSystem, ResourcePerspectives perspectives) {
    this.configuration = configuration;
    this.fileSystem = fileSystem;
    this.perspectives = perspectives;
  }

  @Override
  public boolean shouldExecuteOnProject(Project project) {
    // Both conditions must hold: at least one indexed file of the plsqlcop language, and active
    // rules in the configuration. A project with PL/SQL files but no active rule is skipped.
    return fileSystem.hasFiles(fileSystem.predicates().hasLanguage(PlSqlCop.KEY)) && configuration.hasActiveRules();
  }

  @Override
  public void analyse(Project project, SensorContext context) {
    // Must be set before parse, since onResource saves every measure through this field.
    this.context = context;
    File report = new File(fileSystem.workDir(), "plsqlcop-report.xml");
    // tvdcc is given the whole base directory, not the indexed files, so the report can name files
    // that the two checks in onResource then drop.
    new PlSqlCopExecutor().execute(fileSystem.baseDir().getAbsolutePath(), report.getAbsolutePath(), configuration);
    new PlSqlCopReportParser(this).parse(report);
  }

  @Override
  public void onResource(Resource resource) {
    String name = resource.getName();
    // Report entries are filtered twice: first by the configured suffixes, then by whether the
    // name matches an indexed input file. For example, d.xpkb in the plugin test passes tvdcc's
    // filter but stops here.
    if (!configuration.hasValidSuffixes(name)) {
      LOG.info("Skipped " + name + ": its suffix is not one of sonar.plsqlcop.file.suffixes.");
      return;
    }
    // The resource name is used as a path predicate, so it must match the indexed file's path. A
    // null result means the file is not part of the project, and nothing is saved for it.
    InputFile inputFile = fileSystem.inputFile(fileSystem.predicates().hasPath(name));
    if (inputFile == null) {
      LOG.info("Skipped " + name + ": no input file of the project.");
      return;
    }
    // The report's counts are widened to double because measures hold doubles. FUNCTIONS is the
    // number of units the resource lists.
    context.saveMeasure(inputFile, CoreMetrics.LINES, (double) resource.getLines());
    context.saveMeasure(inputFile, CoreMetrics.NCLOC, (double) resource.getNetLines());
    context.saveMeasure(inputFile, CoreMetrics.COMMENT_LINES, (double) resource.getCommentLines());
    context.saveMeasure(inputFile, CoreMetrics.STATEMENTS, (double) resource.getStatements());
    context.saveMeasure(inputFile, CoreMetrics.FUNCTIONS, (double) resource.getUnits().size());

    // Each issue's key becomes a rule key in this plugin's repository. The line and message are
    // copied as they stand.
    Issuable issuable = perspectives.as(Issuable.class, inputFile);
    for (Issue issue : resource.getIssues()) {
      issuable.addIssue(issuable.newIssueBuilder()
        .ruleKey(RuleKey.of(PlSqlCopRulesDefinition.REPOSITORY_KEY, issue.getKey()))
        .line(issue.getLine())
        .message(issue.getMessage())
        .build());
    }
  }

  @Override
  public void onSummary(Summary summary) {
    configuration.setSummary(summary);
  }

  @Override
  public void onParameters(Parameters parameters) {
    configuration.setParameters(parameters);
  }
}
