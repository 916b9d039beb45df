/*
 * Turns AARs and app resources into what a plain JVM build needs. main reads key=value arguments,
 * unpacks each AAR into the work dir, copies their classes into libsDir and merges assets. It then
 * runs aapt2 compile and link, and finally writes the library R classes and the Robolectric
 * properties file. Work-dir state is reused across runs: each unpacked AAR keeps an .unpacked
 * stamp and each compiled library res keeps a zip under flat/, and both are redone only when
 * missing or older than their source. Link must run before writeLibraryRs, which reads the R.txt
 * that link writes, and any nonzero aapt2 exit aborts the run through run's RuntimeException.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Build helper run by Maven (exec-maven-plugin, phase generate-sources) as `java AndroidResources.java key=value...`.
 *  1. unpacks every AAR listed in allAars into work/NAME/ and extracts the
 *     classes.jar (+ libs/*.jar) of all of them into libsDir (= target/classes, so javac, kotlinc and surefire see them)
 *  2. runs Debian's aapt2 on the app's res + the res of every AAR in mainAars (as overlays): app R.java,
 *     binary resources (resources.ap_) and R.txt; then writes one R.java per library package holding the
 *     symbols of that library's own R.txt with the final ids
 *  3. writes com/android/tools/test_config.properties for Robolectric's binary resources mode.
 */
public class AndroidResources {
    public static void main(String[] argv) throws Exception {
        Map<String, String> a = new HashMap<>();
        // Each argument is split at its first '=', so "minSdk=21" gives key minSdk and value 21,
        // while "x=a=b" gives key x and value "a=b". The keys read below without getOrDefault have
        // no fallback, and Paths.get throws on a missing one.
        for (String s : argv) { int i = s.indexOf('='); a.put(s.substring(0, i), s.substring(i + 1)); }
        Path work = Paths.get(a.get("work"));
        Path libsDir = Paths.get(a.get("libsDir"));
        List<Path> mainAars = readList(Paths.get(a.get("mainAars")));
        List<Path> allAars = readList(Paths.get(a.get("allAars")));
        Path manifest = Paths.get(a.get("manifest")).toAbsolutePath();
        Path res = Paths.get(a.get("res")).toAbsolutePath();
        Path assets = Paths.get(a.get("assets")).toAbsolutePath();
        Path gen = Paths.get(a.get("gen"));
        Path apk = Paths.get(a.get("apk")).toAbsolutePath();
        String pkg = a.get("package");

        Files.createDirectories(work);
        List<Path> libRes = new ArrayList<>();         // AAR dirs with res/, highest priority first (Maven order)
        LinkedHashSet<String> packages = new LinkedHashSet<>();
        Map<String, Path> libRTxt = new LinkedHashMap<>();
        List<Path> assetDirs = new ArrayList<>();
        List<Path> jars = new ArrayList<>();
        for (Path aar : allAars) {
            // This membership test compares Path objects, and it matches because readList makes
            // both lists absolute.
            boolean main = mainAars.contains(aar);
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = work.resolve(name);
            unpackAar(aar, dir);
            // Jars are gathered for every AAR, sorted within each AAR, and kept in allAars order
            // across AARs. Because extractJars keeps the first copy of an entry name, a class in
            // an earlier AAR shadows the same class in a later one.
            try (var s = Files.walk(dir.resolve("jars"))) { s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add); }
            if (!main) continue;                       // test-only AARs (androidx.test:monitor...): classes only
            // libRes keeps allAars order, and the compile loop below walks it backwards.
            if (Files.isDirectory(dir.resolve("res"))) libRes.add(dir);
            if (Files.isDirectory(dir.resolve("assets"))) assetDirs.add(dir.resolve("assets"));
            Path m = dir.resolve("AndroidManifest.xml");
            if (Files.exists(m)) {
                String p = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(m.toFile())
                        .getDocumentElement().getAttribute("package");
                // packages.add runs only for a nonempty package that is not the app's own. It
                // returns false for a repeat, so the first AAR declaring a package claims it, and
                // a later AAR with the same package never gets its R.txt used.
                if (!p.isEmpty() && !p.equals(pkg) && packages.add(p) && Files.exists(dir.resolve("R.txt"))) libRTxt.put(p, dir.resolve("R.txt"));
            }
        }

        extractJars(jars, libsDir);

        // merged assets dir (app assets first, then libraries'); Robolectric reads it via android_merged_assets
        Path mergedAssets = work.resolve("merged-assets");
        // The merged dir is rebuilt on each run so that deleted source assets do not linger.
        // copyTree never overwrites, so app assets win over library assets, and earlier AARs win
        // over later ones.
        deleteTree(mergedAssets);
        Files.createDirectories(mergedAssets);
        List<Path> allAssets = new ArrayList<>();
        if (Files.isDirectory(assets)) allAssets.add(assets);
        allAssets.addAll(assetDirs);
        for (Path ad : allAssets) copyTree(ad, mergedAssets);

        Files.createDirectories(gen);
        Files.createDirectories(apk.getParent());
        Path rTxt = work.resolve("R.txt").toAbsolutePath();
        String aapt = "aapt2";
        // aapt2: compile each res dir to a zip of .flat files, then link them all as overlays
        // (lowest priority first, the app's own res last)
        Path flat = work.resolve("flat");
        Files.createDirectories(flat);
        List<String> overlays = new ArrayList<>();
        // aapt2 link lets a later -R override an earlier one. For libRes [A, B] the arguments
        // become -R B.zip -R A.zip -R app.zip, so A overrides B and the app overrides both.
        for (int i = libRes.size() - 1; i >= 0; i--) {
            Path dir = libRes.get(i), out = flat.resolve(dir.getFileName() + ".zip");
            // A library is recompiled only when its zip is missing or older than the AAR's
            // .unpacked stamp, which unpackAar recreates each time it re-extracts.
            if (!Files.exists(out) || Files.getLastModifiedTime(out).compareTo(Files.getLastModifiedTime(dir.resolve(".unpacked"))) < 0)
                run(List.of(aapt, "compile", "--dir", dir.resolve("res").toString(), "-o", out.toString()));
            overlays.add("-R"); overlays.add(out.toAbsolutePath().toString());
        }
        Path appFlat = flat.resolve("app.zip");
        // The app zip is always rebuilt because changes to the app's res are not tracked. Deleting
        // it first means that when the res dir is gone, no stale zip is linked.
        Files.deleteIfExists(appFlat);
        if (Files.isDirectory(res)) {
            run(List.of(aapt, "compile", "--dir", res.toString(), "-o", appFlat.toString()));
            overlays.add("-R"); overlays.add(appFlat.toAbsolutePath().toString());
        }
        // minSdk and targetSdk default to 21 and 29, but framework has no default and is passed to
        // -I as given.
        List<String> cmd = new ArrayList<>(List.of(aapt, "link", "--auto-add-overlay", "--no-version-vectors",
                "--min-sdk-version", a.getOrDefault("minSdk", "21"), "--target-sdk-version", a.getOrDefault("targetSdk", "29"),
                "--manifest", manifest.toString(), "-I", a.get("framework")));
        cmd.addAll(overlays);
        // --java writes the app's R.java under gen, and --output-text-symbols writes the R.txt
        // that writeLibraryRs reads next.
        cmd.addAll(List.of("-A", mergedAssets.toAbsolutePath().toString(),
                "--java", gen.toAbsolutePath().toString(), "-o", apk.toString(), "--output-text-symbols", rTxt.toString()));
        run(cmd);

        writeLibraryRs(rTxt, libRTxt, gen);

        Path cfg = Paths.get(a.get("testConfig"));
        Files.createDirectories(cfg.getParent());
        Properties p = new Properties();
        p.setProperty("android_merged_manifest", manifest.toString());
        p.setProperty("android_resource_apk", apk.toString());
        p.setProperty("android_merged_assets", mergedAssets.toAbsolutePath().toString());
        p.setProperty("android_custom_package", pkg);
        try (OutputStream o = Files.newOutputStream(cfg)) { p.store(o, "generated by AndroidResources.java"); }
        System.out.println("[android] " + allAars.size() + " AARs, " + packages.size() + " library R packages, apk " + apk.getFileName());
    }

    /** R.java for each library package with the library's own symbols (its R.txt), final values from the app's R.txt. */
    static void writeLibraryRs(Path appRTxt, Map<String, Path> libs, Path gen) throws IOException {
        // An R.txt line such as "int drawable icon 0x7f080001" becomes key "drawable icon" with
        // value 0x7f080001 and Java type int. The split limit of 4 keeps a styleable array value
        // "{ 0x1, 0x2 }" whole in f[3].
        Map<String, String> values = new HashMap<>();          // "type name" -> value ("0x7f.." or "{ ... }" or index)
        Map<String, String> javaTypes = new HashMap<>();
        for (String line : Files.readAllLines(appRTxt)) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            values.put(f[1] + " " + f[2], f[3]);
            javaTypes.put(f[1] + " " + f[2], f[0]);
        }
        int skipped = 0;
        for (Map.Entry<String, Path> lib : libs.entrySet()) {
            Map<String, StringBuilder> byType = new TreeMap<>();
            for (String line : Files.readAllLines(lib.getValue())) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                String key = f[1] + " " + f[2], v = values.get(key);
                // Library symbols missing from the app's final table are counted and left out, so
                // every constant that is written has a final id.
                if (v == null) { skipped++; continue; }         // e.g. a resource of an older version of a dependency
                String jt = javaTypes.get(key);
                // The Java type comes from the app's table, not the library's. For int[] the value
                // is prefixed, so "{ 0x1, 0x2 }" becomes "new int[] { 0x1, 0x2 }". byType is a
                // TreeMap, so the inner classes come out sorted by type name.
                byType.computeIfAbsent(f[1], t -> new StringBuilder())
                        .append("    public static final ").append(jt).append(' ').append(f[2]).append(" = ")
                        .append(jt.equals("int[]") ? "new int[] " + v : v).append(";\n");
            }
            StringBuilder src = new StringBuilder("/* generated from R.txt by AndroidResources.java */\npackage ")
                    .append(lib.getKey()).append(";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : byType.entrySet())
                src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
            src.append("}\n");
            // Package com.foo.bar is written to gen/com/foo/bar/R.java.
            Path out = gen.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, src);
        }
        if (skipped > 0) System.out.println("[android] " + skipped + " library R.txt symbols are not in the final resource table (left out)");
    }

    static List<Path> readList(Path f) throws IOException {
        List<Path> out = new ArrayList<>();
        // A missing or blank file yields an empty list. Entries are separated by
        // File.pathSeparator, which is ':' on Unix and ';' on Windows, and each entry is trimmed
        // and made absolute.
        String s = Files.exists(f) ? Files.readString(f).trim() : "";
        if (!s.isEmpty()) for (String e : s.split(File.pathSeparator)) out.add(Paths.get(e.trim()).toAbsolutePath());
        return out;
    }

    /** classes.jar, libs/*.jar -> dir/jars ; res/, assets/, AndroidManifest.xml, R.txt -> dir */
    static void unpackAar(Path aar, Path dir) throws IOException {
        Path stamp = dir.resolve(".unpacked");
        // The AAR is skipped when its stamp is at least as new as the file. Otherwise the whole
        // dir is deleted and re-extracted.
        if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0) return;
        deleteTree(dir);
        Files.createDirectories(dir.resolve("jars"));
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    // Jar names are flattened, so libs/foo.jar is stored as jars/libs_foo.jar.
                    Files.copy(zin, dir.resolve("jars").resolve(n.replace('/', '_')), StandardCopyOption.REPLACE_EXISTING);
                } else if (n.startsWith("res/") || n.startsWith("assets/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                    // safe rejects entries whose normalized path leaves dir.
                    Path t = safe(dir, n);
                    Files.createDirectories(t.getParent());
                    Files.copy(zin, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // The stamp is created only after every entry is copied, so an interrupted extraction has
        // no stamp and is redone on the next run.
        Files.createFile(stamp);
    }

    static void run(List<String> cmd) throws IOException, InterruptedException {
        // inheritIO sends aapt2's output to the build log. A failure message names the first two
        // arguments, as in "aapt2 link failed with exit code 1".
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) throw new RuntimeException(cmd.get(0) + " " + cmd.get(1) + " failed with exit code " + rc);
    }

    /** classes of every AAR into the class output dir (first entry wins) */
    static void extractJars(List<Path> jars, Path out) throws IOException {
        Set<String> seen = new HashSet<>();
        for (Path j : jars) {
            try (ZipInputStream jin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(j)))) {
                for (ZipEntry e; (e = jin.getNextEntry()) != null; ) {
                    String n = e.getName();
                    // Directory entries, jar manifests and module-info classes are skipped.
                    // seen.add returns false for a name already copied from an earlier jar, so the
                    // first copy wins. REPLACE_EXISTING overwrites only files left by previous
                    // builds.
                    if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class") || !seen.add(n)) continue;
                    Path t = safe(out, n);
                    Files.createDirectories(t.getParent());
                    Files.copy(jin, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static Path safe(Path root, String entry) {
        // For root /w, entry "a/../b" resolves to /w/b and is accepted, while "../x" resolves to
        // /x and throws. startsWith compares whole path components, so /wx does not count as being
        // under /w.
        Path t = root.resolve(entry).normalize();
        if (!t.startsWith(root.normalize())) throw new IllegalArgumentException("bad zip entry " + entry);
        return t;
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (var s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                // Existing targets are left as they are, so when several sources are copied into
                // one dir the first source wins.
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else if (!Files.exists(t)) Files.copy(p, t);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var s = Files.walk(p)) {
            // Reverse order puts every child path ahead of its parent, so files are removed before
            // their directories. The result of each delete is ignored.
            s.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete());
        }
    }
}
