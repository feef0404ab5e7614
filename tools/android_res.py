#!/usr/bin/env python3
"""Builds what an Android build would: puts each AAR's classes on the class path and makes R and the
resource package with Debian's aapt, then tells Robolectric where they are.

usage: android_res.py AAR_DIR TARGET_DIR   (AAR_DIR/files holds the AARs that Maven copied)
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def aapt1_compatible(res):
    """Rewrites the aapt2-era forms that aapt 1 rejects."""
    for folder, _, names in os.walk(res):
        values = os.path.basename(folder).startswith("values")
        for name in names:
            if not name.endswith(".xml"):
                continue
            path = os.path.join(folder, name)
            with open(path, encoding="utf-8") as f:
                text = old = f.read()
            if values:
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
                text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)
            else:
                text = text.replace('"@id/', '"@+id/')
            if text != old:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(text)


def main(aar_dir, target):
    project = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
    classes = os.path.join(target, "classes")
    unpacked = os.path.join(aar_dir, "unpacked")
    shutil.rmtree(unpacked, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = [], []
    files = os.path.join(aar_dir, "files")
    for aar in sorted(os.listdir(files)):
        out = os.path.join(unpacked, aar[:-4])
        with zipfile.ZipFile(os.path.join(files, aar)) as z:
            jars = [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
            z.extractall(out, [n for n in z.namelist() if n.startswith("res/") or n in ("AndroidManifest.xml", "R.txt")] + jars)
        for jar in jars:
            with zipfile.ZipFile(os.path.join(out, jar)) as j:
                j.extractall(classes, [n for n in j.namelist() if not n.startswith("META-INF/") and n != "module-info.class"])
        with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        r_txt = os.path.join(out, "R.txt")
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            packages.append(package)
        if os.path.isdir(os.path.join(out, "res")):
            aapt1_compatible(os.path.join(out, "res"))
            res_dirs.append(os.path.join(out, "res"))
    generated = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(generated, ignore_errors=True)
    os.makedirs(generated)
    manifest = os.path.join(project, "src", "main", "AndroidManifest.xml")
    apk = os.path.join(target, "resources.ap_")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", manifest, "-S", os.path.join(project, "src", "main", "res")]
    for res in res_dirs:
        command += ["-S", res]
    command += ["-I", FRAMEWORK, "-J", generated, "--extra-packages", ":".join(sorted(set(packages))), "-F", apk]
    subprocess.run(command, check=True)
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=in.co.telletia\n"
                % (manifest, apk))


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
