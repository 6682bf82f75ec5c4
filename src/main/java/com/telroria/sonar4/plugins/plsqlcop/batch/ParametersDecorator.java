package com.telroria.sonar4.plugins.plsqlcop.batch;

import static com.telroria.sonar4.plugins.plsqlcop.batch.ParametersMetrics.*;
import static com.telroria.sonar4.plugins.plsqlcop.batch.SummaryDecorator.save;

import com.telroria.sonar4.plugins.plsqlcop.PlSqlCopConfiguration;
import com.telroria.sonar4.plugins.plsqlcop.tvdcc.Parameters;

import org.sonar.api.batch.Decorator;
import org.sonar.api.batch.DecoratorContext;
import org.sonar.api.resources.Project;
import org.sonar.api.resources.Resource;
import org.sonar.api.resources.ResourceUtils;

/**
 * Saves the tvdcc parameters that the sensor read from the report on the project (or module).
 */
public class ParametersDecorator implements Decorator {

  private final PlSqlCopConfiguration configuration;

  public ParametersDecorator(PlSqlCopConfiguration configuration) {
    this.configuration = configuration;
  }

  @Override
  public boolean shouldExecuteOnProject(Project project) {
    return true;
  }

  @Override
  public void decorate(Resource resource, DecoratorContext context) {
    if (!ResourceUtils.isProject(resource)) {
      return;
    }
    Parameters parameters = configuration.getParameters();
    save(context, EXCEL, parameters.getExcel());
    save(context, FILTER, parameters.getFilter());
    save(context, HTML, parameters.getHtml());
    save(context, TIMEOUT, parameters.getTimeout());
    save(context, VALIDATOR, parameters.getValidator());
    save(context, GENMODEL, parameters.getGenmodel());
  }
}
