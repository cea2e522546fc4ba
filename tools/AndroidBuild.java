/*
 * Drives an Android resource build from plain Java. main reads the two classpath lists, unpacks
 * every AAR through unpack and unzip, and patches the main libraries' resources with fixResources.
 * It then runs aapt once over the app's and libraries' res folders, loosens the generated app R so
 * its nested classes can be extended, and writes a forwarding R for every other library package.
 * Both list files must already exist in the build directory, and files left in it by earlier runs
 * are overwritten, not removed.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven at generate-sources (there is no Android Gradle plugin here).
 * It unpacks the AARs named in aar-main.txt / aar-test.txt (written by dependency:build-classpath):
 * their classes go into classes / test-classes, their resources are rewritten where Debian's aapt v1
 * rejects them, and one aapt run links the app's and the libraries' resources into the R classes
 * and resources.ap_ (which Robolectric loads). Each library package gets a small R whose nested
 * classes extend the app's, so library code finds its ids.
 *
 * Usage: java AndroidBuild.java <project dir> <build dir> <framework-res.apk>
 */
public class AndroidBuild {
    static final String APP_PACKAGE = "com.lanvenix.cmthainationcardreader";

    public static void main(String[] args) throws Exception {
        Path project = Paths.get(args[0]);
        Path build = Paths.get(args[1]);
        Path frameworkRes = Paths.get(args[2]);
        List<String> mainAars = readList(build.resolve("aar-main.txt"));
        List<String> testAars = readList(build.resolve("aar-test.txt"));
        // A test classpath also lists the main AARs. Dropping them keeps each main library in
        // classes only: lists {a,b} and {a,b,c} leave just c for test-classes.
        testAars.removeAll(mainAars);

        Path unpacked = build.resolve("aars");
        List<String> resDirs = new ArrayList<>();
        // A sorted set, so two AARs that declare the same package yield one forwarding R, written
        // in a stable order.
        Set<String> packages = new TreeSet<>();
        for (String aar : mainAars) {
            Path dir = unpack(Paths.get(aar), unpacked, build.resolve("classes"));
            if (Files.isDirectory(dir.resolve("res"))) {
                fixResources(dir.resolve("res"));
                resDirs.add(dir.resolve("res").toString());
            }
            String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
            // Only the first package attribute counts, and a manifest without one adds no
            // forwarding R.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (m.find()) packages.add(m.group(1));
        }
        for (String aar : testAars) {
            unpack(Paths.get(aar), unpacked, build.resolve("test-classes"));
        }

        Path gen = build.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m makes aapt put R.java in package folders under -J. --auto-add-overlay lets the later
        // -S folders add resources the first lacks. The app's res comes first, and aapt v1 lets
        // the leftmost folder win a clash, so the app overrides libraries.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes.toString(), "--min-sdk-version", "23", "--target-sdk-version", "34",
                "-S", project.resolve("src/main/res").toString()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        if (Files.isDirectory(project.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(project.resolve("src/main/assets").toString());
        }
        cmd.addAll(List.of("-J", gen.toString(), "-F", build.resolve("resources.ap_").toString()));
        // inheritIO shows aapt's errors in the Maven log, and any nonzero exit stops the build
        // before R files are touched.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path appR = gen.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        // aapt declares the nested classes final; making them plain static lets the library R
        // classes below extend them.
        String r = Files.readString(appR).replace("public static final class", "public static class");
        Files.writeString(appR, r);
        List<String> types = new ArrayList<>();
        // Only nested types match, because the top-level class is declared "public final class R".
        Matcher t = Pattern.compile("public static class (\\w+)").matcher(r);
        while (t.find()) types.add(t.group(1));
        // Without this, the app's own R.java would be overwritten by a forwarding class that
        // extends itself.
        packages.remove(APP_PACKAGE);
        for (String pkg : packages) {
            // For a package p and types [id, string], this writes R with "class id extends
            // <app>.R.id {}" and the same for string. A library class reading p.R.id.foo then
            // finds the field through the superclass and gets the app's value.
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String type : types) {
                sb.append("    public static class ").append(type).append(" extends ")
                        .append(APP_PACKAGE).append(".R.").append(type).append(" {}\n");
            }
            sb.append("}\n");
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString());
        }
    }

    static List<String> readList(Path file) throws IOException {
        String text = Files.readString(file).trim();
        if (text.isEmpty()) return new ArrayList<>();
        // The list is copied because the fixed-size list from Arrays.asList would throw on the
        // removeAll call in main.
        return new ArrayList<>(Arrays.asList(text.split(File.pathSeparator)));
    }

    /** Unzips an AAR into its own folder and its classes.jar and libs/*.jar into classesDir. */
    static Path unpack(Path aar, Path unpacked, Path classesDir) throws IOException {
        // Two AARs with the same file name unpack into the same folder, and the later one
        // overwrites the earlier.
        Path dir = unpacked.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
        unzip(Files.newInputStream(aar), dir);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                libs.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        // All jars share one classes folder, so a class path present in two jars keeps the copy
        // from the later jar.
        for (Path jar : jars) unzip(Files.newInputStream(jar), classesDir);
        return dir;
    }

    static void unzip(InputStream in, Path target) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Each jar carries a META-INF/MANIFEST.MF, so copying them would just overwrite
                // one another. Directory entries need no copy because createDirectories below
                // makes parents.
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Path out = target.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves target, such as "../x", is skipped rather
                // than written.
                if (!out.startsWith(target)) continue;
                Files.createDirectories(out.getParent());
                // Files.copy reads the ZipInputStream only up to the end of the current entry, so
                // the loop continues with the next one.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Rewrites what aapt v1 rejects in library resources. */
    static void fixResources(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> all = Files.walk(res)) {
            // Paths are collected first, so the walk's stream is closed before any file is
            // rewritten.
            files = all.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            // startsWith also matches qualified folders such as values-v21 or layout-land.
            String folder = f.getParent().getFileName().toString();
            String text = Files.readString(f, StandardCharsets.UTF_8);
            String fixed = text;
            if (folder.startsWith("values")) {
                // For example, <id name="x"/> becomes <item type="id" name="x"/>. <attr
                // format="color" name="android:foo" loses its format, whichever side of the name
                // it sits on.
                fixed = fixed.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", "<attr $1")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            } else if (folder.startsWith("layout")) {
                // "@id/x" becomes "@+id/x", so an id that is first referenced in a layout is
                // created there instead of needing an earlier declaration.
                fixed = fixed.replace("\"@id/", "\"@+id/");
            }
            // Unchanged files are not written, so their timestamps stay as they were.
            if (!fixed.equals(text)) Files.writeString(f, fixed, StandardCharsets.UTF_8);
        }
    }
}
