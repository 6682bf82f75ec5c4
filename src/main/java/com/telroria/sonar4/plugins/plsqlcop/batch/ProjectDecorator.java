package com.telroria.sonar4.plugins.plsqlcop.batch;

import com.telroria.sonar4.plugins.plsqlcop.PlSqlCopConfiguration;

import org.sonar.api.batch.Decorator;
import org.sonar.api.batch.DecoratorContext;
import org.sonar.api.measures.Measure;
import org.sonar.api.measures.Metric;
import org.sonar.api.resources.Project;
import org.sonar.api.resources.Resource;
import org.sonar.api.resources.ResourceUtils;

/**
 * Base of the decorators that save, on the project (or module) only, text measures that the sensor
 * read from the tvdcc report into the configuration.
 */
public abstract class ProjectDecorator implements Decorator {

  protected final PlSqlCopConfiguration configuration;

  protected ProjectDecorator(PlSqlCopConfiguration configuration) {
    this.configuration = configuration;
  }

  @Override
  public boolean shouldExecuteOnProject(Project project) {
    return true;
  }

  @Override
  public void decorate(Resource resource, DecoratorContext context) {
    if (ResourceUtils.isProject(resource)) {
      decorateProject(context);
    }
  }

  protected abstract void decorateProject(DecoratorContext context);

  static void save(DecoratorContext context, Metric<String> metric, String value) {
    if (value != null) {
      context.saveMeasure(new Measure(metric, value));
    }
  }
}
