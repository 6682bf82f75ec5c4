/*
 * Fills the repository from two XML sources located through GenmodelUtil.getPath. The rules file
 * is tried on the classpath and then on disk, and the SQALE model is handed to SqaleXmlLoader. A
 * missing rules file is only logged, so the repository is still registered.
 */
package com.telroria.sonar4.plugins.plsqlcop;

import com.google.common.base.Charsets;
import com.telroria.sonar4.plugins.plsqlcop.api.PlSqlCop;
import com.telroria.sonar4.plugins.plsqlcop.loader.GenmodelUtil;
import com.telroria.sonar4.plugins.plsqlcop.loader.SqaleXmlLoader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonar.api.config.Settings;
import org.sonar.api.server.rule.RulesDefinition;
import org.sonar.api.server.rule.RulesDefinitionXmlLoader;

/**
 * Registers the "telroria" rule repository for the "plsqlcop" language. Rules and the SQALE model
 * come from genmodel XML files.
 */
public final class PlSqlCopRulesDefinition implements RulesDefinition {
	
	private static final Logger LOG = LoggerFactory.getLogger(PlSqlCopRulesDefinition.class);
	/**
	 * PlSqlCopConfiguration uses the same key to count active rules in the profile.
	 */
	protected static final String REPOSITORY_KEY="telroria";
	protected static final String REPOSITORY_NAME="PL/SQL Cop Telroria";
	
	private Settings settings;
	
	public PlSqlCopRulesDefinition(Settings settings) {
		this.settings = settings;
  	LOG.info("PlSqlCopRulesDefinition called");
		}

	@Override
	public void define(@NotNull Context context) {
	  	LOG.debug("PlSqlCopRulesDefinition.define called.");
		// The repository is tied to the language key PlSqlCop.KEY.
		NewRepository repository = context
			.createRepository(REPOSITORY_KEY, PlSqlCop.KEY)
			.setName(REPOSITORY_NAME);
		
		String rulesDefinitionPath = GenmodelUtil.getPath(settings, "/genmodel/rules.xml");
		RulesDefinitionXmlLoader rulesLoader = new RulesDefinitionXmlLoader();
		// A null stream means the path is not a classpath resource, so it is read as a file
		// instead.
		InputStream rulesXml = getClass().getResourceAsStream(rulesDefinitionPath);
		if (rulesXml != null)	{
			rulesLoader.load(repository, rulesXml, Charsets.UTF_8.name());
		} else {
			try {
				FileInputStream fileRulesXml = new FileInputStream(rulesDefinitionPath); 
				rulesLoader.load(repository, fileRulesXml, Charsets.UTF_8.name());
				fileRulesXml.close();
			} catch (FileNotFoundException e) {
				// Registration continues without the rules from this file, and the SQALE model
				// below is still loaded.
				LOG.error("No PL/SQL Cop rules loaded (file not found).");
			} catch (IOException e) {
				LOG.error("No PL/SQL Cop loaded (I/O exception).");
			}
		}
		
		String sqaleDefinitionPath = GenmodelUtil.getPath(settings, "/genmodel/plsqlcop-model.xml");
		SqaleXmlLoader.load(repository, sqaleDefinitionPath);

		// Comes after both loads so the registered repository includes the rules and the model.
		repository.done();
	  	LOG.debug("PL/SQL Cop rules and SQALE for plsqlcop imported.");
	}

}
