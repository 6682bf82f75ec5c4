/*
 * Exercises PlSqlCopPlugin end to end through SonarQubeHost, whose constructor runs the
 * server-side extensions. Some tests then call analyse on a temporary project folder, which runs
 * the sensor and then the decorators. The tvdcc path setting is always placed first, so a test can
 * override it with a later setting. Host output goes to an in-memory buffer that no test reads.
 * Folders come from a TemporaryFolder rule, so each test starts with fresh directories.
 */
package com.telroria.sonar4.plugins.plsqlcop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sonar.api.config.Settings;
import org.sonar.api.rules.ActiveRule;
import org.sonar.api.server.debt.DebtRemediationFunction;
import org.sonar.api.server.rule.RulesDefinition;
import org.sonar.api.utils.command.CommandException;

import standin.SonarQubeHost;

/**
 * One test for each job of the plug-in, run through the stand-in host and the tvdcc stand-in.
 */
public class PlSqlCopPluginTest {

  /**
   * The suffix list the plugin falls back to when the setting is blank or holds only commas, in
   * this order.
   */
  private static final String DEFAULT_SUFFIXES = "sql,prc,fnc,pks,pkb,trg,vw,tps,tbp,plb,pls,rcv,spc,typ,aqt,aqp,ctx,dbl,tab,dim,snp,con,collt,seq,syn,grt,sp,spb,sps";
  private static final String GOTO_PACKAGE = "CREATE OR REPLACE PACKAGE BODY a AS\n  PROCEDURE p IS\n  BEGIN\n"
    + "    GOTO done; -- jump\n    <<done>>\n    NULL;\n  END p;\nEND a;\n";

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  /** A host whose server phase has run, with tvdcc's stand-in configured before the given settings. */
  private static SonarQubeHost host(String... settings) {
    List<String> all = new ArrayList<String>();
    // The host applies settings in order with setProperty, so a later sonar.plsqlcop.tvdcc.path
    // from the caller replaces this one.
    all.add("sonar.plsqlcop.tvdcc.path=" + new File("stubs/tvdcc/tvdcc").getAbsolutePath());
    all.addAll(Arrays.asList(settings));
    return new SonarQubeHost(new PlSqlCopPlugin(), new PrintStream(new ByteArrayOutputStream()), all.toArray(new String[0]));
  }

  /** A project folder holding the given files, as name and text pairs. */
  private File project(String... namesAndTexts) throws IOException {
    File dir = temp.newFolder();
    // Arguments come in name, text pairs. An odd count throws at namesAndTexts[i + 1]. mkdirs lets
    // a name carry subfolders, such as genmodel/rules.xml.
    for (int i = 0; i < namesAndTexts.length; i += 2) {
      File file = new File(dir, namesAndTexts[i]);
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
    }
    return dir;
  }

  @Test
  public void settingsHaveTheirDefaults() {
    // The host is built without settings, so each value read here is the declared default.
    Settings settings = new SonarQubeHost(new PlSqlCopPlugin(), new PrintStream(new ByteArrayOutputStream())).settings;
    assertEquals(10, settings.getInt(PlSqlCopPlugin.TIMEOUT_PROPERTY_KEY));
    assertEquals(10, settings.getInt(PlSqlCopPlugin.TVDCC_PARAM_TIMEOUT));
    assertEquals("C:/tools/tvdcc/tvdcc.cmd", settings.getString(PlSqlCopPlugin.TVDCC_PARAM_PATH));
    assertFalse(settings.getBoolean(PlSqlCopPlugin.TVDCC_PARAM_EXCEL));
    assertFalse(settings.getBoolean(PlSqlCopPlugin.TVDCC_PARAM_GENMODEL));
    assertEquals(DEFAULT_SUFFIXES, settings.getString("sonar.plsqlcop.file.suffixes"));
  }

  @Test
  public void languageTakesItsSuffixesFromTheSettings() {
    assertEquals("plsqlcop", host().languages.get(0).getKey());
    assertEquals(DEFAULT_SUFFIXES, String.join(",", host().languages.get(0).getFileSuffixes()));
    // Blank and comma-only entries are dropped. When none remain, the default list comes back.
    assertEquals(DEFAULT_SUFFIXES, String.join(",", host("sonar.plsqlcop.file.suffixes= , ,,").languages.get(0).getFileSuffixes()));
    // Entries are trimmed, so " pks " becomes pks.
    assertEquals("pks,pkb", String.join(",", host("sonar.plsqlcop.file.suffixes= pks ,pkb").languages.get(0).getFileSuffixes()));
  }

  @Test
  public void rulesCarryTheirSeverityAndDebt() {
    RulesDefinition.Repository repository = host().rules.repository("telroria");
    assertEquals("plsqlcop", repository.language());
    // Three built-in rules. The debt values below come from the SQALE model, where mn units turn
    // into min and h stays h.
    assertEquals(3, repository.rules().size());
    RulesDefinition.Rule rule = repository.rule("when-others-then-null");
    assertEquals("CRITICAL", rule.severity());
    assertEquals("EXCEPTION_HANDLING", rule.debtSubCharacteristic());
    assertEquals(DebtRemediationFunction.Type.LINEAR_OFFSET, rule.debtRemediationFunction().type());
    assertEquals("10min", rule.debtRemediationFunction().coefficient());
    assertEquals("1h", rule.debtRemediationFunction().offset());
    assertEquals("30min", repository.rule("avoid-goto").debtRemediationFunction().offset());
    assertEquals("5min", repository.rule("avoid-select-star").debtRemediationFunction().coefficient());
  }

  @Test
  public void genmodelBesideTvdccReplacesTheBuiltInRules() throws IOException {
    // The tvdcc path points at an empty file with genmodel/rules.xml beside it. The repository
    // then holds the one rule from that file instead of the three built-in ones.
    File tvdcc = new File(project("tvdcc", "", "genmodel/rules.xml", "<rules><rule><key>only-here</key><name>Only here</name>"
      + "<description>d</description></rule></rules>"), "tvdcc");
    RulesDefinition.Repository repository = host("sonar.plsqlcop.tvdcc.path=" + tvdcc).rules.repository("telroria");
    assertEquals(1, repository.rules().size());
    // the built-in debt model names only rules that this repository lacks
    assertNull(repository.rule("only-here").debtRemediationFunction());
  }

  @Test
  public void profileActivatesEveryRule() {
    SonarQubeHost host = host();
    assertEquals("PL/SQL Cop", host.profile.getName());
    assertEquals("plsqlcop", host.profile.getLanguage());
    List<String> active = new ArrayList<String>();
    for (ActiveRule rule : host.profile.getActiveRulesByRepository("telroria")) {
      active.add(rule.getRuleKey() + " " + rule.getSeverity());
    }
    // Expected in alphabetical key order, each rule with its default severity.
    assertEquals(Arrays.asList("avoid-goto MAJOR", "avoid-select-star MINOR", "when-others-then-null CRITICAL"), active);
  }

  @Test
  public void analysisSavesIssuesAndFileMeasures() throws Exception {
    SonarQubeHost host = host();
    // c.pck is left out by tvdcc's filter; d.xpkb passes the filter but has no valid suffix
    host.analyse(project("a.pkb", GOTO_PACKAGE, "b.sql", "-- all columns\nSELECT * FROM t;\n", "c.pck", GOTO_PACKAGE, "d.xpkb", GOTO_PACKAGE));
    // Issues are recorded as file:line repository:rule message. Only a.pkb and b.sql produce any.
    assertEquals(Arrays.asList("a.pkb:4 telroria:avoid-goto Avoid GOTO statements.",
      "b.sql:2 telroria:avoid-select-star Avoid SELECT *: name the columns."), host.issues);
    Map<String, Object> measures = host.measures.get("a.pkb");
    assertEquals(8.0, measures.get("lines"));
    assertEquals(8.0, measures.get("ncloc"));
    assertEquals(4.0, measures.get("statements"));
    assertEquals(1.0, measures.get("functions"));
    // b.sql's first line is a comment, so comment_lines is 1.
    assertEquals(1.0, host.measures.get("b.sql").get("comment_lines"));
    // The sensor's suffix check dropped d.xpkb, so no measures exist for it.
    assertFalse(host.measures.containsKey("d.xpkb"));
  }

  @Test
  public void decoratorsSaveSummaryAndParametersOnTheProject() throws Exception {
    // With suffixes pks,pkb, tvdcc's filter becomes (pks|pkb)$ and only a.pkb is analysed: 1 file,
    // 1 issue, 8 lines. The project key names the entry that holds the project measures.
    SonarQubeHost host = host("sonar.plsqlcop.file.suffixes=pks,pkb", "sonar.projectKey=demo");
    host.analyse(project("a.pkb", GOTO_PACKAGE, "b.sql", "SELECT * FROM t;\n"));
    Map<String, Object> measures = host.measures.get("demo");
    assertEquals("(pks|pkb)$", measures.get("plsqlcop_filter"));
    assertEquals("10", measures.get("plsqlcop_timeout"));
    assertEquals("1", measures.get("plsqlcop_total_files"));
    assertEquals("1", measures.get("plsqlcop_total_issues"));
    assertEquals("8", measures.get("plsqlcop_total_lines"));
    // 17 summary metrics plus 6 parameter metrics.
    assertEquals(23, host.metricKeys.size());
  }

  @Test
  public void tvdccFailureFailsTheAnalysis() throws Exception {
    try {
      // The path false runs a command that exits with code 1, and the analysis must throw
      // CommandException.
      host("sonar.plsqlcop.tvdcc.path=false").analyse(project("a.sql", "NULL;\n"));
      throw new AssertionError("analysis passed");
    } catch (CommandException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("exit code: 1"));
    }
    try {
      // exits 0 but writes no report
      host("sonar.plsqlcop.tvdcc.path=true").analyse(project("a.sql", "NULL;\n"));
      throw new AssertionError("analysis passed without a report");
    } catch (IllegalStateException e) {
      // The missing report must fail the analysis with a message that names the report file.
      assertTrue(e.getMessage(), e.getMessage().contains("plsqlcop-report.xml"));
    }
  }

  @Test
  public void widgetsFindTheirTemplates() {
    // Both widget templates must be found. The map is a TreeMap, so its text is sorted by widget
    // id.
    assertEquals("{plsqlcop.parameters=true, plsqlcop.summary=true}", host().widgetTemplates.toString());
  }
}
