/*
 * Builds the plugin's default rules profile by parsing a profile XML whose location
 * GenmodelUtil.getPath derives from the settings. It tries the classpath first and the file system
 * second.
 */
package com.telroria.sonar4.plugins.plsqlcop;

import com.telroria.sonar4.plugins.plsqlcop.loader.GenmodelUtil;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonar.api.config.Settings;
import org.sonar.api.profiles.ProfileDefinition;
import org.sonar.api.profiles.RulesProfile;
import org.sonar.api.profiles.XMLProfileParser;
import org.sonar.api.utils.ValidationMessages;

public class PlSqlCopProfileDefinition extends ProfileDefinition {
  private static final Logger LOG = LoggerFactory.getLogger(PlSqlCopProfileDefinition.class);
  private Settings settings;
  private XMLProfileParser xmlProfileParser;

  public PlSqlCopProfileDefinition(Settings settings, XMLProfileParser xmlProfileParser) {
	this.settings = settings;
    this.xmlProfileParser = xmlProfileParser;
  }

  @Override
  public RulesProfile createProfile(ValidationMessages validationMessages) {
	  String path = GenmodelUtil.getPath(settings, "/genmodel/profile-plsql.xml");
	  
	  try {
		  // a missing classpath resource yields a null stream and thus a NullPointerException
		  InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream(path));
		  return xmlProfileParser.parse(reader, validationMessages);
	  } catch (NullPointerException e) {
		  try {
			  // Reached when the path is not a classpath resource; the same path is then opened as
			  // a file.
			  FileReader fileReader = new FileReader(path);
			  return xmlProfileParser.parse(fileReader, validationMessages);
		  } catch (FileNotFoundException e1) {
			  // If neither source exists, profile creation fails with an unchecked exception
			  // naming the path.
			  throw new RuntimeException("Could not load " + path, e1);
		  }
	  } finally {
	      // Runs on every exit path, so this message also appears when loading failed.
	      LOG.debug("PL/SQL Cop profile for plsqlcop imported.");
	  }
  }
}
