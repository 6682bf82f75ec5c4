package com.telroria.sonar4.plugins.plsqlcop.api;

import com.telroria.sonar4.plugins.plsqlcop.PlSqlCopConfiguration;

import org.sonar.api.config.Settings;
import org.sonar.api.resources.AbstractLanguage;

/**
 * The PL/SQL Cop language. Its suffixes come from the same setting, with the same fallback, as
 * PlSqlCopConfiguration.getFileSuffixes.
 */
public class PlSqlCop extends AbstractLanguage {

  public static final String KEY = "plsqlcop";
  private final Settings settings;

  public PlSqlCop(Settings settings) {
    super(KEY, "PL/SQL Cop");
    this.settings = settings;
  }

  @Override
  public String[] getFileSuffixes() {
    // the profile is not read for suffixes, and SonarQube's server has none to inject here
    return new PlSqlCopConfiguration(settings, null).getFileSuffixes();
  }
}
