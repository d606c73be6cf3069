/*
 * The main method builds one aapt2 link command step by step and runs it last. The stable-id file
 * is written from R.java while the command's first arguments are being built, so it exists before
 * aapt2 starts. Each AAR adds its package to the extra packages and, if it has a res folder, a
 * compiled zip passed with -R. The app's own compiled resources are added after all AAR zips.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step, run by Maven from the project folder as {@code java tools/LinkResources.java}:
 * unpacks the AARs that Maven copied to target/aar and target/test-aar, puts their classes into
 * target/classes and target/test-classes, and links their resources, src/main/res and
 * src/main/assets with Debian's aapt2 into target/app.ap_, the apk that Robolectric loads. The
 * ids that R.java gives are kept (--stable-ids); R classes are generated for the AAR packages only.
 */
public class LinkResources {
    /**
     * Given to aapt2 with -I so that references to android resources resolve.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Package written before every entry in stable-ids.txt.
     */
    static final String APP = "com.galrolor.volleyballscoreboard";

    public static void main(String[] args) throws Exception {
        Path target = Paths.get("target");
        Path compiled = Files.createDirectories(target.resolve("res"));
        // --custom-package sends the R class that aapt2 writes for the manifest's package into
        // androidx.core instead.
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-o", "target/app.ap_", "-I", FRAMEWORK,
                "--manifest", "src/main/AndroidManifest.xml", "--auto-add-overlay", "-A", "src/main/assets",
                "--stable-ids", stableIds(target).toString(),
                "--java", "target/generated-sources/aapt", "--custom-package", "androidx.core"));
        // Collects manifest package names, later joined for --extra-packages.
        List<String> packages = new ArrayList<>();
        for (Path aar : aars(target.resolve("aar"))) {
            Path dir = unpack(aar, target.resolve("classes"));
            String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
            // Takes the first package attribute found; an AAR without one gets no R class, but its
            // resources are still linked.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (m.find()) packages.add(m.group(1));
            if (Files.isDirectory(dir.resolve("res"))) {
                // The zip is named after the unpacked folder, so target/aar/foo.aar compiles to
                // target/res/foo.zip.
                Path zip = compiled.resolve(dir.getFileName() + ".zip");
                run("aapt2", "compile", "--dir", dir.resolve("res").toString(), "-o", zip.toString());
                link.addAll(List.of("-R", zip.toString()));
            }
        }
        // A test AAR that is also in target/aar is skipped, since its classes are already in
        // target/classes; test AAR resources are never linked.
        for (Path aar : aars(target.resolve("test-aar"))) {
            if (!Files.exists(target.resolve("aar").resolve(aar.getFileName()))) {
                unpack(aar, target.resolve("test-classes"));
            }
        }
        run("aapt2", "compile", "--dir", "src/main/res", "-o", compiled.resolve("app.zip").toString());
        // Packages are joined with colons, so "a" and "b" give "a:b".
        link.addAll(List.of("-R", compiled.resolve("app.zip").toString(), "--extra-packages", String.join(":", packages)));
        // aapt2 writes the R sources into this folder, so it must exist first.
        Files.createDirectories(target.resolve("generated-sources/aapt"));
        run(link.toArray(new String[0]));
    }

    /**
     * A missing folder gives an empty list; sorting fixes the order of the -R arguments across
     * runs.
     */
    static List<Path> aars(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
    }

    /** Unzips the AAR beside itself and its classes.jar and libs/*.jar into classes. */
    static Path unpack(Path aar, Path classes) throws IOException {
        // Drops a trailing .aar, so target/aar/foo.aar unpacks into target/aar/foo.
        Path dir = Paths.get(aar.toString().replaceAll("\\.aar$", ""));
        unzip(Files.newInputStream(aar), dir);
        // Every .jar anywhere in the unpacked tree goes into the same classes folder, and a later
        // jar overwrites files with the same name.
        try (Stream<Path> jars = Files.walk(dir)) {
            for (Path jar : jars.filter(p -> p.toString().endsWith(".jar")).toList()) {
                unzip(Files.newInputStream(jar), classes);
            }
        }
        return dir;
    }

    static void unzip(InputStream in, Path to) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Entries that would land outside the target folder are skipped, as are directory
                // entries (parents are created on demand) and META-INF.
                Path out = to.resolve(e.getName()).normalize();
                if (!out.startsWith(to) || e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Files.createDirectories(out.getParent());
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** One line per R.java field, "package:type/name = 0x7f...", R's '_' in style names read as '.'. */
    static Path stableIds(Path target) throws IOException {
        StringBuilder ids = new StringBuilder();
        // Holds the name of the most recent nested class, such as string or style, for the fields
        // that follow it.
        String type = null;
        Pattern clazz = Pattern.compile("static final class (\\w+)");
        Pattern field = Pattern.compile("static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+);");
        for (String line : Files.readAllLines(Paths.get("src/main/java/com/galrolor/volleyballscoreboard/R.java"))) {
            Matcher c = clazz.matcher(line), f = field.matcher(line);
            if (c.find()) type = c.group(1);
            else if (f.find()) {
                // aapt2 names styles with dots, so R's Theme_App is written as Theme.App.
                String name = type.equals("style") ? f.group(1).replace('_', '.') : f.group(1);
                ids.append(APP).append(':').append(type).append('/').append(name)
                        .append(" = ").append(f.group(2)).append('\n');
            }
        }
        // The returned path is what the link command passes to --stable-ids.
        return Files.writeString(target.resolve("stable-ids.txt"), ids.toString());
    }

    static void run(String... command) throws IOException, InterruptedException {
        // inheritIO shows aapt2's output in the Maven log; a nonzero exit throws and stops the
        // build step.
        int code = new ProcessBuilder(command).inheritIO().start().waitFor();
        if (code != 0) throw new IllegalStateException(String.join(" ", command) + " exited " + code);
    }
}
