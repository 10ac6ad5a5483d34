// Build step: pins aapt's resource ids to the committed R.java.
// Writes <out>/values/public.xml (every R.id, and each other resource that res/ defines, with R.java's number)
// and <out>/values/ids.xml (every R.id), and lists in <out>/../missing-res.txt what the code uses and res/ lacks.
// Usage: java tools/ResIds.java <R.java> <res dir> <out dir> <source dir>...
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Pins aapt's resource numbers to those in R.java, and reports code that uses resources res/ does
 * not define. main first parses R.java into a sorted map of type, then name, then hex id. It then
 * calls defined() to collect every type/name pair that res/ provides. That one set decides which
 * non-id entries reach public.xml and which source uses count as missing, so it must be built
 * before either output.
 */
public class ResIds {
	public static void main(String[] args) throws IOException {
		Map<String, Map<String, String>> rIds = new TreeMap<>();
		Pattern classPattern = Pattern.compile("public static final class (\\w+)");
		// Only hexadecimal values match, so an int field written in decimal is never recorded.
		Pattern fieldPattern = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+)");
		String type = null;
		for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			Matcher c = classPattern.matcher(line);
			if (c.find()) {
				type = c.group(1);
				continue;
			}
			Matcher f = fieldPattern.matcher(line);
			// A field is filed under the most recent class header; fields seen before any header
			// are dropped because type is still null.
			if (type != null && !type.equals("styleable") && f.find()) {
				// A repeated name within one type keeps the last value, and the sorted maps make
				// both XML files come out in the same order on every run.
				rIds.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), f.group(2));
			}
		}
		Set<String> defined = defined(Paths.get(args[1]));
		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (Map.Entry<String, Map<String, String>> t : rIds.entrySet()) {
			for (Map.Entry<String, String> e : t.getValue().entrySet()) {
				// Ids always go to both files, while other types reach public.xml only if res/
				// defines them.
				if (t.getKey().equals("id")) {
					ids.append("  <item type=\"id\" name=\"").append(e.getKey()).append("\"/>\n");
				} else if (!defined.contains(t.getKey() + "/" + e.getKey())) {
					continue;
				}
				pub.append("  <public type=\"").append(t.getKey()).append("\" name=\"").append(e.getKey())
						.append("\" id=\"").append(e.getValue()).append("\"/>\n");
			}
		}
		Path values = Paths.get(args[2], "values");
		Files.createDirectories(values);
		Files.write(values.resolve("public.xml"), (pub + "</resources>\n").getBytes(StandardCharsets.UTF_8));
		Files.write(values.resolve("ids.xml"), (ids + "</resources>\n").getBytes(StandardCharsets.UTF_8));

		Set<String> missing = new TreeSet<>();
		Pattern use = Pattern.compile("\\bR\\.(\\w+)\\.(\\w+)");
		for (int i = 3; i < args.length; i++) {
			if (!Files.isDirectory(Paths.get(args[i]))) {
				continue;
			}
			try (Stream<Path> files = Files.walk(Paths.get(args[i]))) {
				// The cast lets the walked stream feed a for-each loop while try-with-resources
				// still closes it.
				for (Path p : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".java"))::iterator) {
					if (p.getFileName().toString().equals("R.java")) {
						continue;
					}
					Matcher m = use.matcher(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
					while (m.find()) {
						String key = m.group(1) + "/" + m.group(2);
						// Ids and styleables are never reported. Each entry is the key, a tab and
						// the file path, so the TreeSet drops repeats of one key within one file.
						if (!m.group(1).equals("id") && !m.group(1).equals("styleable") && !defined.contains(key)) {
							missing.add(key + "\t" + p);
						}
					}
				}
			}
		}
		// resolveSibling places the report beside the output directory rather than inside it.
		Files.write(Paths.get(args[2]).resolveSibling("missing-res.txt"), missing);
		System.out.println("ResIds: " + rIds.values().stream().mapToInt(Map::size).sum() + " ids in R.java, "
				+ defined.size() + " defined in res/, " + missing.size() + " uses lack a resource (missing-res.txt)");
	}

	/** type/name of every resource that the res folder defines. */
	private static Set<String> defined(Path res) throws IOException {
		Set<String> defined = new TreeSet<>();
		// Groups 2 and 4 hold the attributes before and after name, so a type attribute on either
		// side can be found.
		Pattern valuePattern = Pattern.compile("<(string|color|dimen|style|array|string-array|integer-array|attr|bool|integer|item|declare-styleable)\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>");
		Pattern typePattern = Pattern.compile("\\btype=\"(\\w+)\"");
		if (!Files.isDirectory(res)) {
			return defined;
		}
		try (Stream<Path> dirs = Files.list(res)) {
			for (Path dir : (Iterable<Path>) dirs::iterator) {
				// Qualifiers are cut at the first dash, so "drawable-hdpi" gives "drawable" and
				// "values-v21" gives "values".
				String dirType = dir.getFileName().toString().split("-")[0];
				try (Stream<Path> files = Files.list(dir)) {
					for (Path file : (Iterable<Path>) files::iterator) {
						String name = file.getFileName().toString();
						if (!dirType.equals("values")) {
							// The name stops at the first dot, so "icon.9.png" gives
							// "drawable/icon"; a file with no dot keeps its whole name.
							defined.add(dirType + "/" + name.substring(0, name.indexOf('.') < 0 ? name.length() : name.indexOf('.')));
							continue;
						}
						Matcher m = valuePattern.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
						while (m.find()) {
							String tag = m.group(1);
							String resName = m.group(3);
							if (tag.equals("item")) {
								Matcher t = typePattern.matcher(m.group(2) + m.group(4));
								// An item with no type attribute is skipped.
								if (!t.find()) {
									continue;
								}
								tag = t.group(1);
							}
							if (tag.equals("declare-styleable")) {
								continue;
							}
							if (tag.endsWith("-array")) {
								tag = "array";
							}
							if (resName.startsWith("android:")) {
								continue;
							}
							// Dots become underscores to match R field names: style "Theme.App"
							// gives "style/Theme_App".
							defined.add(tag + "/" + resName.replace('.', '_'));
						}
					}
				}
			}
		}
		return defined;
	}
}
