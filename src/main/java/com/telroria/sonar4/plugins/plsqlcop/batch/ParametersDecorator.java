/*
 * Copies six tvdcc parameters, as the sensor stored them in the configuration, onto the project as
 * text measures of ParametersMetrics. save skips any value that is null.
 */
package com.telroria.sonar4.plugins.plsqlcop.batch;

import static com.telroria.sonar4.plugins.plsqlcop.batch.ParametersMetrics.*;

import com.telroria.sonar4.plugins.plsqlcop.PlSqlCopConfiguration;
import com.telroria.sonar4.plugins.plsqlcop.tvdcc.Parameters;

import org.sonar.api.batch.DecoratorContext;

/**
 * Saves the tvdcc parameters that the sensor read from the report on the project (or module).
 */
public class ParametersDecorator extends ProjectDecorator {

  public ParametersDecorator(PlSqlCopConfiguration configuration) {
    super(configuration);
  }

  @Override
  protected void decorateProject(DecoratorContext context) {
    // Stored by the sensor's onParameters, which must have run earlier in the same analysis.
    Parameters parameters = configuration.getParameters();
    save(context, EXCEL, parameters.getExcel());
    save(context, FILTER, parameters.getFilter());
    save(context, HTML, parameters.getHtml());
    save(context, TIMEOUT, parameters.getTimeout());
    save(context, VALIDATOR, parameters.getValidator());
    save(context, GENMODEL, parameters.getGenmodel());
  }
}
