// Stand-in for SonarQube 4.5, the host that loads this plug-in: SonarQube itself is served by no
// registry and needs Java 8. It does the host's part and no more: it loads the plug-in, builds its
// settings, creates its extensions in a server and a batch container, calls them in that order and
// prints what they produce. The host's interfaces are java.lang.reflect.Proxy recorders that answer
// only the calls that the plug-in makes.
package standin;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.sonar.api.BatchComponent;
import org.sonar.api.Plugin;
import org.sonar.api.ServerComponent;
import org.sonar.api.batch.Decorator;
import org.sonar.api.batch.DecoratorContext;
import org.sonar.api.batch.Sensor;
import org.sonar.api.batch.SensorContext;
import org.sonar.api.batch.fs.InputFile;
import org.sonar.api.batch.fs.internal.DefaultFileSystem;
import org.sonar.api.batch.fs.internal.DefaultInputFile;
import org.sonar.api.component.ResourcePerspectives;
import org.sonar.api.config.PropertyDefinitions;
import org.sonar.api.config.Settings;
import org.sonar.api.issue.Issuable;
import org.sonar.api.issue.Issue;
import org.sonar.api.measures.Measure;
import org.sonar.api.measures.Metric;
import org.sonar.api.measures.Metrics;
import org.sonar.api.platform.ComponentContainer;
import org.sonar.api.profiles.ProfileDefinition;
import org.sonar.api.profiles.RulesProfile;
import org.sonar.api.profiles.XMLProfileParser;
import org.sonar.api.resources.Language;
import org.sonar.api.resources.Project;
import org.sonar.api.rule.RuleKey;
import org.sonar.api.rules.ActiveRule;
import org.sonar.api.rules.Rule;
import org.sonar.api.rules.RuleFinder;
import org.sonar.api.rules.RulePriority;
import org.sonar.api.server.rule.RulesDefinition;
import org.sonar.api.utils.SonarException;
import org.sonar.api.utils.ValidationMessages;
import org.sonar.api.web.RubyRailsWidget;

public class SonarQubeHost {

    public final Settings settings;
    public final RulesDefinition.Context rules = new RulesDefinition.Context();
    public final List<Language> languages;
    public final List<String> metricKeys = new ArrayList<>();
    public final Map<String, Boolean> widgetTemplates = new TreeMap<>();
    public RulesProfile profile;
    /** Measures by input file's relative path, or by the project's key. */
    public final Map<String, Map<String, Object>> measures = new TreeMap<>();
    /** "file:line repository:rule message" */
    public final List<String> issues = new ArrayList<>();

    private final Plugin plugin;
    private final PrintStream out;

    /** Server phase: settings with their defaults, then languages, rules, profiles, metrics and widgets. */
    public SonarQubeHost(Plugin plugin, PrintStream out, String... properties) {
        this.plugin = plugin;
        this.out = out;
        settings = new Settings(new PropertyDefinitions().addComponents(plugin.getExtensions()));
        for (String property : properties) {
            settings.setProperty(property.substring(0, property.indexOf('=')), property.substring(property.indexOf('=') + 1));
        }
        RuleFinder ruleFinder = proxy(RuleFinder.class, (p, method, args) -> findRule(args[0] instanceof RuleKey
            ? (RuleKey) args[0] : RuleKey.of((String) args[0], (String) args[1])));
        ComponentContainer server = container(ServerComponent.class, settings, ruleFinder, new XMLProfileParser(ruleFinder));

        languages = server.getComponentsByType(Language.class);
        for (Language language : languages) {
            out.println("language " + language.getKey() + " suffixes " + String.join(",", language.getFileSuffixes()));
        }
        for (RulesDefinition definition : server.getComponentsByType(RulesDefinition.class)) {
            definition.define(rules);
        }
        for (RulesDefinition.Repository repository : rules.repositories()) {
            out.println("repository " + repository.key() + " (" + repository.language() + ") " + repository.name());
            for (RulesDefinition.Rule rule : repository.rules()) {
                out.println("  rule " + rule.key() + " \"" + rule.name() + "\" " + rule.severity() + " debt "
                    + rule.debtSubCharacteristic() + " " + rule.debtRemediationFunction());
            }
        }
        for (ProfileDefinition definition : server.getComponentsByType(ProfileDefinition.class)) {
            ValidationMessages messages = ValidationMessages.create();
            profile = definition.createProfile(messages);
            out.println("profile \"" + profile.getName() + "\" (" + profile.getLanguage() + ") " + messages.getErrors() + messages.getWarnings());
            for (ActiveRule rule : profile.getActiveRules()) {
                out.println("  active " + rule.getRepositoryKey() + ":" + rule.getRuleKey() + " " + rule.getSeverity());
            }
        }
        for (Metrics metrics : server.getComponentsByType(Metrics.class)) {
            for (Metric<?> metric : metrics.getMetrics()) {
                metricKeys.add(metric.getKey());
            }
        }
        out.println("metrics " + metricKeys);
        for (RubyRailsWidget widget : server.getComponentsByType(RubyRailsWidget.class)) {
            boolean found;
            try {
                found = widget.getTemplate() != null;
            } catch (SonarException e) {
                found = false;
            }
            widgetTemplates.put(widget.getId(), found);
            out.println("widget " + widget.getId() + " \"" + widget.getTitle() + "\" template " + (found ? "found" : "missing"));
        }
    }

    /** Batch phase: the sensors analyse the project, then the decorators decorate it. */
    public void analyse(File projectDir) throws Exception {
        File baseDir = projectDir.getCanonicalFile();
        DefaultFileSystem fileSystem = new DefaultFileSystem(baseDir);
        File workDir = new File(baseDir, ".sonar");
        workDir.mkdirs();
        fileSystem.setWorkDir(workDir);
        Project project = new Project(settings.hasKey("sonar.projectKey") ? settings.getString("sonar.projectKey") : baseDir.getName());
        ResourcePerspectives perspectives = proxy(ResourcePerspectives.class, (p, method, args) -> issuable(((InputFile) args[1]).relativePath()));
        ComponentContainer batch = container(BatchComponent.class, settings, profile, fileSystem, perspectives);

        List<Path> files;
        try (Stream<Path> walk = Files.walk(baseDir.toPath())) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        // Every regular file under the base directory is indexed by suffix alone, unlike
        // SonarQube, which indexes from the configured source folders and applies inclusion and
        // exclusion settings.
        for (Language language : batch.getComponentsByType(Language.class)) {
            fileSystem.addLanguages(language.getKey());
            for (Path file : files) {
                String name = file.getFileName().toString().toLowerCase();
                if (Arrays.stream(language.getFileSuffixes()).anyMatch(suffix -> name.endsWith("." + suffix.toLowerCase()))) {
                    fileSystem.add(new DefaultInputFile(baseDir.toPath().relativize(file).toString().replace('\\', '/'))
                        .setAbsolutePath(file.toString()).setFile(file.toFile()).setLanguage(language.getKey()).setType(InputFile.Type.MAIN));
                }
            }
        }

        // Only saveMeasure with an input file, a metric and a double is recorded. Every other
        // SensorContext call does nothing and returns null, whereas SonarQube acts on them.
        SensorContext sensorContext = proxy(SensorContext.class, (p, method, args) -> {
            if (method.getName().equals("saveMeasure") && args.length == 3 && args[0] instanceof InputFile) {
                save(((InputFile) args[0]).relativePath(), new Measure((Metric<?>) args[1], (Double) args[2]));
            }
            return null;
        });
        for (Sensor sensor : batch.getComponentsByType(Sensor.class)) {
            if (sensor.shouldExecuteOnProject(project)) {
                sensor.analyse(project, sensorContext);
            }
        }
        // saveMeasure returns the context itself. Any other DecoratorContext call, such as reading
        // a measure, returns null here, unlike SonarQube.
        DecoratorContext decoratorContext = proxy(DecoratorContext.class, (p, method, args) -> {
            if (method.getName().equals("saveMeasure") && args.length == 1) {
                save(project.getKey(), (Measure<?>) args[0]);
                return p;
            }
            return null;
        });
        // Each decorator is called once, with the project only. SonarQube calls decorators on
        // every resource, from files up to the project.
        for (Decorator decorator : batch.getComponentsByType(Decorator.class)) {
            if (decorator.shouldExecuteOnProject(project)) {
                decorator.decorate(project, decoratorContext);
            }
        }
        measures.forEach((resource, values) -> out.println("measures " + resource + " " + values));
        issues.forEach(issue -> out.println("issue " + issue));
    }

    private ComponentContainer container(Class<?> kind, Object... components) {
        ComponentContainer container = new ComponentContainer();
        container.add(components);
        for (Object extension : plugin.getExtensions()) {
            if (extension instanceof Class && kind.isAssignableFrom((Class<?>) extension)) {
                container.addSingleton(extension);
            }
        }
        return container;
    }

    private Rule findRule(RuleKey key) {
        RulesDefinition.Repository repository = rules.repository(key.repository());
        RulesDefinition.Rule rule = repository == null ? null : repository.rule(key.rule());
        return rule == null ? null : Rule.create(key.repository(), key.rule(), rule.name()).setSeverity(RulePriority.valueOf(rule.severity()));
    }

    private void save(String resource, Measure<?> measure) {
        measures.computeIfAbsent(resource, key -> new TreeMap<>())
            .put(measure.getMetricKey(), measure.getData() != null ? measure.getData() : measure.getValue());
    }

    private Issuable issuable(String file) {
        return proxy(Issuable.class, (issuable, method, args) -> {
            if (method.getName().equals("addIssue")) {
                Issue issue = (Issue) args[0];
                // Every issue is recorded whatever the profile holds, unlike SonarQube, which
                // drops issues whose rule is not active.
                return issues.add(file + ":" + issue.line() + " " + issue.ruleKey() + " " + issue.message());
            }
            Map<String, Object> fields = new HashMap<>();
            return proxy(Issuable.IssueBuilder.class, (builder, set, values) -> {
                if (set.getName().equals("build")) {
                    return proxy(Issue.class, (p, get, none) -> fields.get(get.getName()));
                }
                fields.put(set.getName(), values[0]);
                return builder;
            });
        });
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        InvocationHandler withIdentity = (p, method, args) -> method.getDeclaringClass() != Object.class ? handler.invoke(p, method, args)
            : method.getName().equals("equals") ? p == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(p) : type.getSimpleName();
        return type.cast(Proxy.newProxyInstance(SonarQubeHost.class.getClassLoader(), new Class<?>[] {type}, withIdentity));
    }

    /** Arguments: the plug-in jar, the project folder, then settings as key=value. */
    public static void main(String[] args) throws Exception {
        try (JarFile jar = new JarFile(args[0])) {
            String pluginClass = jar.getManifest().getMainAttributes().getValue("Plugin-Class");
            ClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, SonarQubeHost.class.getClassLoader());
            Plugin plugin = (Plugin) loader.loadClass(pluginClass).getDeclaredConstructor().newInstance();
            new SonarQubeHost(plugin, System.out, Arrays.copyOfRange(args, 2, args.length)).analyse(new File(args[1]));
        } catch (Exception e) {
            System.err.println("ANALYSIS FAILED: " + e.getMessage());
            System.exit(1);
        }
    }
}
