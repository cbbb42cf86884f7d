/*
 * Prepares AAR dependencies for plain Maven compilation and Robolectric tests. main writes the
 * patched framework classes first. It then unpacks every AAR on the two class paths, gathering
 * resource folders and manifest packages only from the main ones. It ends with one aapt run that
 * writes the R sources and a resource package. All output goes under target and replaces files
 * left by earlier runs.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build helper run by exec-maven-plugin at generate-sources.
 * Unpacks each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into
 * target/test-classes), keeps its res/ and manifest, and runs Debian's aapt once to make R and
 * target/resources.ap_ for Robolectric.
 * It also writes compile-time copies of the android-all classes whose hidden getUser() (UserHandle) clashes
 * with the public API the app was written against (App.getUser() returns the game's user); the copies exist
 * only between generate-sources and process-test-classes ("clean" removes them), so tests run on android-all.
 * Arguments: local repository, framework-res.apk, android-all jar, main AAR class path, test AAR class path;
 * or "clean".
 */
public class PrepareAndroid {

    /**
     * Entry paths in the android-all jar, reused unchanged under target/classes both when the
     * copies are written and when they are deleted.
     */
    private static final String[] HIDDEN_CLASHES = {"android/content/Context.class", "android/content/ContextWrapper.class"};

    public static void main(String[] args) throws Exception {
        Path target = Paths.get("target");
        if (args[0].equals("clean")) {
            for (String name : HIDDEN_CLASHES) {
                Files.deleteIfExists(target.resolve("classes").resolve(name));
            }
            return;
        }
        Path repo = Paths.get(args[0]);
        String frameworkRes = args[1];
        writeCompileShims(Paths.get(args[2]), target.resolve("classes"));
        Set<String> main = split(args.length > 3 ? args[3] : "");
        Set<String> test = split(args.length > 4 ? args[4] : "");
        // An AAR on both paths is unpacked only once, into target/classes, and its resources are
        // still passed to aapt.
        test.removeAll(main);

        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (String aar : main) {
            unpack(repo, Paths.get(aar), target.resolve("classes"), target, resDirs, packages);
        }
        for (String aar : test) {
            unpack(repo, Paths.get(aar), target.resolve("test-classes"), target, null, null);
        }

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        List<String> cmd = new ArrayList<>();
        cmd.add("aapt");
        cmd.add("package");
        cmd.add("-f");
        cmd.add("-m");
        // -m creates package folders under the -J directory, and --auto-add-overlay lets library
        // folders add resources the app lacks instead of only overriding existing ones.
        cmd.add("--auto-add-overlay");
        cmd.add("-M");
        cmd.add("src/main/AndroidManifest.xml");
        cmd.add("-I");
        cmd.add(frameworkRes);
        // The app's own resources come before the library folders; aapt prefers the earlier -S
        // folder when a name is defined twice.
        cmd.add("-S");
        cmd.add("src/main/res");
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        cmd.add("-A");
        cmd.add("src/main/assets");
        // Each listed library package gets its own R class with the same ids; the option is left
        // out when no library has resources.
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        cmd.add("-J");
        cmd.add(rDir.toString());
        cmd.add("-F");
        cmd.add(target.resolve("resources.ap_").toString());
        // aapt's messages go to the build log, and a non-zero exit fails the Maven step.
        Process process = new ProcessBuilder(cmd).inheritIO().start();
        int code = process.waitFor();
        if (code != 0) {
            throw new IllegalStateException("aapt failed with exit code " + code);
        }
    }

    /**
     * Renames the clashing method by overwriting its name in the class file's constant pool. The
     * new name has the same length, so no offset or count in the file changes, and every reference
     * to that entry is renamed with it.
     */
    private static void writeCompileShims(Path androidAll, Path classes) throws IOException {
        byte[] from = utf8Constant("getUser");
        byte[] to = utf8Constant("getUse$");
        try (ZipFile zip = new ZipFile(androidAll.toFile())) {
            for (String name : HIDDEN_CLASHES) {
                byte[] bytes;
                try (InputStream in = zip.getInputStream(zip.getEntry(name))) {
                    bytes = in.readAllBytes();
                }
                // Matching the tag and length bytes as well leaves longer names such as getUserId
                // alone, because their length byte differs.
                for (int i = 0; i + from.length <= bytes.length; i++) {
                    if (java.util.Arrays.equals(bytes, i, i + from.length, from, 0, from.length)) {
                        System.arraycopy(to, 0, bytes, i, to.length);
                    }
                }
                Path out = classes.resolve(name);
                Files.createDirectories(out.getParent());
                Files.write(out, bytes);
            }
        }
    }

    /**
     * Builds a class-file CONSTANT_Utf8 entry: tag 1, a two-byte big-endian length, then the text.
     * For getUser that is 10 bytes: 1, 0, 7 and the seven letters. Byte 1 stays 0, so only texts
     * under 256 bytes are encoded correctly.
     */
    private static byte[] utf8Constant(String value) {
        byte[] text = value.getBytes(StandardCharsets.UTF_8);
        byte[] constant = new byte[text.length + 3];
        constant[0] = 1;
        constant[2] = (byte) text.length;
        System.arraycopy(text, 0, constant, 3, text.length);
        return constant;
    }

    /**
     * Keeps each trimmed .aar entry once, in first-seen order. An empty argument splits into one
     * empty entry and yields an empty set.
     */
    private static Set<String> split(String path) {
        Set<String> set = new LinkedHashSet<>();
        for (String part : path.split(File.pathSeparator)) {
            if (part.trim().endsWith(".aar")) {
                set.add(part.trim());
            }
        }
        return set;
    }

    private static void unpack(Path repo, Path aar, Path classes, Path target,
                               List<String> resDirs, List<String> packages) throws IOException {
        // Expects the repository layout group/artifact/version/file. For example,
        // repo/org/foo/bar/2.1/bar-2.1.aar gives the folder name org.foo.bar-2.1, one folder per
        // artifact version.
        Path versionDir = aar.getParent();
        Path artifactDir = versionDir.getParent();
        String group = repo.relativize(artifactDir.getParent()).toString().replace(File.separatorChar, '.');
        String name = group + "." + artifactDir.getFileName() + "-" + versionDir.getFileName();
        Path dir = target.resolve("aar").resolve(name);
        Files.createDirectories(classes);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }
                if (entryName.equals("classes.jar")
                        || (entryName.startsWith("libs/") && entryName.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        unzipJar(in, classes);
                    }
                } else if (entryName.startsWith("res/") || entryName.equals("AndroidManifest.xml")) {
                    Path out = dir.resolve(entryName);
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        // Test AARs pass null lists, so their resources are copied but never given to aapt.
        if (resDirs == null) {
            return;
        }
        if (Files.isDirectory(dir.resolve("res"))) {
            resDirs.add(dir.resolve("res").toString());
        }
        Path manifest = dir.resolve("AndroidManifest.xml");
        if (Files.exists(manifest)) {
            String xml = new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8);
            Matcher matcher = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
            // A package is registered only when the AAR has a res folder, so code-only libraries
            // get no R class; only the first package attribute is used.
            if (matcher.find() && Files.isDirectory(dir.resolve("res"))) {
                packages.add(matcher.group(1));
            }
        }
    }

    /**
     * Extracts every file of an embedded jar over existing ones, so a class found in several jars
     * keeps the last copy written. META-INF is skipped so that the manifests and signatures of
     * different jars don't collide.
     */
    private static void unzipJar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        ZipEntry entry;
        while ((entry = jar.getNextEntry()) != null) {
            if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                continue;
            }
            Path out = classes.resolve(entry.getName());
            Files.createDirectories(out.getParent());
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
