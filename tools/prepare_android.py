#!/usr/bin/env python3
"""Build step run by the pom (generate-sources): unpacks the AARs, runs Debian's aapt 1 for R and the
resource apk, and writes Robolectric's test_config.properties.

    prepare_android.py BUILD_DIR AAR_CLASSPATH AAR_TEST_CLASSPATH
"""
import glob
import os
import re
import subprocess
import sys
import zipfile

PACKAGE = "com.zentelor.chancellor"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# Framework attributes newer than API 29 that aapt 1 can't resolve against framework-res.apk.
NEW_ATTRS = ["lStar", "dataExtractionRules", "enableOnBackInvokedCallback", "localeConfig"]

base = os.getcwd()
build, aar_cp, aar_test_cp = sys.argv[1], sys.argv[2], sys.argv[3]
aar_root = os.path.join(build, "aar")
classes = os.path.join(build, "classes")
test_classes = os.path.join(build, "test-classes")
r_dir = os.path.join(build, "generated-sources", "r")


def paths(cp):
    return [p for p in cp.split(os.pathsep) if p.endswith(".aar")]


def patch_values(text):
    # aapt 1 rejects some things that aapt 2 takes.
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([-0-9.]+%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    for attr in NEW_ATTRS:
        text = re.sub(r'<attr name="android:%s"\s*/>' % attr, "", text)
        text = re.sub(r'<item name="android:%s">[^<]*</item>' % attr, "", text)
    return text


def expand_macros(res):
    macros = {}
    for f in glob.glob(os.path.join(res, "values*", "*.xml")):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
            macros[name] = value.strip()
    for f in glob.glob(os.path.join(res, "*", "*.xml")):
        text = open(f, encoding="utf-8").read()
        new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
        for _ in range(3):
            new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), new)
        if new != text:
            open(f, "w", encoding="utf-8").write(new)


def unpack(aar, into):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(aar_root, name)
    if not os.path.isdir(dest):
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        res = os.path.join(dest, "res")
        if os.path.isdir(res):
            for f in glob.glob(os.path.join(res, "values*", "*.xml")):
                text = open(f, encoding="utf-8").read()
                new = patch_values(text)
                if new != text:
                    open(f, "w", encoding="utf-8").write(new)
            for f in glob.glob(os.path.join(res, "*", "*.xml")):
                text = open(f, encoding="utf-8").read()
                new = text
                for attr in NEW_ATTRS:
                    new = re.sub(r'\s+android:%s="[^"]*"' % attr, "", new)
                if new != text:
                    open(f, "w", encoding="utf-8").write(new)
            expand_macros(res)
        jars = [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar"))
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for member in z.namelist():
                        if (member.endswith(".class") and not member.startswith("META-INF/")) or member.endswith(".kotlin_module"):
                            z.extract(member, into)
    return dest


def main():
    os.makedirs(aar_root, exist_ok=True)
    main_aars = paths(aar_cp)
    test_aars = [a for a in paths(aar_test_cp) if a not in main_aars]
    dirs = [unpack(a, classes) for a in main_aars]
    for a in test_aars:
        unpack(a, test_classes)

    # Forward @id references in library layouts need every id declared up front.
    ids = set()
    res_dirs = ["src/main/res"] + [os.path.join(d, "res") for d in dirs if os.path.isdir(os.path.join(d, "res"))]
    for res in res_dirs:
        for f in glob.glob(os.path.join(res, "*", "*.xml")):
            ids.update(re.findall(r'@\+id/([A-Za-z0-9_]+)', open(f, encoding="utf-8").read()))
    ids_res = os.path.join(build, "ids-res")
    os.makedirs(os.path.join(ids_res, "values"), exist_ok=True)
    with open(os.path.join(ids_res, "values", "ids.xml"), "w") as out:
        out.write("<resources>\n")
        for i in sorted(ids):
            out.write('<item type="id" name="%s"/>\n' % i)
        out.write("</resources>\n")

    os.makedirs(r_dir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "--max-res-version", "29",
           "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-J", r_dir,
           "-F", os.path.join(build, "resources.ap_")]
    if os.path.isdir("src/main/assets"):
        cmd += ["-A", "src/main/assets"]
    for res in res_dirs + [ids_res]:
        cmd += ["-S", res]
    subprocess.run(cmd, check=True)

    # Library packages read their resources through R classes of their own: each nested class extends
    # the app's, whose nested classes are made non-final for that.
    r_java = os.path.join(r_dir, *PACKAGE.split("."), "R.java")
    text = open(r_java, encoding="utf-8").read()
    text = text.replace("public static final class", "public static class")
    if "ColorStateListItem_lStar" in text and "ColorStateListItem_android_lStar" not in text:
        text = re.sub(r'(public static final int ColorStateListItem_lStar\s*=\s*(\d+);)',
                      r'\1\n        public static final int ColorStateListItem_android_lStar = \2;', text)
    open(r_java, "w", encoding="utf-8").write(text)
    kinds = re.findall(r'public static class (\w+) \{', text)
    packages = set()
    for d in dirs:
        manifest = os.path.join(d, "AndroidManifest.xml")
        if os.path.exists(manifest):
            m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
            if m and m.group(1) != PACKAGE:
                packages.add(m.group(1))
    for pkg in sorted(packages):
        folder = os.path.join(r_dir, *pkg.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "R.java"), "w") as out:
            out.write("package %s;\n\npublic final class R {\n" % pkg)
            for k in kinds:
                out.write("    public static final class %s extends %s.R.%s {}\n" % (k, PACKAGE, k))
            out.write("}\n")

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as out:
        out.write("android_merged_manifest=%s\n" % os.path.join(base, "src/main/AndroidManifest.xml"))
        out.write("android_resource_apk=%s\n" % os.path.join(build, "resources.ap_"))
        out.write("android_custom_package=%s\n" % PACKAGE)


main()
