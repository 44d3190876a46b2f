/*
 * Works in one pass through main: each main AAR is unpacked, its jars go onto target/classes and
 * its res is rewritten, while two lists, resource folders and package names, build up for the
 * single aapt call at the end. Test AARs only add classes and feed neither list. The list helper
 * turns a missing folder into an empty listing and sorts entries, so absent inputs are skipped and
 * the -S order is the same on every run. A non-zero aapt exit throws, which fails the step.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step: unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their
 * classes on the class paths (main AARs into target/classes, test AARs into target/test-classes),
 * rewrites the three aapt2-only constructs of their resources, then runs Debian's aapt to make R
 * for the app and for each library package, and the resource apk that Robolectric reads.
 *
 * Arguments: project folder, build folder, framework-res.apk.
 */
public class PrepareAndroid {

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        Path unpacked = target.resolve("aar");
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (Path aar : list(target.resolve("aars/main"))) {
            // The AAR name without ".aar" names its folder, e.g. aars/main/core-1.0.aar unpacks
            // into aar/core-1.0.
            Path dir = unpacked.resolve(aar.getFileName().toString().replace(".aar", ""));
            unzip(Files.newInputStream(aar), dir);
            extractClasses(dir, target.resolve("classes"));
            Path res = dir.resolve("res");
            // False for a missing res folder and an empty one alike.
            boolean hasRes = list(res).size() > 0;
            if (hasRes) {
                fixResources(res);
                resDirs.add(res.toString());
            }
            Path rTxt = dir.resolve("R.txt");
            // Reads as hasRes || (R.txt exists and is non-empty), so a library with a non-empty
            // R.txt but no res still gets its package listed and an R class generated for it.
            if (hasRes || Files.exists(rTxt) && Files.size(rTxt) > 0) {
                String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
                // Only the first package attribute counts; a manifest without one adds nothing,
                // and a package already taken from an earlier AAR is not listed again.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find() && !packages.contains(m.group(1))) {
                    packages.add(m.group(1));
                }
            }
        }
        for (Path aar : list(target.resolve("aars/test"))) {
            Path dir = unpacked.resolve(aar.getFileName().toString().replace(".aar", ""));
            unzip(Files.newInputStream(aar), dir);
            extractClasses(dir, target.resolve("test-classes"));
        }

        Path gen = target.resolve("generated-sources/aapt");
        Files.createDirectories(gen);
        // -m writes R.java in package folders under -J, and --auto-add-overlay lets the later -S
        // folders add resources the app lacks; with the app's res first, aapt takes the app's
        // value for a name defined in several folders.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", args[2],
                "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        cmd.add("--extra-packages");
        // Two packages a.b and c.d give the argument a.b:c.d.
        cmd.add(String.join(":", packages));
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) {
            throw new IllegalStateException("aapt failed with exit code " + rc);
        }
    }

    private static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> s = Files.list(dir)) {
            return s.sorted().toList();
        }
    }

    private static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                // Entries whose normalized path leaves dir, such as ../x, are skipped, as is
                // everything under META-INF, so jar manifests never reach the classes folder.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir) || e.getName().startsWith("META-INF")) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Parents are made here because an archive need not list its folders;
                    // REPLACE_EXISTING lets a later jar overwrite a file of the same path, so
                    // among AARs the last in sorted order wins.
                    Files.createDirectories(out.getParent());
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** classes.jar and libs/*.jar of an unpacked AAR go into the given classes folder. */
    private static void extractClasses(Path aarDir, Path classes) throws IOException {
        List<Path> jars = new ArrayList<>();
        jars.add(aarDir.resolve("classes.jar"));
        jars.addAll(list(aarDir.resolve("libs")));
        for (Path jar : jars) {
            // classes.jar is added unchecked, so the existence test skips AARs without one; the
            // suffix test skips non-jar files in libs.
            if (Files.exists(jar) && jar.toString().endsWith(".jar")) {
                unzip(Files.newInputStream(jar), classes);
            }
        }
    }

    /** Rewrites what aapt2 accepts and Debian's aapt1 does not. */
    private static void fixResources(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).toList();
        }
        for (Path f : files) {
            String xml = Files.readString(f, StandardCharsets.UTF_8);
            String fixed;
            if (f.getParent().getFileName().toString().startsWith("values")) {
                // Three rewrites: <id name="x"/> becomes <item type="id" name="x"/>, and an <attr>
                // naming an android: attribute drops its format, whether format stands after or
                // before name; qualified folders such as values-v21 match too.
                fixed = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
            } else {
                // Elsewhere, as in layouts, "@id/x" becomes "@+id/x", so the reference declares
                // the id itself.
                fixed = xml.replace("\"@id/", "\"@+id/");
            }
            // Files needing no rewrite are never written.
            if (!fixed.equals(xml)) {
                Files.writeString(f, fixed, StandardCharsets.UTF_8);
            }
        }
    }
}
