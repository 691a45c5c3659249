import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android build steps Maven lacks. Run by exec-maven-plugin as "java tools/AarTool.java ..." (JDK 11+
 * runs a single source file directly); needs nothing but a JDK and Debian's aapt.
 *
 * unpack AAR_DIR CLASSES_DIR WORK_DIR FRAMEWORK_APK MAX_API
 *   For each *.aar in AAR_DIR: classes.jar and libs/*.jar go into CLASSES_DIR; res/ is copied to
 *   WORK_DIR/res/NAME with the fixes aapt v1 needs (see sanitize); R.txt is kept as WORK_DIR/rtxt/NAME.txt.
 *   WORK_DIR/libs.tsv lists "package, name, res dir" in AAR order.
 *
 * aapt AAPT FRAMEWORK_APK MANIFEST APP_RES_DIRS WORK_DIR GEN_DIR APK_OUT [--no-r PKG[:PKG]]
 *      [--pin ROOT] [--r-packages SRC_DIR] [-- extra aapt args]
 *   Links the app's res dirs (colon-separated; first wins) and every library res dir into APK_OUT
 *   (resources.arsc + binary manifest) and writes R.java into GEN_DIR: the app package with every symbol, and
 *   each library package with the symbols of its own R.txt, at the app's final ids (what AGP does).
 *   --pin: a public.xml made from the first commit's hand-written R files keeps their ids (see pin).
 *   --r-packages: every R package that the sources in SRC_DIR use gets the app's full R too.
 *   Skipped when none of its inputs changed since the last run.
 *
 * select ROOT OUT_DIR
 *   Copies into OUT_DIR the sources to compile: the first-commit files (build/first-commit-sources.txt) that
 *   build/include/*.txt name, and every file under src/main/java that the first commit did not have.
 */
public class AarTool {
    public static void main(String[] a) throws Exception {
        switch (a[0]) {
            case "unpack":
                unpack(Path.of(a[1]), Path.of(a[2]), Path.of(a[3]), a[4], Integer.parseInt(a[5]));
                break;
            case "select":
                select(Path.of(a[1]), Path.of(a[2]));
                break;
            case "aapt":
                aapt(a[1], a[2], Path.of(a[3]), a[4], Path.of(a[5]), Path.of(a[6]), Path.of(a[7]), Arrays.copyOfRange(a, 8, a.length));
                break;
            default:
                throw new IllegalArgumentException(a[0]);
        }
    }

    static void log(String s) { System.out.println("[AarTool] " + s); }

    // ---------------------------------------------------------------- unpack

    static void unpack(Path aarDir, Path classesDir, Path work, String frameworkApk, int maxApi) throws Exception {
        List<Path> aars;
        try (Stream<Path> s = Files.list(aarDir)) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        StringBuilder stampText = new StringBuilder("v2 maxApi=" + maxApi + "\n");
        for (Path p : aars) stampText.append(p.getFileName()).append(' ').append(Files.size(p)).append('\n');
        Path stamp = work.resolve("stamp.txt");
        if (Files.exists(stamp) && Files.readString(stamp).equals(stampText.toString()) && Files.isDirectory(classesDir)) {
            log(aars.size() + " AARs up to date");
            return;
        }
        long t0 = System.nanoTime();
        deleteTree(work);
        deleteTree(classesDir);   // holds nothing but AAR classes: start afresh when the AAR set changes
        Files.createDirectories(work.resolve("rtxt"));
        Files.createDirectories(classesDir);
        Set<String> frameworkAttrs = frameworkNames(frameworkApk, "attr");
        List<String> libs = new ArrayList<>();
        Map<String, String> kotlinModules = new HashMap<>();
        int classes = 0;
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path res = work.resolve("res").resolve(name);
            String pkg = null;
            boolean hasR = false, hasRes = false;
            try (ZipFile zf = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zf.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (ZipInputStream in = new ZipInputStream(zf.getInputStream(e))) {
                            for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                                if (c.isDirectory() || c.getName().equals("META-INF/MANIFEST.MF")) continue;
                                String entry = c.getName();
                                if (entry.endsWith(".kotlin_module")) {
                                    String prev = kotlinModules.put(entry, name);
                                    // two AARs named alike (androidx.core's core and another core) ship one module
                                    // file name: keep both, as kotlinc reads every META-INF/*.kotlin_module
                                    if (prev != null) entry = entry.replaceFirst("\\.kotlin_module$", "_" + name + ".kotlin_module");
                                } else if (entry.endsWith(".class") && Files.exists(classesDir.resolve(entry))) {
                                    log("WARNING: " + entry + " is in two AARs (kept the one of " + name + ")");
                                }
                                Path out = safe(classesDir, entry);
                                Files.createDirectories(out.getParent());
                                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                                if (c.getName().endsWith(".class")) classes++;
                            }
                        }
                    } else if (n.startsWith("res/")) {
                        String rel = n.substring(4);
                        if (tooNew(rel, maxApi)) { count("res/*-vNN/ with NN > " + maxApi + " left out (files)"); continue; }
                        Path out = safe(res, rel);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zf.getInputStream(e)) {
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                        hasRes = true;
                    } else if (n.equals("AndroidManifest.xml")) {
                        pkg = manifestPackage(new String(zf.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                    } else if (n.equals("R.txt") && e.getSize() != 0) {
                        try (InputStream in = zf.getInputStream(e)) {
                            Files.copy(in, work.resolve("rtxt").resolve(name + ".txt"));
                        }
                        hasR = true;
                    }
                }
            }
            libs.add(String.join("\t", pkg == null ? "-" : pkg, hasR ? name : "-", hasRes ? res.toAbsolutePath().toString() : "-"));
        }
        Set<String> removed = new TreeSet<>();
        int fixed = sanitize(work.resolve("res"), frameworkAttrs, removed);
        Files.write(work.resolve("libs.tsv"), libs);
        Files.write(work.resolve("removed-styleable-attrs.txt"), removed);
        Files.writeString(stamp, stampText.toString());
        FIXES.forEach((k, v) -> log("  fix: " + k + " x" + v));
        log(String.format("%d AARs: %d classes, %d XML files fixed for aapt, %.1f s", aars.size(), classes, fixed,
                (System.nanoTime() - t0) / 1e9));
    }

    static String manifestPackage(String manifest) {
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(manifest);
        return m.find() ? m.group(1) : null;
    }

    /** res/values-v31/..., res/drawable-night-v33/... : qualifiers above the framework aapt links against. */
    static boolean tooNew(String rel, int maxApi) {
        Matcher m = Pattern.compile("^[^/]*-v(\\d+)/").matcher(rel);
        return m.find() && Integer.parseInt(m.group(1)) > maxApi;
    }

    static Path safe(Path dir, String name) throws IOException {
        Path p = dir.resolve(name).normalize();
        if (!p.startsWith(dir.normalize())) throw new IOException("bad entry " + name);
        return p;
    }

    static Set<String> frameworkNames(String apk, String type) throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", apk).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("aapt dump resources " + apk + " failed:\n" + out);
        Set<String> names = new HashSet<>();
        Matcher m = Pattern.compile(" android:" + type + "/([A-Za-z0-9_.]+):").matcher(out);
        while (m.find()) names.add(m.group(1));
        if (names.size() < 100) throw new IOException("no framework " + type + "s found in " + apk);
        return names;
    }

    // ------------------------------------------------------------- sanitize

    static final Map<String, Integer> FIXES = new TreeMap<>();

    static void count(String what) { FIXES.merge(what, 1, Integer::sum); }

    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>");
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable\\s+name=\"([^\"]+)\"[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    static final Pattern ANDROID_ATTR_DECL = Pattern.compile("<attr\\b([^>]*?)\\bname=\"android:([A-Za-z0-9_]+)\"([^>]*?)(/>|>.*?</attr>)", Pattern.DOTALL);
    static final Pattern ANDROID_ITEM = Pattern.compile("<item\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*?(/>|>.*?</item>)", Pattern.DOTALL);
    static final Pattern ANDROID_XML_ATTR = Pattern.compile("\\s+android:([A-Za-z0-9_]+)\\s*=\\s*\"[^\"]*\"");

    /**
     * Rewrites, in place, what aapt v1 (linking against the API-29 framework) rejects but aapt2 accepts.
     * Styleable attrs removed for lack of a framework attr go to {@code removed} as "Styleable\tattr", so
     * that the R classes can get them back (their ids come from the libraries' R.txt). Returns files changed.
     */
    static int sanitize(Path resRoot, Set<String> fwAttrs, Set<String> removed) throws IOException {
        List<Path> xml;
        try (Stream<Path> s = Files.walk(resRoot)) {
            xml = s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
        }
        // <macro name="m">value</macro>: aapt2 inlines @macro/m at compile time; collect them all first
        Map<String, String> macros = new HashMap<>();
        for (Path p : xml) {
            if (!p.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = MACRO.matcher(Files.readString(p));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        int changed = 0;
        for (Path p : xml) {
            String t = Files.readString(p), o = t;
            if (p.getParent().getFileName().toString().startsWith("values")) {
                t = replace(MACRO, t, mm -> { count("<macro> definition removed"); return ""; });
                // <id name="x"/> is aapt2 shorthand for <item type="id" name="x"/>
                t = replace(ID_TAG, t, im -> {
                    count("<id name=x/> -> <item type=\"id\" name=x/>");
                    return "<item type=\"id\" name=\"" + im.group(1) + "\"/>";
                });
                // a fraction needs <item type="dimen">, not <dimen>
                t = replace(FRACTION_DIMEN, t, fm -> {
                    count("<dimen>N%</dimen> -> <item type=\"dimen\">N%</item>");
                    return "<item name=\"" + fm.group(1) + "\" type=\"dimen\">" + fm.group(2) + "</item>";
                });
                // declare-styleable: android:X unknown to the framework (lStar, API 31) goes; a known one loses
                // its format (aapt v1: 'Attribute "android:X" has already been defined'); duplicates go
                t = replace(STYLEABLE, t, sm -> {
                    Set<String> seen = new HashSet<>();
                    String body = replace(ANDROID_ATTR_DECL, sm.group(3), am -> {
                        String n = am.group(2);
                        if (!fwAttrs.contains(n)) {
                            count("styleable attr android:" + n + " removed (not in the framework; put back in R)");
                            removed.add(sm.group(2) + "\t" + n);
                            return "";
                        }
                        if (!seen.add(n)) { count("duplicate styleable attr removed"); return ""; }
                        if (!am.group().matches("<attr\\s+name=\"android:" + n + "\"\\s*/>")) count("format dropped from styleable attr android:*");
                        return "<attr name=\"android:" + n + "\"/>";
                    });
                    return sm.group(1) + body + sm.group(4);
                });
                // style items for framework attributes this framework lacks
                t = replace(ANDROID_ITEM, t, im -> {
                    if (fwAttrs.contains(im.group(1))) return im.group();
                    count("style item android:" + im.group(1) + " removed (not in the framework)");
                    return "";
                });
            } else {
                // android:X="..." in layouts, drawables, colors ... when the framework lacks X
                t = replace(ANDROID_XML_ATTR, t, xm -> {
                    if (fwAttrs.contains(xm.group(1))) return xm.group();
                    count("XML attribute android:" + xm.group(1) + " removed (not in the framework)");
                    return "";
                });
                // a forward reference to an id declared later in the same file: aapt v1 wants "@+id/"
                if (t.contains("\"@id/")) {
                    count("\"@id/ -> \"@+id/ (files)");
                    t = t.replace("\"@id/", "\"@+id/");
                }
            }
            for (int i = 0; i < 10 && t.contains("@macro/"); i++) {
                t = replace(MACRO_REF, t, mm -> {
                    String v = macros.get(mm.group(1));
                    if (v == null) throw new IllegalStateException("undefined macro " + mm.group() + " in " + p);
                    count("@macro/ reference inlined");
                    return v;
                });
            }
            if (!t.equals(o)) {
                Files.writeString(p, t);
                changed++;
            }
        }
        return changed;
    }

    interface Fn { String apply(Matcher m); }

    static String replace(Pattern p, String s, Fn f) {
        Matcher m = p.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m)));
        m.appendTail(sb);
        return sb.toString();
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }

    // ------------------------------------------------------------------ aapt

    static void aapt(String aapt, String frameworkApk, Path manifest, String appRes, Path work, Path gen, Path apk,
                     String[] rest) throws Exception {
        long t0 = System.nanoTime();
        Set<String> noR = new HashSet<>();
        List<String> extra = new ArrayList<>();
        Path pinRoot = null, rSources = null;
        for (int i = 0; i < rest.length; i++) {
            if (rest[i].equals("--no-r")) noR.addAll(Arrays.asList(rest[++i].split(":")));
            else if (rest[i].equals("--pin")) pinRoot = Path.of(rest[++i]);
            else if (rest[i].equals("--r-packages")) rSources = Path.of(rest[++i]);
            else if (rest[i].equals("--")) { extra.addAll(Arrays.asList(rest).subList(i + 1, rest.length)); break; }
            else throw new IllegalArgumentException(rest[i]);
        }
        Path scratch = gen.toAbsolutePath().getParent().resolve(gen.getFileName() + "-aapt");
        List<String[]> libs = Files.readAllLines(work.resolve("libs.tsv")).stream().map(l -> l.split("\t")).collect(Collectors.toList());
        Set<String> rPackages = rSources == null ? new TreeSet<>() : rPackages(rSources);
        // skip the whole step when nothing it reads has changed
        StringBuilder stamp = new StringBuilder("v3 ").append(String.join(" ", rest)).append('\n').append(rPackages).append('\n');
        List<Path> inputs = new ArrayList<>(List.of(manifest, work.resolve("libs.tsv"), Path.of(frameworkApk)));
        for (String r : appRes.split(":")) if (!r.isEmpty()) inputs.add(Path.of(r));
        // the assets handed on to aapt (-A) count too
        for (int i = 0; i + 1 < extra.size(); i++) if (extra.get(i).equals("-A")) inputs.add(Path.of(extra.get(i + 1)));
        for (Path in : inputs) {
            if (!Files.exists(in)) continue;
            try (Stream<Path> s = Files.walk(in)) {
                for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()))
                    stamp.append(f).append(' ').append(Files.size(f)).append(' ').append(Files.getLastModifiedTime(f).toMillis()).append('\n');
            }
        }
        Path stampFile = scratch.resolve("stamp.txt");
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp.toString()) && Files.exists(apk) && Files.isDirectory(gen)) {
            log("resources up to date");
            return;
        }
        deleteTree(scratch);
        deleteTree(gen);
        Files.createDirectories(scratch.resolve("java"));
        Files.createDirectories(gen);
        Files.createDirectories(apk.toAbsolutePath().getParent());
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkApk, "-F", apk.toString(),
                "-J", scratch.resolve("java").toString(), "--output-text-symbols", scratch.toString()));
        List<String> resDirs = new ArrayList<>();
        for (String r : appRes.split(":")) if (!r.isEmpty() && Files.isDirectory(Path.of(r))) resDirs.addAll(List.of("-S", r));
        for (String[] l : libs) if (!l[2].equals("-")) resDirs.addAll(List.of("-S", l[2]));
        if (pinRoot != null) {
            // first pass: which names are defined at all (a pinned name with no resource is an error)
            List<String> first = new ArrayList<>(cmd);
            first.addAll(resDirs);
            first.addAll(extra);
            runAapt(first, scratch);
            Path pub = scratch.resolve("public-res/values/public.xml");
            Files.createDirectories(pub.getParent());
            StringBuilder ids = new StringBuilder("<resources>\n");
            Files.writeString(pub, pin(pinRoot, Symbols.read(scratch.resolve("R.txt")), ids));
            // aapt v1 counts an id made by "@+id/x" in a layout as not defined for <public>: define it here
            Files.writeString(pub.resolveSibling("ids.xml"), ids.append("</resources>\n").toString());
            cmd.addAll(List.of("-S", pub.getParent().getParent().toString()));
        }
        cmd.addAll(resDirs);
        cmd.addAll(extra);
        runAapt(cmd, scratch);
        double aaptSeconds = (System.nanoTime() - t0) / 1e9;

        // the linked symbols, with styleable attrs that had to be taken out for aapt put back
        Symbols app = Symbols.read(scratch.resolve("R.txt"));
        Map<String, Integer> androidAttrIds = new HashMap<>();
        Map<String, Symbols> libSymbols = new LinkedHashMap<>();
        for (String[] l : libs) {
            if (l[1].equals("-")) continue;
            Symbols s = Symbols.read(work.resolve("rtxt").resolve(l[1] + ".txt"));
            s.collectAndroidAttrIds(androidAttrIds);
            libSymbols.merge(l[0], s, Symbols::union);
        }
        for (String line : Files.readAllLines(work.resolve("removed-styleable-attrs.txt"))) {
            if (line.isBlank()) continue;
            String[] sa = line.split("\t");
            Integer id = androidAttrIds.get(sa[1]);
            if (id == null) throw new IOException("no id for android:" + sa[1] + " in any library R.txt");
            app.addStyleableAttr(sa[0], "android_" + sa[1], id);
        }
        String appPkg = manifestPackage(Files.readString(manifest));
        int files = 0;
        List<String> missing = new ArrayList<>();
        rPackages.add(appPkg);
        for (String pkg : rPackages) {
            if (!noR.contains(pkg)) { app.writeJava(gen, pkg, null, missing); files++; }
        }
        for (Map.Entry<String, Symbols> e : libSymbols.entrySet()) {
            if (noR.contains(e.getKey()) || rPackages.contains(e.getKey())) continue;
            app.writeJava(gen, e.getKey(), e.getValue(), missing);
            files++;
        }
        if (!missing.isEmpty()) {
            // stale names in a library's R.txt (resources its older dependencies had), or resources that exist only
            // in the left-out -vNN dirs: the fields exist (no NoSuchFieldError), but with id 0
            Files.write(scratch.resolve("missing-symbols.txt"), missing);
            log(missing.size() + " library R symbols have no resource and get id 0; list in " + scratch.resolve("missing-symbols.txt"));
        }
        log(String.format("aapt %.1f s; %s; %d R classes (%d symbols in %s), %.1f s in all", aaptSeconds, apk, files,
                app.size(), appPkg, (System.nanoTime() - t0) / 1e9));
        Files.writeString(stampFile, stamp.toString());
    }

    static void runAapt(List<String> cmd, Path scratch) throws Exception {
        Files.write(scratch.resolve("aapt.cmd"), List.of(String.join(" ", cmd)));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println(out);
            throw new IOException("aapt failed (" + rc + "); its command line is in " + scratch.resolve("aapt.cmd"));
        }
        if (!out.isBlank()) System.out.println(out.strip());
    }

    // ------------------------------------------------------------------ pin

    static final Pattern R_FILE = Pattern.compile("(^|/)R(\\$([a-z]+))?(\\.\\d+)?\\.java$");
    static final Pattern R_CLASS = Pattern.compile("\\bclass\\s+([a-z]+)\\b");
    static final Pattern R_CONST = Pattern.compile("\\bint\\s+(\\w+)\\s*=\\s*(-?\\w+)\\s*;");

    /**
     * public.xml for the ids of the first commit's hand-written R files (R.java, R$type.java, R$type.N.java):
     * each type keeps the type byte that most of its ids have; only names that aapt defines (R.txt of a first
     * pass) are pinned; attr cannot be (aapt v1 puts attr at type 0x01), nor any type whose byte is 0x01.
     */
    static String pin(Path root, Symbols defined, StringBuilder idItems) throws IOException {
        Map<String, Map<String, Integer>> ids = new TreeMap<>();   // type -> name -> id
        Map<String, Map<Integer, Integer>> typeBytes = new HashMap<>();   // type -> type byte -> count
        for (String f : Files.readAllLines(root.resolve("build/first-commit-sources.txt"))) {
            Matcher fm = R_FILE.matcher(f);
            if (!fm.find()) continue;
            String type = fm.group(3);
            for (String line : Files.readAllLines(root.resolve(f))) {
                Matcher cm = R_CLASS.matcher(line);
                if (fm.group(2) == null && cm.find()) type = cm.group(1);
                Matcher km = R_CONST.matcher(line);
                if (type == null || !km.find()) continue;
                int id = Integer.decode(km.group(2));
                ids.computeIfAbsent(type, k -> new TreeMap<>()).putIfAbsent(km.group(1), id);
                typeBytes.computeIfAbsent(type, k -> new HashMap<>()).merge((id >> 16) & 0xff, 1, Integer::sum);
            }
        }
        StringBuilder sb = new StringBuilder("<resources>\n  <!-- Generated by build/tools/AarTool.java from the first commit's R files. -->\n");
        Map<Integer, String> taken = new HashMap<>();
        int pinned = 0, undefined = 0;
        for (Map.Entry<String, Map<String, Integer>> t : ids.entrySet()) {
            int tb = typeBytes.get(t.getKey()).entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey();
            if (t.getKey().equals("attr") || tb == 0x01) { log("  pin: type " + t.getKey() + " left to aapt (aapt v1 keeps 0x01 for attr)"); continue; }
            Map<String, String> have = defined.byType.getOrDefault(t.getKey(), Map.of());
            for (Map.Entry<String, Integer> e : t.getValue().entrySet()) {
                if (!have.containsKey(e.getKey())) { undefined++; continue; }
                int id = (e.getValue() & 0xff00ffff) | (tb << 16);
                if (taken.putIfAbsent(id, t.getKey() + "/" + e.getKey()) != null) continue;
                if (t.getKey().equals("id")) idItems.append("  <item type=\"id\" name=\"").append(e.getKey()).append("\"/>\n");
                sb.append("  <public type=\"").append(t.getKey()).append("\" name=\"").append(e.getKey())
                        .append("\" id=\"").append(String.format("0x%08x", id)).append("\"/>\n");
                pinned++;
            }
        }
        log("pin: " + pinned + " ids kept from the first commit's R files; " + undefined + " names there have no resource yet");
        return sb.append("</resources>\n").toString();
    }

    static final Pattern R_IMPORT = Pattern.compile("^import\\s+((?:[a-z_][\\w]*\\.)+)R\\b", Pattern.MULTILINE);
    static final Pattern R_QUALIFIED = Pattern.compile("\\b((?:[a-z_][\\w]*\\.)+)R\\.[a-z]+\\.");
    static final Pattern R_BARE = Pattern.compile("(?<![\\w.])R\\.[a-z]+\\.");
    static final Pattern PACKAGE = Pattern.compile("^package\\s+([\\w.]+)", Pattern.MULTILINE);

    /** The R packages that the sources use: imported, fully qualified, or (bare R without an import) their own. */
    static Set<String> rPackages(Path src) throws IOException {
        Set<String> out = new TreeSet<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(src)) {
            files = s.filter(p -> p.toString().endsWith(".kt") || p.toString().endsWith(".java")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String t = Files.readString(f);
            boolean imported = false;
            Matcher m = R_IMPORT.matcher(t);
            while (m.find()) { out.add(m.group(1).substring(0, m.group(1).length() - 1)); imported = true; }
            m = R_QUALIFIED.matcher(t);
            while (m.find()) out.add(m.group(1).substring(0, m.group(1).length() - 1));
            if (!imported && R_BARE.matcher(t).find()) {
                Matcher pm = PACKAGE.matcher(t);
                if (pm.find()) out.add(pm.group(1));
            }
        }
        out.remove("android");
        return out;
    }

    // --------------------------------------------------------------- select

    static void select(Path root, Path out) throws IOException {
        Path src = root.resolve("src/main/java");
        Set<String> first = new HashSet<>(Files.readAllLines(root.resolve("build/first-commit-sources.txt")));
        Map<String, String> listed = new TreeMap<>();   // path -> list
        List<Path> lists;
        try (Stream<Path> s = Files.list(root.resolve("build/include"))) {
            lists = s.filter(p -> p.toString().endsWith(".txt")).sorted().collect(Collectors.toList());
        }
        StringBuilder perList = new StringBuilder();
        for (Path l : lists) {
            int n = 0;
            for (String line : Files.readAllLines(l)) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (!first.contains(line)) throw new IOException(l + ": " + line + " is not a first-commit source file");
                if (!Files.exists(root.resolve(line))) throw new IOException(l + ": " + line + " does not exist");
                String prev = listed.put(line, l.getFileName().toString());
                if (prev != null) throw new IOException(line + " is listed twice: in " + prev + " and " + l.getFileName());
                n++;
            }
            perList.append(' ').append(l.getFileName().toString().replace(".txt", "")).append('=').append(n);
        }
        Set<String> selected = new TreeSet<>();
        int added = 0;
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = root.relativize(p).toString().replace('\\', '/');
                if (!rel.endsWith(".kt") && !rel.endsWith(".java")) continue;
                if (first.contains(rel) ? listed.containsKey(rel) : ++added > 0) selected.add(src.relativize(p).toString());
            }
        }
        // copy what changed, drop what is no longer selected
        Files.createDirectories(out);
        List<Path> stale;
        try (Stream<Path> s = Files.walk(out)) {
            stale = s.filter(Files::isRegularFile).filter(p -> !selected.contains(out.relativize(p).toString())).collect(Collectors.toList());
        }
        for (Path p : stale) Files.delete(p);
        for (String rel : selected) {
            Path from = src.resolve(rel), to = out.resolve(rel);
            if (Files.exists(to) && Files.size(to) == Files.size(from)
                    && Files.getLastModifiedTime(to).equals(Files.getLastModifiedTime(from))) continue;
            Files.createDirectories(to.getParent());
            Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
        log(listed.size() + " of " + first.size() + " first-commit source files are in the build (" + perList.toString().strip()
                + "), with " + added + " added files");
    }

    /** The symbols of an R.txt ("int TYPE NAME 0x7f..." and "int[] styleable NAME { ... }"), in order. */
    static class Symbols {
        final Map<String, Map<String, String>> byType = new LinkedHashMap<>();   // type -> name -> value text
        final Map<String, String> owner = new HashMap<>();   // styleable index field -> its styleable

        static Symbols read(Path rtxt) throws IOException {
            Symbols s = new Symbols();
            String styleable = null;
            for (String line : Files.readAllLines(rtxt)) {
                line = line.strip();
                if (line.isEmpty()) continue;
                String[] f = line.split(" ", 4);
                s.byType.computeIfAbsent(f[1], k -> new LinkedHashMap<>()).put(f[2], f[3]);
                if (f[0].equals("int[]")) styleable = f[2];
                else if (f[1].equals("styleable")) s.owner.put(f[2], styleable);   // R.txt lists them after their array
            }
            return s;
        }

        Symbols union(Symbols o) {
            o.byType.forEach((t, m) -> byType.computeIfAbsent(t, k -> new LinkedHashMap<>()).putAll(m));
            owner.putAll(o.owner);
            return this;
        }

        int size() { return byType.values().stream().mapToInt(Map::size).sum(); }

        static int[] ids(String v) {
            String in = v.replaceAll("[{}\\s]", "");
            return in.isEmpty() ? new int[0] : Arrays.stream(in.split(",")).mapToInt(x -> Integer.decode(x)).toArray();
        }

        /** From a library's R.txt: the ids of android:X attrs of its styleables (e.g. android:lStar 0x1010647). */
        void collectAndroidAttrIds(Map<String, Integer> out) {
            Map<String, String> st = byType.getOrDefault("styleable", Map.of());
            for (Map.Entry<String, String> e : st.entrySet()) {
                if (!e.getValue().startsWith("{")) continue;
                int[] arr = ids(e.getValue());
                String prefix = e.getKey() + "_android_";
                for (Map.Entry<String, String> f : st.entrySet()) {
                    if (f.getKey().startsWith(prefix) && e.getKey().equals(owner.get(f.getKey()))) {
                        int i = Integer.decode(f.getValue());
                        if (i < arr.length && arr[i] != 0) out.put(f.getKey().substring(prefix.length()), arr[i]);
                    }
                }
            }
        }

        /** Puts attr (id) into styleable's array at its sorted place and renumbers the styleable's indexes. */
        void addStyleableAttr(String styleable, String attrField, int id) {
            Map<String, String> st = byType.get("styleable");
            if (st == null || !st.containsKey(styleable)) return;
            int[] arr = ids(st.get(styleable));
            // index -> field name, for this styleable (R.txt keeps them as NAME_attr INDEX)
            String[] names = new String[arr.length];
            for (Map.Entry<String, String> f : st.entrySet()) {
                if (styleable.equals(owner.get(f.getKey()))) {
                    int i = Integer.decode(f.getValue());
                    if (i < arr.length) names[i] = f.getKey().substring(styleable.length() + 1);
                }
            }
            List<Object[]> entries = new ArrayList<>();
            for (int i = 0; i < arr.length; i++) entries.add(new Object[]{arr[i], names[i]});
            entries.add(new Object[]{id, attrField});
            entries.sort(Comparator.comparingLong(x -> Integer.toUnsignedLong((Integer) x[0])));
            StringBuilder sb = new StringBuilder("{ ");
            for (int i = 0; i < entries.size(); i++) {
                sb.append(i == 0 ? "" : ", ").append(String.format("0x%08x", (Integer) entries.get(i)[0]));
                if (entries.get(i)[1] == null) continue;
                st.put(styleable + "_" + entries.get(i)[1], Integer.toString(i));
                owner.put(styleable + "_" + entries.get(i)[1], styleable);
            }
            st.put(styleable, sb.append(" }").toString());
        }

        /** R.java for pkg: every symbol of this table, or (only != null) those named in only. */
        void writeJava(Path gen, String pkg, Symbols only, List<String> missing) throws IOException {
            StringBuilder sb = new StringBuilder("/* Generated by tools/AarTool.java from aapt's R.txt. */\npackage ")
                    .append(pkg).append(";\n\npublic final class R {\n    private R() {}\n");
            Map<String, Map<String, String>> types = only == null ? byType : only.byType;
            for (Map.Entry<String, Map<String, String>> t : types.entrySet()) {
                sb.append("\n    public static final class ").append(t.getKey()).append(" {\n        private ")
                        .append(t.getKey()).append("() {}\n");
                Map<String, String> have = byType.getOrDefault(t.getKey(), Map.of());
                for (Map.Entry<String, String> s : t.getValue().entrySet()) {
                    String v = have.get(s.getKey());
                    boolean array = s.getValue().startsWith("{");
                    if (v == null) {
                        missing.add(pkg + ".R." + t.getKey() + "." + s.getKey());
                        v = array ? "{ }" : "0";
                    }
                    sb.append("        public static final int").append(array ? "[] " : " ").append(s.getKey())
                            .append(" = ").append(v).append(";\n");
                }
                sb.append("    }\n");
            }
            sb.append("}\n");
            Path dir = gen.resolve(pkg.replace('.', '/'));
            Files.createDirectories(dir);
            Files.writeString(dir.resolve("R.java"), sb.toString());
        }
    }
}
