/*
 * Receives what PlSqlCopReportParser reads from a report: one call per resource, then one summary
 * and one parameters object.
 */
package com.telroria.sonar4.plugins.plsqlcop;

import com.telroria.sonar4.plugins.plsqlcop.tvdcc.Parameters;
import com.telroria.sonar4.plugins.plsqlcop.tvdcc.Resource;
import com.telroria.sonar4.plugins.plsqlcop.tvdcc.Summary;

public interface PlSqlCopReportParserCallback {

	void onResource(Resource resource);

	void onParameters(Parameters parameters);

	void onSummary(Summary summary);
	
}
