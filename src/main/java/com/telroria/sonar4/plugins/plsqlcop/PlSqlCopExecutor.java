/*
 * Runs the external PL/SQL Cop command line once, with arguments taken from PlSqlCopConfiguration,
 * and turns a non-zero exit code into a CommandException.
 */
package com.telroria.sonar4.plugins.plsqlcop;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonar.api.utils.command.Command;
import org.sonar.api.utils.command.CommandException;
import org.sonar.api.utils.command.CommandExecutor;

public class PlSqlCopExecutor {

  private static final Logger LOG = LoggerFactory.getLogger(PlSqlCopExecutor.class);

  public void execute(String plSqlCopProjectPath, String reportOutput, PlSqlCopConfiguration plSqlCopConfiguration) {
  	
  	LOG.debug("**** begin execute");
    int timeout = plSqlCopConfiguration.getTimeout();

    // the filter argument is quoted on Windows only
    String quotes;
    if (System.getProperty("os.name").toLowerCase().contains("windows")) {
    	quotes = "\"";
    } else {
    	quotes = "";
    }
    
    // The installation path is the executable itself. check= and skip= are passed with empty
    // values, and complexity and cleanup are fixed.
    Command cmd = Command.create(plSqlCopConfiguration.getPlSqlCopInstallationPath())
      .addArgument("path=" + plSqlCopProjectPath)
      .addArgument("output=" + reportOutput)
      .addArgument("filter=" + quotes + plSqlCopConfiguration.getFilter() + quotes)
      .addArgument("timeout=" + String.valueOf(plSqlCopConfiguration.getTimeoutPerFile()))
      .addArgument("excel=" + String.valueOf(plSqlCopConfiguration.generateExcel()))
      .addArgument("html=" + String.valueOf(plSqlCopConfiguration.generateHtml()))
      .addArgument("genmodel=" + String.valueOf(plSqlCopConfiguration.getGenmodel()))
      .addArgument("complexity=0")
      .addArgument("cleanup=false")
      .addArgument("check=")
      .addArgument("skip=");

    String license = plSqlCopConfiguration.getLicense();
    // The license and validator arguments are appended only when the settings return a non-null
    // value.
    if (license != null) {
      cmd.addArgument("license=" + license);
    }

    String validator = plSqlCopConfiguration.getValidator();
  	if (validator != null) {
  		cmd.addArgument("validator=" + validator);
  	}

    // The timeout setting limits the whole run in minutes; for example, 10 becomes 600000 ms.
    int exitCode = CommandExecutor.create().execute(cmd, TimeUnit.MINUTES.toMillis(timeout));
   	LOG.debug("**** exitCode=" + exitCode);
    // A failed run aborts the caller, with the command attached to the exception.
    if (exitCode != 0) {
      throw new CommandException(cmd, "Trivaids PL/SQL Cop execution failed with exit code: " + exitCode, new Throwable());
    }
    
  	LOG.debug("**** end execute");
  }

}
