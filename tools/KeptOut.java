import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Copies src/main/java into target/src-main, leaving out the first-commit files that README.md
 * lists under "## Kept out of the build" (a backticked path relative to src/main/java on each
 * "- " line; a path ending in "/" leaves out the whole folder). Run by exec-maven-plugin:
 * java tools/KeptOut.java README.md src/main/java target/src-main
 */
public class KeptOut {
  public static void main(String[] args) throws IOException {
    Path readme = Paths.get(args[0]), src = Paths.get(args[1]), out = Paths.get(args[2]);
    Set<String> files = new HashSet<>();
    List<String> dirs = new ArrayList<>();
    boolean in = false;
    Pattern item = Pattern.compile("^- `([^`]+)`");
    for (String line : Files.readAllLines(readme)) {
      if (line.startsWith("## ")) in = line.startsWith("## Kept out of the build");
      Matcher m = item.matcher(line);
      if (in && m.find()) {
        if (m.group(1).endsWith("/")) dirs.add(m.group(1)); else files.add(m.group(1));
      }
    }
    if (Files.exists(out))
      try (Stream<Path> s = Files.walk(out)) {
        s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
      }
    int copied = 0, left = 0;
    try (Stream<Path> s = Files.walk(src)) {
      for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        String rel = src.relativize(p).toString().replace('\\', '/');
        if (files.contains(rel) || dirs.stream().anyMatch(rel::startsWith)) { left++; continue; }
        Path dst = out.resolve(rel);
        Files.createDirectories(dst.getParent());
        Files.copy(p, dst);
        copied++;
      }
    }
    System.out.printf("[sources] %d files in the build, %d kept out (README.md)%n", copied, left);
  }
}
