/*
 * Gives the rest of the plugin typed access to its settings, reading each value on every call
 * under a key defined in PlSqlCopPlugin rather than caching it. It also turns the configured file
 * suffixes into a list, a regex filter and a per-file check. It asks the active rules profile
 * whether the telroria repository has any active rules. Besides the settings it holds one mutable
 * Parameters and one Summary object, which start empty and are replaced through the setters.
 */
package com.telroria.sonar4.plugins.plsqlcop;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.telroria.sonar4.plugins.plsqlcop.tvdcc.Parameters;
import com.telroria.sonar4.plugins.plsqlcop.tvdcc.Summary;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonar.api.BatchComponent;
import org.sonar.api.BatchExtension;
import org.sonar.api.ServerComponent;
import org.sonar.api.ServerExtension;
import org.sonar.api.config.Settings;
import org.sonar.api.profiles.RulesProfile;
import org.sonar.api.rules.ActiveRule;

public class PlSqlCopConfiguration implements BatchComponent, ServerComponent, BatchExtension, ServerExtension {
	
	private static final Logger LOG = LoggerFactory.getLogger(PlSqlCopConfiguration.class);
  private final Settings settings;
  private final RulesProfile profile;

  private Parameters parameters = new Parameters();
  private Summary summary = new Summary();

  public PlSqlCopConfiguration(Settings settings, RulesProfile profile) {
  	
  	LOG.debug("PlSqlCopConfiguration init.");
    this.settings = settings;
    this.profile = profile;
  }

  @NotNull
  public Summary getSummary() {
  	return summary;
  }

  public void setSummary(Summary summary) {
    this.summary = summary;
  }

  @NotNull
  public Parameters getParameters() {
  	return parameters;
  }

  public void setParameters(Parameters parameters) {
    this.parameters = parameters;
  }
  
  public int getTimeout()	{
    // The value is in minutes; the executor converts it to milliseconds and uses it as the limit
    // for the whole run.
    return settings.getInt(PlSqlCopPlugin.TIMEOUT_PROPERTY_KEY);
  }

  public boolean generateExcel() {
    return settings.getBoolean(PlSqlCopPlugin.TVDCC_PARAM_EXCEL);
  }

  public boolean generateHtml() {
    return settings.getBoolean(PlSqlCopPlugin.TVDCC_PARAM_HTML);
  }

  public int getTimeoutPerFile()	{
    // The value is in seconds per file; the executor forwards it to the tool unchanged as the
    // timeout= argument.
    return settings.getInt(PlSqlCopPlugin.TVDCC_PARAM_TIMEOUT);
  }

  @NotNull
  public String getPlSqlCopInstallationPath() {
    return settings.getString(PlSqlCopPlugin.TVDCC_PARAM_PATH);
  }
  
  public String getValidator() {
  	return settings.getString(PlSqlCopPlugin.TVDCC_PARAM_VALIDATOR);
  }
  
  public boolean getGenmodel() {
  	return settings.getBoolean(PlSqlCopPlugin.TVDCC_PARAM_GENMODEL);
  }

  @NotNull
  public String[] getFileSuffixes() {
  	// Blank entries are dropped and the rest are trimmed, so a setting of "pks, ,pkb" gives [pks,
  	// pkb]. If nothing is left, the built-in list below is used; it is the same list as the
  	// property's default.
  	String[] suffixes = filterEmptyStrings(settings.getStringArray("sonar.plsqlcop.file.suffixes"));
  	if (suffixes.length == 0)
  		// use the default suffixes as a fallback
  		suffixes = StringUtils.split("sql,prc,fnc,pks,pkb,trg,vw,tps,tbp,plb,pls,rcv,spc,typ,aqt,aqp,ctx,dbl,tab,dim,snp,con,collt,seq,syn,grt,sp,spb,sps", ",");
  	return suffixes;
  }

  private String[] filterEmptyStrings(String[] stringArray) {
  	List<String> nonEmptyStrings = Lists.newArrayList();
  	
    for (String fileSuffix : stringArray) {
      if (StringUtils.isNotBlank(fileSuffix.trim())) {
      	nonEmptyStrings.add(fileSuffix.trim());
      }
    }
    return nonEmptyStrings.toArray(new String[nonEmptyStrings.size()]);
  }

  @NotNull
  public String getFilter() {
  	String[] suffixes = getFileSuffixes();
  	StringBuilder suffixFilter = new StringBuilder();

  	String separator = "";
  	for (String suffix : suffixes) {
  		// With suffixes pks and pkb this builds "pks|pkb" and the method returns "(pks|pkb)$". The
  		// separator is empty only before the first suffix.
  		suffixFilter.append(separator).append(suffix.trim());
  		separator = "|";
  	}
  	
  	return "(" + suffixFilter.toString() + ")$";
  }

  @VisibleForTesting
  public boolean hasValidSuffixes(String fileName) {

  	String pathLowerCase = StringUtils.lowerCase(fileName);
  	for (String suffix : getFileSuffixes()) {
  		// The check ignores case and requires the dot, so "Pkg.PKB" matches suffix pkb but "mypkb"
  		// does not.
  		if (pathLowerCase.endsWith("." + StringUtils.lowerCase(suffix))) {
  			return true;
  		}
  	}
  	return false;
  }
  
  private List<ActiveRule> getActiveRules() {
  	// Only rules from this plugin's repository count.
  	return profile.getActiveRulesByRepository(PlSqlCopRulesDefinition.REPOSITORY_KEY);
  }
  
  public boolean hasActiveRules() {
  	return !getActiveRules().isEmpty();
  }

  public String getLicense() {
    return settings.getString(PlSqlCopPlugin.TVDCC_PARAM_LICENSE);
  }
}
