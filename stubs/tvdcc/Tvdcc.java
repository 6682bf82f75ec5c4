// Stand-in of the tvdcc command line checker for this plug-in: the real tool is closed and can't be
// had here. It reads the PL/SQL files under path= whose names match filter=, counts their lines,
// statements, units and complexity, finds three rules' issues, and writes the XML report to
// output=. It writes no Excel, HTML or model files and holds no licence logic.
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Tvdcc {

    static final Pattern UNIT = Pattern.compile("\\b(PROCEDURE|FUNCTION)\\s+([A-Za-z_\"][\\w$#.\"]*)", Pattern.CASE_INSENSITIVE);
    static final Pattern DECISION = Pattern.compile("\\b(IF|ELSIF|WHEN|WHILE|FOR)\\b", Pattern.CASE_INSENSITIVE);
    static final Pattern END_IF = Pattern.compile("\\bEND\\s+IF\\b", Pattern.CASE_INSENSITIVE);
    static final Pattern TOKEN = Pattern.compile("\\w+|:=|<=|>=|<>|!=|\\|\\||=>|\\.\\.|[^\\s\\w]");
    static final String[][] RULES = {
        {"avoid-goto", "\\bGOTO\\b", "Avoid GOTO statements."},
        {"avoid-select-star", "\\bSELECT\\s*\\*", "Avoid SELECT *: name the columns."},
        {"when-others-then-null", "\\bWHEN\\s+OTHERS\\s+THEN\\s+NULL\\b", "Avoid WHEN OTHERS THEN NULL: handle the exception."},
    };
    static final Pattern[] RULE_PATTERNS = Stream.of(RULES).map(rule -> Pattern.compile(rule[1], Pattern.CASE_INSENSITIVE)).toArray(Pattern[]::new);

    public static void main(String[] args) throws IOException {
        LocalDateTime start = LocalDateTime.now();
        Map<String, String> params = new LinkedHashMap<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            params.put(eq < 0 ? arg : arg.substring(0, eq), eq < 0 ? "" : arg.substring(eq + 1));
        }
        String output = params.get("output");
        Path root = Paths.get(params.getOrDefault("path", "")).toAbsolutePath().normalize();
        if (output == null || output.isEmpty() || !Files.isDirectory(root)) {
            System.err.println("tvdcc: path= must name a directory and output= a report file");
            System.exit(2);
        }
        Pattern filter = Pattern.compile(params.getOrDefault("filter", "").replace("\"", ""));
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(Files::isRegularFile).filter(p -> filter.matcher(p.getFileName().toString()).find())
                .sorted().collect(Collectors.toList());
        }

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tvdcc>\n");
        long[] totals = new long[8]; // files, lines, blank, comment, net, bytes, commands, statements
        long issues = 0, errors = 0, maxComplexity = 0;
        double maxVolume = 0, minMI = Double.MAX_VALUE;
        for (Path file : files) {
            String text;
            try {
                text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            } catch (IOException e) {
                errors++;
                continue;
            }
            String[] raw = lines(text);
            String code = stripCommentsAndStrings(text);
            String[] codeLines = lines(code);
            long blank = 0, comment = 0, commands = 0;
            for (int i = 0; i < raw.length; i++) {
                if (raw[i].trim().isEmpty()) {
                    blank++;
                } else if (codeLines[i].trim().isEmpty()) {
                    comment++;
                } else if (raw[i].trim().equals("/")) {
                    commands++;
                }
            }
            long net = raw.length - blank - comment;
            long statements = count(code, ";");

            StringBuilder units = new StringBuilder();
            List<int[]> spans = new ArrayList<>();
            List<String> names = new ArrayList<>();
            Matcher unit = UNIT.matcher(code);
            while (unit.find()) {
                spans.add(new int[] {unit.start(), code.length()});
                names.add(unit.group(2));
                if (spans.size() > 1) {
                    spans.get(spans.size() - 2)[1] = unit.start();
                }
            }
            long complexity = spans.isEmpty() ? complexity(code) : 0;
            for (int u = 0; u < spans.size(); u++) {
                String body = code.substring(spans.get(u)[0], spans.get(u)[1]);
                long loc = 0;
                for (String line : lines(body)) {
                    loc += line.trim().isEmpty() ? 0 : 1;
                }
                complexity = Math.max(complexity, complexity(body));
                units.append("      <unit><name>").append(escape(names.get(u))).append("</name><linesOfCode>").append(loc)
                    .append("</linesOfCode><statements>").append(count(body, ";")).append("</statements></unit>\n");
            }

            StringBuilder found = new StringBuilder();
            for (int i = 0; i < codeLines.length; i++) {
                for (int r = 0; r < RULES.length; r++) {
                    String[] rule = RULES[r];
                    if (RULE_PATTERNS[r].matcher(codeLines[i]).find()) {
                        issues++;
                        found.append("      <issue><key>").append(rule[0]).append("</key><line>").append(i + 1)
                            .append("</line><message>").append(escape(rule[2])).append("</message></issue>\n");
                    }
                }
            }

            List<String> tokens = new ArrayList<>();
            Matcher token = TOKEN.matcher(code);
            while (token.find()) {
                tokens.add(token.group().toUpperCase(Locale.ROOT));
            }
            Set<String> distinct = new HashSet<>(tokens);
            double volume = distinct.size() < 2 ? 0 : tokens.size() * Math.log(distinct.size()) / Math.log(2);
            double mi = 171 - 5.2 * Math.log(Math.max(1, volume)) - 0.23 * complexity - 16.2 * Math.log(Math.max(1, net));
            maxVolume = Math.max(maxVolume, volume);
            minMI = Math.min(minMI, Math.max(0, mi));
            maxComplexity = Math.max(maxComplexity, complexity);
            long[] counts = {1, raw.length, blank, comment, net, Files.size(file), commands, statements};
            for (int i = 0; i < counts.length; i++) {
                totals[i] += counts[i];
            }

            xml.append("  <resource><name>").append(escape(file.toString())).append("</name><lines>").append(raw.length)
                .append("</lines><netLines>").append(net).append("</netLines><commentLines>").append(comment)
                .append("</commentLines><commands>").append(commands).append("</commands><statements>").append(statements)
                .append("</statements><maxCyclomaticComplexity>").append(complexity).append("</maxCyclomaticComplexity>\n")
                .append("    <units>\n").append(units).append("    </units>\n")
                .append("    <issues>\n").append(found).append("    </issues>\n  </resource>\n");
        }

        LocalDateTime end = LocalDateTime.now();
        String[][] summary = {
            {"totalFiles", "" + totals[0]}, {"totalLines", "" + totals[1]}, {"totalBlankLines", "" + totals[2]},
            {"totalCommentLines", "" + totals[3]}, {"totalNetLines", "" + totals[4]}, {"totalBytes", "" + totals[5]},
            {"totalCommands", "" + totals[6]}, {"totalStatements", "" + totals[7]}, {"totalIssues", "" + issues},
            {"totalWarnings", "" + issues}, {"totalErrors", "" + errors}, {"maxCyclomaticComplexity", "" + maxComplexity},
            {"maxHalsteadVolume", decimal(maxVolume)}, {"minMI", decimal(minMI == Double.MAX_VALUE ? 0 : minMI)},
            {"totalStart", start.truncatedTo(ChronoUnit.SECONDS).toString()},
            {"totalEnd", end.truncatedTo(ChronoUnit.SECONDS).toString()},
            {"totalSeconds", decimal(Duration.between(start, end).toMillis() / 1000.0)},
        };
        xml.append("  <summary>");
        for (String[] entry : summary) {
            xml.append("<").append(entry[0]).append(">").append(entry[1]).append("</").append(entry[0]).append(">");
        }
        xml.append("</summary>\n  <parameters>\n");
        for (Map.Entry<String, String> param : params.entrySet()) {
            xml.append("    <parameter><name>").append(escape(param.getKey())).append("</name><value>")
                .append(escape(param.getValue())).append("</value></parameter>\n");
        }
        xml.append("  </parameters>\n</tvdcc>\n");
        Path report = Paths.get(output).toAbsolutePath();
        Files.createDirectories(report.getParent());
        Files.write(report, xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The text with comments and the contents of strings blanked out; line breaks and quotes stay. */
    static String stripCommentsAndStrings(String text) {
        StringBuilder code = new StringBuilder(text);
        int i = 0;
        while (i < text.length()) {
            if (text.startsWith("--", i)) {
                for (; i < text.length() && text.charAt(i) != '\n'; i++) {
                    code.setCharAt(i, ' ');
                }
            } else if (text.startsWith("/*", i)) {
                int close = text.indexOf("*/", i + 2);
                int stop = close < 0 ? text.length() : close + 2;
                for (; i < stop; i++) {
                    code.setCharAt(i, text.charAt(i) == '\n' ? '\n' : ' ');
                }
            } else if (text.charAt(i) == '\'') {
                for (i++; i < text.length() && (text.charAt(i) != '\'' || text.startsWith("''", i)); i++) {
                    if (text.charAt(i) == '\'') {
                        code.setCharAt(i++, ' ');
                    }
                    code.setCharAt(i, text.charAt(i) == '\n' ? '\n' : ' ');
                }
                i++;
            } else {
                i++;
            }
        }
        return code.toString();
    }

    static long complexity(String code) {
        return 1 + count(DECISION.matcher(code)) - count(END_IF.matcher(code));
    }

    static long count(Matcher matcher) {
        long n = 0;
        while (matcher.find()) {
            n++;
        }
        return n;
    }

    static long count(String text, String part) {
        return count(Pattern.compile(Pattern.quote(part)).matcher(text));
    }

    static String[] lines(String text) {
        String plain = text.replace("\r", "");
        if (plain.isEmpty()) {
            return new String[0];
        }
        return (plain.endsWith("\n") ? plain.substring(0, plain.length() - 1) : plain).split("\n", -1);
    }

    static String decimal(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
