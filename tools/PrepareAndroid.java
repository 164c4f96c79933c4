// Build step run by the pom (exec-maven-plugin, phase generate-sources) with the JDK's
// single-file source launcher:  java tools/PrepareAndroid.java key=value ...
// Needs only the JDK and Debian's aapt (apt-get install aapt android-framework-res).
//
// 1. Unpacks every AAR that Maven resolved (lists written by dependency:build-classpath)
//    into target/android/aar/, and the classes of its classes.jar and libs/*.jar into
//    target/classes (compile + runtime AARs) or target/test-classes (test-only AARs):
//    Maven itself puts no AAR on a class path.
// 2. Copies each AAR's res/ into target/android/res/<aar>/, rewriting the few aapt2-only
//    constructs that Android 10's aapt (aapt1) cannot read (see sanitize()).
// 3. Runs aapt once over the app's res/ plus all library res/ (app first, then the AARs
//    in Maven's order; the first definition of a name wins), giving R.java for the app
//    package, R.txt with every symbol, and the resource apk that Robolectric loads.
// 4. Writes an R.java for every library package (only the symbols in that AAR's R.txt,
//    with the ids of the merged table), as the Android Gradle plugin does.
// 5. Writes com/android/tools/test_config.properties into target/test-classes: that is
//    how Robolectric finds the manifest, the resource apk and the R package.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class PrepareAndroid {
  static Map<String, String> opt = new HashMap<>();
  /**
   * sanitize deletes resource directories qualified above this level, so values-v30 goes while
   * values-v29 stays.
   */
  static final int FRAMEWORK_API = 29;   // Debian's framework-res.apk is Android 10's

  public static void main(String[] args) throws Exception {
    // Splits at the first '=', so "extraPackages=a=b" keeps "a=b" as the value. A repeated key
    // keeps its last value, and an argument without '=' throws StringIndexOutOfBoundsException.
    for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
    // Made absolute and normalized because the closing summary relativizes the apk path against
    // it. With no basedir, the working directory is used.
    Path base = Paths.get(opt.getOrDefault("basedir", ".")).toAbsolutePath().normalize();
    Path work = base.resolve("target/android");
    Path classes = base.resolve("target/classes");
    Path testClasses = base.resolve("target/test-classes");
    Path gen = base.resolve("target/generated-sources/aapt");
    Path manifest = base.resolve("src/main/AndroidManifest.xml");
    Path appRes = base.resolve("src/main/res");
    Path appAssets = base.resolve("src/main/assets");
    String framework = "/usr/share/android-framework-res/framework-res.apk";
    String aapt = "aapt";

    // Only this tool's own outputs are wiped, so no stale AAR or R.java survives a rerun.
    // target/classes and target/test-classes are only created, and extracted classes overwrite
    // what is there.
    deleteTree(work); deleteTree(gen);
    Files.createDirectories(work); Files.createDirectories(gen);
    Files.createDirectories(classes); Files.createDirectories(testClasses);

    List<Path> mainAars = readList(base.resolve("target/android-aars-main.txt"));
    List<Path> allAars = readList(base.resolve("target/android-aars-test.txt"));
    Set<Path> mainSet = new HashSet<>(mainAars);
    List<Path> aars = new ArrayList<>(mainAars);
    // Main AARs come first, then each test-classpath AAR not already among them. An AAR on both
    // lists is therefore unpacked once, into target/classes. A missing list file counts as empty.
    for (Path p : allAars) if (!mainSet.contains(p)) aars.add(p);

    // Runs before anything is unpacked, so a missing aapt or framework apk stops the build at
    // once.
    Set<String> knownAttrs = frameworkAttrs(aapt, framework);
    List<Path> resDirs = new ArrayList<>();
    // Keeps Maven's order, and the containsKey check below keeps the first AAR that declares a
    // given package.
    Map<String, Path> libRTxt = new LinkedHashMap<>();   // package -> R.txt of the AAR
    Path assets = work.resolve("assets");
    Files.createDirectories(assets);
    // App assets are copied first and AAR assets with keepExisting. On a path clash, the app's
    // file wins, then the earliest AAR's.
    if (Files.isDirectory(appAssets)) copyTree(appAssets, assets, false);
    // Shared by all AARs: a macro defined in one may be used in another, and a later definition of
    // the same name replaces the earlier one.
    Map<String, String> macros = new HashMap<>();
    // AARs (artifactIds, comma-separated) whose classes are wanted but whose resources clash
    // with others, e.g. old support-library AARs next to AndroidX: noResources=support-compat
    List<String> noResources = Arrays.asList(opt.getOrDefault("noResources", "").split(","));

    // The prefix, as in 000-foo and 001-bar, keeps the unpack directories apart and in Maven's
    // order.
    int n = 0;
    for (Path aar : aars) {
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path dir = work.resolve("aar").resolve(String.format("%03d-%s", n++, name));
      unzip(aar, dir);
      Path dest = mainSet.contains(aar) ? classes : testClasses;
      Path cj = dir.resolve("classes.jar");
      if (Files.exists(cj)) unzipClasses(cj, dest);
      Path libs = dir.resolve("libs");
      // The jars are sorted by name, so when two hold the same class, the one sorting last is what
      // stays.
      if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
        for (Path j : s.filter(p -> p.toString().endsWith(".jar")).sorted().collect(Collectors.toList())) unzipClasses(j, dest);
      }
      if (Files.isDirectory(dir.resolve("assets"))) copyTree(dir.resolve("assets"), assets, true);
      String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
      Path res = dir.resolve("res");
      // Matches the artifactId followed by a dash and a digit. For example, support-compat selects
      // support-compat-28.0.0 but not support-compat-extra-1.0. The empty entry from an unset
      // option matches nothing, and skipped AARs still give their classes.
      boolean skipRes = noResources.stream().anyMatch(a -> !a.isEmpty() && name.matches(Pattern.quote(a) + "-\\d.*"));
      boolean hasRes = !skipRes && Files.isDirectory(res) && hasFiles(res);
      if (hasRes) {
        Path out = work.resolve("res").resolve(name);
        copyTree(res, out, false);
        // Read from the copy before sanitize strips the definitions out of it.
        collectMacros(out, macros);
        resDirs.add(out);
      }
      Path rtxt = dir.resolve("R.txt");
      // Only non-empty R.txt files with a known package are kept. An AAR whose resources were
      // skipped gets no library R.
      if (!skipRes && pkg != null && Files.exists(rtxt) && Files.size(rtxt) > 0 && !libRTxt.containsKey(pkg)) libRTxt.put(pkg, rtxt);
    }
    // Deferred until every AAR's macros are collected, since sanitize throws on an @macro/
    // reference it cannot resolve.
    for (Path r : resDirs) sanitize(r, knownAttrs, macros);

    // aapt: app res first (highest priority), then library res in Maven's order.
    Path rDir = work.resolve("symbols");
    Files.createDirectories(rDir);
    Path apk = work.resolve("resources.ap_");
    // Android 10's aapt knows no foregroundServiceType newer than API 29 (microphone is API 30),
    // so it links a copy without them; Robolectric reads the manifest itself.
    Path aaptManifest = work.resolve("AndroidManifest.xml");
    // The leading whitespace goes too, so ' android:foregroundServiceType="camera|microphone"' is
    // removed whole. The source manifest is not changed.
    Files.writeString(aaptManifest, Files.readString(manifest).replaceAll("\\s+android:foregroundServiceType=\"[^\"]*\"", ""));
    // -m writes R.java under package directories in the -J folder, -f overwrites existing outputs,
    // and -I resolves android: references against the framework apk.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", aaptManifest.toString(), "-I", framework));
    // Packages that get a copy of the app's R (the code reads the app's ids through them).
    String extra = opt.getOrDefault("extraPackages", "");
    // Passed through unparsed, so it must already be in aapt's own list syntax.
    if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(extra); }
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    cmd.addAll(List.of("-A", assets.toString(), "-J", gen.toString(), "--output-text-symbols", rDir.toString(),
        "-F", apk.toString()));
    // Written before the run so that a failing command can be read back and repeated by hand.
    Files.write(work.resolve("aapt-command.txt"), List.of(String.join(" ", cmd)));
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed; command in " + work.resolve("aapt-command.txt"));

    // R.java for each library package, from its R.txt and the merged ids.
    String appPkg = manifestPackage(manifest);
    // Keys look like "attr foo" and values like "int 0x7f010000", holding the ids aapt has just
    // assigned.
    Map<String, String> merged = readSymbols(rDir.resolve("R.txt"));
    for (Map.Entry<String, Path> e : libRTxt.entrySet()) {
      // aapt already wrote the app package's R.java through -J, so it is not written over here.
      if (e.getKey().equals(appPkg)) continue;
      writeLibraryR(e.getKey(), e.getValue(), merged, gen);
    }

    Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Properties props = new Properties();
    // The original manifest, not the copy given to aapt, so Robolectric sees the
    // foregroundServiceType attributes.
    props.setProperty("android_merged_manifest", manifest.toAbsolutePath().normalize().toString());
    props.setProperty("android_resource_apk", apk.toAbsolutePath().normalize().toString());
    props.setProperty("android_merged_assets", assets.toAbsolutePath().normalize().toString());
    // Needs a package attribute in the manifest: without one, manifestPackage returns null, and
    // Properties rejects a null value.
    props.setProperty("android_custom_package", appPkg);
    try (Writer w = Files.newBufferedWriter(cfg)) { props.store(w, "written by tools/PrepareAndroid.java"); }
    System.out.println("[PrepareAndroid] " + aars.size() + " AARs, " + resDirs.size() + " with resources, "
        + libRTxt.size() + " library R classes, resources in " + base.relativize(apk));
  }

  // ---- resources written for aapt2 that aapt1 (Android 10) cannot read ------------------
  static final Pattern QUALIFIED_API = Pattern.compile("-v(\\d+)$");
  /**
   * The body may contain no '<', so only plain-text macros are seen. Group 2 is the value, trimmed
   * when stored.
   */
  static final Pattern MACRO_DEF = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");

  /**
   * Walks the copied tree in sorted order, so a name defined twice ends with the value from the
   * last file read.
   */
  static void collectMacros(Path res, Map<String, String> macros) throws IOException {
    // aapt2 allows <macro> only in the default configuration: res/values/
    for (Path f : xmlFiles(res)) if (f.getParent().getFileName().toString().equals("values")) {
      Matcher m = MACRO_DEF.matcher(read(f));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
  }

  /**
   * Each file is rewritten in place, and only when a step changed it. API directories are pruned
   * first so that their files are never processed.
   */
  static void sanitize(Path res, Set<String> known, Map<String, String> macros) throws IOException {
    // (1) Resources qualified for an API level above the framework aapt links against
    //     (values-v31, color-v31, ...) are dropped: they may name framework resources the
    //     API 29 framework-res.apk lacks. The unqualified resources are used instead.
    try (Stream<Path> s = Files.list(res)) {
      for (Path d : s.collect(Collectors.toList())) {
        Matcher m = QUALIFIED_API.matcher(d.getFileName().toString());
        if (m.find() && Integer.parseInt(m.group(1)) > FRAMEWORK_API) deleteTree(d);
      }
    }
    for (Path f : xmlFiles(res)) {
      // True for any values* directory, such as values-night, and the @id rewrite below skips
      // these files.
      boolean values = f.getParent().getFileName().toString().startsWith("values");
      String s = read(f), o = s;
      // (2) <macro> (aapt2): drop the definitions, inline @macro/ references.
      s = MACRO_DEF.matcher(s).replaceAll("");
      // Up to five passes, so a macro naming another macro is resolved too. For example, if a is
      // "@macro/b" and b is "8dp", pass one gives "@macro/b" and pass two gives "8dp".
      for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
        Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
          String v = macros.get(m.group(1));
          if (v == null) throw new IllegalStateException("unknown macro " + m.group() + " in " + f);
          // quoteReplacement inserts the value literally, so a '$' or '\' in it is not read as a
          // group reference.
          m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        m.appendTail(sb); s = sb.toString();
      }
      // (3) <id name="x"/> (aapt2 shorthand) -> <item type="id" name="x"/>
      s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
      // Covers the empty pair form, <id name="x"></id>; the line before handles <id name="x"/>.
      s = s.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
      // (4) forward references to ids (aapt2 accepts @id/x before @+id/x; aapt1 does not)
      if (!values) s = s.replace("\"@id/", "\"@+id/");
      // (5) percentage in <dimen> (aapt2) -> a fraction item
      s = s.replaceAll("<dimen name=\"([^\"]+)\">\\s*(-?[0-9.]+%p?)\\s*</dimen>",
          "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
      // (6) a format on a framework attr inside <declare-styleable> redefines it: aapt1 refuses
      s = s.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
      // Both attribute orders are handled. A declaration left self-closing then reaches the next
      // step, which matches only <attr name="android:..."/>.
      s = s.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
      // (7) framework attrs newer than the framework aapt links against (android:lStar, ...):
      //     in a declare-styleable keep the R.styleable field (Foo_android_lStar) with a local
      //     attr of that name that nothing sets; drop style items and XML attributes using them.
      s = replaceAll(s, "<attr name=\"android:([A-Za-z0-9_]+)\"\\s*/>", m -> known.contains(m.group(1)) ? m.group()
          : "<attr name=\"android_" + m.group(1) + "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>");
      // Removes the whole item together with its leading whitespace. Items whose value holds an
      // element are not matched.
      s = replaceAll(s, "\\s*<item name=\"android:([A-Za-z0-9_]+)\">[^<]*</item>", m -> known.contains(m.group(1)) ? m.group() : "");
      // Drops such an attribute from any element, e.g. android:lStar="0.5". xmlns:android is not
      // matched, because there "android:" follows "xmlns", not whitespace.
      s = replaceAll(s, "\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"", m -> known.contains(m.group(1)) ? m.group() : "");
      if (!s.equals(o)) Files.write(f, s.getBytes(StandardCharsets.UTF_8));
    }
  }

  /**
   * Like Matcher.replaceAll with a function, except that each result goes in literally through
   * quoteReplacement, so the function returns plain text rather than a replacement pattern.
   */
  static String replaceAll(String s, String regex, java.util.function.Function<Matcher, String> f) {
    Matcher m = Pattern.compile(regex).matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m)));
    m.appendTail(sb);
    return sb.toString();
  }

  static Set<String> frameworkAttrs(String aapt, String framework) throws Exception {
    // stderr is merged into stdout so that everything aapt prints is drained from one stream.
    // Lines look like "spec resource 0x... android:attr/name".
    Process p = new ProcessBuilder(aapt, "dump", "resources", framework).redirectErrorStream(true).start();
    Set<String> attrs = new HashSet<>();
    Pattern pat = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/([A-Za-z0-9_]+)");
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
      for (String line; (line = r.readLine()) != null; ) { Matcher m = pat.matcher(line); if (m.find()) attrs.add(m.group(1)); }
    }
    // An empty set is refused as well, because sanitize would then strip every android: attribute
    // as unknown.
    if (p.waitFor() != 0 || attrs.isEmpty()) throw new IllegalStateException("cannot list the attrs of " + framework);
    return attrs;
  }

  // ---- R classes -------------------------------------------------------------------------
  // R.txt lines: "int attr foo 0x7f010000" or "int[] styleable Foo { 0x7f010000, 0x0101000e }"
  static Map<String, String> readSymbols(Path rtxt) throws IOException {
    Map<String, String> m = new HashMap<>();
    for (String line : Files.readAllLines(rtxt)) {
      // The split stops at four parts, so a styleable's "{ 0x7f010000, 0x0101000e }" stays one
      // value. Shorter lines are skipped, and a repeated key keeps its last value.
      String[] t = line.split(" ", 4);
      if (t.length == 4) m.put(t[1] + " " + t[2], t[0] + " " + t[3]);
    }
    return m;
  }

  // Old AARs list the resources of the dependencies they were built against in their R.txt;
  // names that newer versions dropped are left out of their R.
  static void writeLibraryR(String pkg, Path rtxt, Map<String, String> merged, Path gen) throws IOException {
    // A TreeMap, so the nested classes come out in alphabetical order of type.
    Map<String, StringBuilder> byType = new TreeMap<>();
    for (String line : Files.readAllLines(rtxt)) {
      String[] t = line.split(" ", 4);
      if (t.length < 3) continue;
      // Only type and name come from the AAR's R.txt, and the id comes from the merged table. So
      // "int attr foo 0x7f040001" there, merged to "int 0x7f010000", gives foo = 0x7f010000.
      String v = merged.get(t[1] + " " + t[2]);
      if (v == null) continue;
      String[] tv = v.split(" ", 2);
      StringBuilder sb = byType.computeIfAbsent(t[1], k -> new StringBuilder());
      // An int[] value is the braced list from R.txt, which is already a Java array initializer.
      if (tv[0].equals("int[]")) sb.append("    public static final int[] ").append(t[2]).append(" = ").append(tv[1]).append(";\n");
      else sb.append("    public static final int ").append(t[2]).append(" = ").append(tv[1]).append(";\n");
    }
    StringBuilder java = new StringBuilder("/* generated by tools/PrepareAndroid.java */\npackage " + pkg + ";\n\npublic final class R {\n  private R() {}\n");
    for (Map.Entry<String, StringBuilder> e : byType.entrySet())
      java.append("  public static final class ").append(e.getKey()).append(" {\n    private ").append(e.getKey())
          .append("() {}\n").append(e.getValue()).append("  }\n");
    java.append("}\n");
    Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(out.getParent());
    Files.write(out, java.toString().getBytes(StandardCharsets.UTF_8));
  }

  // ---- files ----------------------------------------------------------------------------
  static List<Path> readList(Path f) throws IOException {
    // A missing or empty file yields an empty list.
    if (!Files.exists(f)) return new ArrayList<>();
    String s = read(f).trim();
    List<Path> l = new ArrayList<>();
    // Entries are separated by the platform path separator, ':' on Linux.
    if (!s.isEmpty()) for (String e : s.split(Pattern.quote(File.pathSeparator))) l.add(Paths.get(e.trim()));
    return l;
  }

  static String manifestPackage(Path manifest) throws IOException {
    if (!Files.exists(manifest)) return null;
    // DOTALL lets the tag span lines, and the lazy match takes the first package attribute inside
    // it. Without one, the result is null.
    Matcher m = Pattern.compile("<manifest[^>]*?package=\"([^\"]+)\"", Pattern.DOTALL).matcher(read(manifest));
    return m.find() ? m.group(1) : null;
  }

  static String read(Path f) throws IOException { return new String(Files.readAllBytes(f), StandardCharsets.UTF_8); }

  static boolean hasFiles(Path d) throws IOException {
    try (Stream<Path> s = Files.walk(d)) { return s.anyMatch(Files::isRegularFile); }
  }

  static List<Path> xmlFiles(Path d) throws IOException {
    try (Stream<Path> s = Files.walk(d)) { return s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList()); }
  }

  static void unzip(Path zip, Path dest) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        // Normalizing before the startsWith check makes an entry such as "../x", which would land
        // outside dest, throw IOException instead of being written.
        Path out = dest.resolve(e.getName()).normalize();
        if (!out.startsWith(dest)) throw new IOException("bad entry " + e.getName());
        if (e.isDirectory()) { Files.createDirectories(out); continue; }
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  // Only classes and Java/Kotlin resources; not the jar manifest or signatures.
  static void unzipClasses(Path jar, Path dest) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        String n = e.getName();
        // Skipped entries are the jar manifest, signature files directly in META-INF such as
        // CERT.RSA, module-info.class, and multi-release copies under META-INF/versions/.
        // Everything else is copied, class or not.
        if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")
            || n.equals("module-info.class") || n.startsWith("META-INF/versions/")) continue;
        Path out = dest.resolve(n).normalize();
        if (!out.startsWith(dest)) throw new IOException("bad entry " + n);
        Files.createDirectories(out.getParent());
        // A class already extracted from an earlier jar or AAR is overwritten by this one.
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void copyTree(Path from, Path to, boolean keepExisting) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : s.collect(Collectors.toList())) {
        // Files.walk lists a directory before its contents, so each parent exists before a file is
        // copied into it.
        Path t = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(t);
        else if (!(keepExisting && Files.exists(t))) Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    try (Stream<Path> s = Files.walk(d)) {
      // Reverse order puts every child before its parent directory, so each directory is empty
      // when it is deleted.
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }
}
