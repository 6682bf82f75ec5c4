/*
 * Declares a project-scoped SonarQube dashboard widget for users with the USER role, whose HTML
 * comes from a Ruby ERB template rather than Java code.
 */
package com.telroria.sonar4.plugins.plsqlcop.ui;

import org.sonar.api.web.AbstractRubyTemplate;
import org.sonar.api.web.Description;
import org.sonar.api.web.RubyRailsWidget;
import org.sonar.api.web.UserRole;
import org.sonar.api.web.WidgetScope;

@UserRole(UserRole.USER)
@WidgetScope("PROJECT")
@Description("Show parameters for PL/SQL Copxw")
public class PlSqlCopParametersWidget extends AbstractRubyTemplate implements RubyRailsWidget 
{

	@Override
	protected String getTemplatePath() 
	{
		// The leading slash makes this a classpath path from the plugin's resource root, not one
		// relative to this package.
		return "/ui/plsqlcop_parameters_widget.html.erb";
	}

	@Override
	public String getId() 
	{
		return "plsqlcop.parameters";
	}

	@Override
	public String getTitle() 
	{
		return "PL/SQL Cop Project Parameters";
	}

}
