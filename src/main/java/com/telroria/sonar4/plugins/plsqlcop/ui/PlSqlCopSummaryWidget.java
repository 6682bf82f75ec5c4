/*
 * Declares the project-level PL/SQL Cop summary widget for users with the USER role; its HTML
 * comes from the ERB template whose path it returns.
 */
package com.telroria.sonar4.plugins.plsqlcop.ui;

import org.sonar.api.web.AbstractRubyTemplate;
import org.sonar.api.web.Description;
import org.sonar.api.web.RubyRailsWidget;
import org.sonar.api.web.UserRole;
import org.sonar.api.web.WidgetScope;

@UserRole(UserRole.USER)
@WidgetScope("PROJECT")
@Description("Show PL/SQL Cop summary")
public class PlSqlCopSummaryWidget extends AbstractRubyTemplate implements RubyRailsWidget
{

	@Override
	protected String getTemplatePath() 
	{
		return "/ui/plsqlcop_summary_widget.html.erb";
	}

	@Override
	public String getId() 
	{
		// Differs from plsqlcop.parameters, so the two widgets register under separate keys.
		return "plsqlcop.summary";
	}

	@Override
	public String getTitle() 
	{
		return "PL/SQL Cop Project Summary";
	}
}
