/*
 * Declares the plugin to SonarQube: getExtensions returns the component classes the platform
 * instantiates, together with the definitions of all configurable sonar.plsqlcop properties. The
 * key constants here are the ones PlSqlCopConfiguration reads, so changing a key here changes
 * which setting that class sees.
 */
package com.telroria.sonar4.plugins.plsqlcop;

import com.google.common.collect.ImmutableList;
import com.telroria.sonar4.plugins.plsqlcop.api.PlSqlCop;
import com.telroria.sonar4.plugins.plsqlcop.batch.ParametersDecorator;
import com.telroria.sonar4.plugins.plsqlcop.batch.ParametersMetrics;
import com.telroria.sonar4.plugins.plsqlcop.batch.SummaryDecorator;
import com.telroria.sonar4.plugins.plsqlcop.batch.SummaryMetrics;
import com.telroria.sonar4.plugins.plsqlcop.ui.PlSqlCopParametersWidget;
import com.telroria.sonar4.plugins.plsqlcop.ui.PlSqlCopSummaryWidget;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonar.api.PropertyType;
import org.sonar.api.SonarPlugin;
import org.sonar.api.config.PropertyDefinition;
import org.sonar.api.resources.Qualifiers;

public final class PlSqlCopPlugin extends SonarPlugin {

  private static final Logger LOG = LoggerFactory.getLogger(PlSqlCopPlugin.class);
  /**
   * The limit for the whole run, in minutes. PlSqlCopConfiguration.getTimeout reads it and
   * PlSqlCopExecutor applies it.
   */
  public static final String TIMEOUT_PROPERTY_KEY = "sonar.plsqlcop.timeout.minutes";
  /**
   * The property definition stores this default as the string "10".
   */
  public static final int TIMEOUT_PROPERTY_DEFAULT_VALUE = 10;
  public static final String TVDCC_PARAM_EXCEL = "sonar.plsqlcop.tvdcc.param.excel";
  public static final String TVDCC_PARAM_HTML = "sonar.plsqlcop.tvdcc.param.html";
  /**
   * The per-file limit in seconds, forwarded to the tool as timeout=.
   */
  public static final String TVDCC_PARAM_TIMEOUT = "sonar.plsqlcop.tvdcc.param.timeout";
  public static final String TVDCC_PARAM_LICENSE = "sonar.plsqlcop.tvdcc.param.license";
  /**
   * The absolute path of the tool's executable, which is used as the command itself.
   */
  public static final String TVDCC_PARAM_PATH = "sonar.plsqlcop.tvdcc.path";
  /**
   * The validator class name, passed to the tool as validator=.
   */
  public static final String TVDCC_PARAM_VALIDATOR = "sonar.plsqlcop.tvdcc.validator";
  /**
   * A boolean key read by getGenmodel and passed to the tool as genmodel=.
   */
  public static final String TVDCC_PARAM_GENMODEL = "sonar.plsqlcop.tvdcc.genmodel";
  /**
   * Groups all the properties below under one category in the settings pages.
   */
  private static final String TVDCC_CATEGORY = "Telroria PL/SQL Cop";
  
  
  /**
   * The list is raw because it mixes Class objects with PropertyDefinition instances.
   */
  @SuppressWarnings("rawtypes")
  public List getExtensions() {
  	LOG.debug("Begin getExtensions");
    // Component classes are added first, then the property definitions; the built immutable list
    // is what the platform receives.
    ImmutableList.Builder builder = ImmutableList.builder();

    // tell Sonar about classes defining extensions
    builder.add(
        PlSqlCop.class,
        PlSqlCopConfiguration.class,
        PlSqlCopRulesDefinition.class,
        PlSqlCopProfileDefinition.class,
        ParametersMetrics.class,
        SummaryMetrics.class,
        ParametersDecorator.class,
        SummaryDecorator.class,
        PlSqlCopParametersWidget.class,
        PlSqlCopSummaryWidget.class,
        PlSqlCopSensor.class,
        PlSqlCopExecutor.class,
        PlSqlCopReportParser.class
      );

    // sonar.plsqlcop. properties
    builder.addAll(pluginProperties());
    
    LOG.debug("End getExtensions");
    return builder.build();
  }

  /**
   * Defines nine properties with their defaults, types and scopes. The scopes come from
   * onQualifiers: path, validator, genmodel and license are MODULE only, while excel, html and the
   * per-file timeout are PROJECT only.
   */
  private static ImmutableList<PropertyDefinition> pluginProperties() {
  	// The suffix default is the same list as the fallback in
  	// PlSqlCopConfiguration.getFileSuffixes, which uses that list when the setting holds only
  	// blank entries. Validator and license default to an empty string, and the executor appends
  	// those arguments whenever the setting is non-null. Excel, HTML and genmodel are booleans that
  	// default to false and become the excel=, html= and genmodel= arguments.
  	return ImmutableList.of(
      PropertyDefinition.builder(TIMEOUT_PROPERTY_KEY)
        .name("PL/SQL Cop Plugin execution timeout")
        .description("Time in minutes after which PL/SQL Cop's execution should be interrupted if not finished")
        .defaultValue(String.valueOf(TIMEOUT_PROPERTY_DEFAULT_VALUE))
        .category(TVDCC_CATEGORY)
        .onQualifiers(Qualifiers.PROJECT, Qualifiers.MODULE)
        .type(PropertyType.INTEGER)
        .build(),
      
      PropertyDefinition.builder(TVDCC_PARAM_PATH)
        .name("Path to PL/SQL Cop command line tvdcc executable")
        .description("Must be an absolute path, e.g. \"C:/tools/tvdcc/tvdcc.cmd\".")
        .category(TVDCC_CATEGORY)
        .onQualifiers(Qualifiers.MODULE)
        .type(PropertyType.STRING)
        .defaultValue("C:/tools/tvdcc/tvdcc.cmd")
        .build(),

	  PropertyDefinition.builder(TVDCC_PARAM_VALIDATOR)
	    .name("Validator class")
        .description("Decendent of PLSQLJavaValidator, default is \"com.telroria.tvdcc.validators.TelroriaGuidelines3\".")
		.category(TVDCC_CATEGORY)
		.onQualifiers(Qualifiers.MODULE)
		.type(PropertyType.STRING)
		.defaultValue("")
		.build(),

	  PropertyDefinition.builder(TVDCC_PARAM_GENMODEL)
	    .name("Generate SonarQube model")
        .description("Generate SonarQube XML model files for non-default validator.")
		.category(TVDCC_CATEGORY)
		.onQualifiers(Qualifiers.MODULE)
		.type(PropertyType.BOOLEAN)
		.options("true", "false")
		.defaultValue("false")
		.build(),

	  PropertyDefinition.builder(TVDCC_PARAM_LICENSE)
	    .name("License file")
        .description("Name incl. path to license file, default tvdcc.lic in the PL/SQL Cop root folder.")
		.category(TVDCC_CATEGORY)
		.onQualifiers(Qualifiers.MODULE)
		.type(PropertyType.STRING)
		.defaultValue("")
		.build(),

      PropertyDefinition.builder("sonar.plsqlcop.file.suffixes")
        .name("File suffix filter")
        .description("Comma-separated list of suffixes of PL/SQL files to analyze, e.g. \"pks,pkb,pkg\"")
        .category(TVDCC_CATEGORY)
        .onQualifiers(Qualifiers.PROJECT, Qualifiers.MODULE)
        .type(PropertyType.STRING)
        .defaultValue("sql,prc,fnc,pks,pkb,trg,vw,tps,tbp,plb,pls,rcv,spc,typ,aqt,aqp,ctx,dbl,tab,dim,snp,con,collt,seq,syn,grt,sp,spb,sps")
        .build(),
	      
      PropertyDefinition.builder(TVDCC_PARAM_EXCEL)
        .name("Create Excel report")
        .description("Create Excel report")
        .category(TVDCC_CATEGORY)
        .onQualifiers(Qualifiers.PROJECT)
        .type(PropertyType.BOOLEAN)
        .options("true", "false")
        .defaultValue("false")
        .build(),
	      
      PropertyDefinition.builder(TVDCC_PARAM_HTML)
	    .name("Create HTML report")
	    .description("Create HTML report")
	    .category(TVDCC_CATEGORY)
	    .onQualifiers(Qualifiers.PROJECT)
	    .type(PropertyType.BOOLEAN)
	    .options("true", "false")
	    .defaultValue("false")
		.build(),
			      
      PropertyDefinition.builder(TVDCC_PARAM_TIMEOUT)
	    .name("Maximum execution timeout per file")
	    .description("Maximum time in seconds allowed to load and parse a file, e.g. 10")
	    .category(TVDCC_CATEGORY)
	    .onQualifiers(Qualifiers.PROJECT)
	    .type(PropertyType.INTEGER)
	    .defaultValue("10")
		.build()
			      
    );
  }
  
}
