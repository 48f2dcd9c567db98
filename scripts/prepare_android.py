#!/usr/bin/env python3
"""Maven runs this in generate-sources (see pom.xml): what the Android Gradle plugin would do.

    prepare_android.py <android-all jar> <target sdk> "<excluded paths>"

- copies src/main/java, less the excluded paths (a folder ends in /), to target/app-src;
- unzips every AAR of target/aar (classes.jar and libs/*.jar into target/classes, its res rewritten
  for Debian's aapt 1 into target/aar-res);
- links src/main/res and the AARs' res with aapt into target/resources.ap_ (what Robolectric reads)
  and writes the app's R, the same R in the app's other R packages, and one R per AAR package.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
APP_PACKAGE = "com.evnelia.englishteachingvideos"
EXTRA_R_PACKAGES = ["translation", "baby_translator", "doc_scanner", "popuprate", "utils"]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
GEN = os.path.join(T, "generated-sources", "r")


def run(cmd, **kw):
    r = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if r.returncode:
        sys.exit(f"failed: {' '.join(cmd[:3])} ...\n{r.stdout}\n{r.stderr}")
    return r.stdout


def copy_sources(excluded):
    out = os.path.join(T, "app-src")
    shutil.rmtree(out, ignore_errors=True)
    src = os.path.join(ROOT, "src", "main", "java")
    for d, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), src).replace(os.sep, "/")
            if any(rel == e or (e.endswith("/") and rel.startswith(e)) for e in excluded):
                continue
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(src, rel), os.path.join(out, rel))


def rewrite_res(src, dst):
    """AAR res is written for aapt2; this makes it readable for aapt 1."""
    macros = {}
    for f in glob.glob(os.path.join(src, "values*", "*.xml")):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
            macros[name] = value.strip()
    for d, _, files in os.walk(src):
        for f in files:
            p = os.path.join(d, f)
            q = os.path.join(dst, os.path.relpath(p, src))
            os.makedirs(os.path.dirname(q), exist_ok=True)
            if not f.endswith(".xml"):
                shutil.copy(p, q)
                continue
            t = open(p, encoding="utf-8").read()
            folder = os.path.basename(d)
            for _ in range(3):
                t = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), t)
            if folder.startswith("values"):
                t = re.sub(r"<macro [^>]*>[^<]*</macro>", "", t)
                t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
                t = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', t)
                t = re.sub(r'<attr\b[^>]*name="android:[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), t)
                t = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', t)
            if folder.startswith("layout"):
                t = t.replace('"@id/', '"@+id/')
            open(q, "w", encoding="utf-8").write(t)


def unzip_aars():
    """Returns [(package, R.txt path or None, rewritten res dir or None)] of every AAR."""
    classes = os.path.join(T, "classes")
    os.makedirs(classes, exist_ok=True)
    out = []
    for aar in sorted(glob.glob(os.path.join(T, "aar", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        x = os.path.join(T, "aar-x", name)
        res = os.path.join(T, "aar-res", name)
        stamp = os.path.join(classes, "META-INF", "aar-" + name)
        if not os.path.exists(stamp):
            shutil.rmtree(x, ignore_errors=True)
            shutil.rmtree(res, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(x)
            for jar in [os.path.join(x, "classes.jar")] + glob.glob(os.path.join(x, "libs", "*.jar")):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes, [n for n in z.namelist() if not n.endswith("module-info.class")])
            if os.path.isdir(os.path.join(x, "res")) and os.listdir(os.path.join(x, "res")):
                rewrite_res(os.path.join(x, "res"), res)
            os.makedirs(os.path.dirname(stamp), exist_ok=True)
            open(stamp, "w").close()
        if name.startswith(("com.android.support.", "android.arch.")):
            res = None  # the old support library's classes serve MaterialEditText; AndroidX's res stands for theirs
        package = re.search(r'package="([^"]+)"', open(os.path.join(x, "AndroidManifest.xml"), encoding="utf-8").read()).group(1)
        rtxt = os.path.join(x, "R.txt")
        out.append((package, rtxt if os.path.exists(rtxt) and os.path.getsize(rtxt) else None,
                    res if res and os.path.isdir(res) else None))
    return out


def framework_stub(android_all):
    """framework-res.apk is API 29: an "android" package holding, with their real public ids, the
    names that android-all's android.R has and the apk lacks (android:lStar, system colours ...)."""
    apk = os.path.join(T, "android-stub", "stub.apk")
    if os.path.exists(apk):
        return apk
    have = set(re.findall(r"spec resource 0x[0-9a-f]+ android:(\w+/\w+)", run(["aapt", "dump", "resources", FRAMEWORK])))
    values, public = [], []
    for kind in ["attr", "color", "dimen", "string", "integer", "bool", "id", "drawable"]:
        dump = run(["javap", "-cp", android_all, "-constants", f"android.R${kind}"])
        for name, value in re.findall(r"public static final int (\w+) = (-?\d+);", dump):
            if f"{kind}/{name}" in have:
                continue
            rid = int(value) & 0xffffffff
            public.append(f'<public type="{kind}" name="{name}" id="0x{rid:08x}"/>')
            values.append({"attr": f'<attr name="{name}"/>', "color": f'<color name="{name}">#ff000000</color>',
                           "dimen": f'<dimen name="{name}">0dp</dimen>', "string": f'<string name="{name}">{name}</string>',
                           "integer": f'<integer name="{name}">0</integer>', "bool": f'<bool name="{name}">false</bool>',
                           "id": f'<item type="id" name="{name}"/>', "drawable": f'<drawable name="{name}">#00000000</drawable>'}[kind])
    d = os.path.join(T, "android-stub")
    os.makedirs(os.path.join(d, "res", "values"), exist_ok=True)
    open(os.path.join(d, "AndroidManifest.xml"), "w").write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    while True:  # names whose id clashes with one of the apk's private ones are left out
        open(os.path.join(d, "res", "values", "values.xml"), "w").write("<resources>\n" + "\n".join(values) + "\n</resources>\n")
        open(os.path.join(d, "res", "values", "public.xml"), "w").write("<resources>\n" + "\n".join(public) + "\n</resources>\n")
        r = subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(d, "AndroidManifest.xml"), "-S",
                            os.path.join(d, "res"), "-I", FRAMEWORK, "-F", apk], capture_output=True, text=True)
        bad = set(re.findall(r"public resource \w+/(\w+) for included", r.stderr))
        if not r.returncode or not bad:
            break
        keep = [i for i, line in enumerate(public) if re.search(r'name="(\w+)"', line).group(1) not in bad]
        public, values = [public[i] for i in keep], [values[i] for i in keep]
    if r.returncode:
        sys.exit(r.stderr)
    return apk


def read_rtxt(path):
    entries = []
    for line in open(path, encoding="utf-8"):
        m = re.match(r"(int\[\]|int) (\w+) (\w+) (.*)", line.strip())
        if m:
            entries.append(m.groups())
    return entries


def write_r(package, entries, final):
    by_type = {}
    for jtype, kind, name, value in entries:
        by_type.setdefault(kind, {})[name] = (jtype, final.get((kind, name), value))
    lines = [f"package {package};", "", "public final class R {"]
    for kind in sorted(by_type):
        lines.append(f"  public static final class {kind} {{")
        for name, (jtype, value) in sorted(by_type[kind].items()):
            v = value if jtype == "int" else "{" + value.strip("{} ") + "}"
            lines.append(f"    public static {jtype} {name} = {v};")
        lines.append("  }")
    lines.append("}")
    p = os.path.join(GEN, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(p), exist_ok=True)
    open(p, "w").write("\n".join(lines) + "\n")


def link(aars, stub, sdk):
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"), "-S", os.path.join(ROOT, "src", "main", "res")]
    for _, _, res in aars:
        if res:
            cmd += ["-S", res]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "-I", stub, "--min-sdk-version", "21", "--target-sdk-version", sdk,
            "-J", GEN, "--output-text-symbols", T, "-F", os.path.join(T, "resources.ap_")]
    run(cmd)
    app_r = os.path.join(GEN, *APP_PACKAGE.split("."), "R.java")
    text = open(app_r, encoding="utf-8").read()
    for extra in EXTRA_R_PACKAGES:
        p = os.path.join(GEN, *APP_PACKAGE.split("."), extra, "R.java")
        os.makedirs(os.path.dirname(p), exist_ok=True)
        open(p, "w").write(text.replace(f"package {APP_PACKAGE};", f"package {APP_PACKAGE}.{extra};", 1))
    final = {(kind, name): value for _, kind, name, value in read_rtxt(os.path.join(T, "R.txt"))}
    per_package = {}
    for package, rtxt, _ in aars:
        if rtxt and package != APP_PACKAGE:
            per_package.setdefault(package, []).extend(read_rtxt(rtxt))
    for package, entries in per_package.items():
        write_r(package, entries, final)


def main():
    android_all, sdk, excluded = sys.argv[1], sys.argv[2], sys.argv[3].split()
    copy_sources(excluded)
    aars = unzip_aars()
    link(aars, framework_stub(android_all), sdk)


main()
