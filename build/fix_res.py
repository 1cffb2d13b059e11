"""Rewrites an unpacked AAR's res/ into what Debian's aapt v1 accepts.

Drops the -v30 and later resource folders (API 30+ attributes aapt v1 doesn't know), writes
<id name> as <item type="id">, drops the format of redeclared android: attributes, turns
android:lStar into a plain float attribute android_lStar, inlines <macro> references, and writes
percentage dimens as fractions.
"""
import os, re, shutil, sys

res = sys.argv[1]
for d in os.listdir(res):
    m = re.search(r'-v(\d+)', d)
    if m and int(m.group(1)) >= 30:
        shutil.rmtree(os.path.join(res, d))

macros = {}
files = []
for root, _, names in os.walk(res):
    for n in names:
        if n.endswith('.xml'):
            files.append(os.path.join(root, n))
for f in files:
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
        macros[name] = value.strip()
for f in files:
    text = open(f, encoding='utf-8').read()
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    new = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', new)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
    new = new.replace('<attr name="android:lStar"', '<attr name="android_lStar" format="float"')
    new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', new)
    new = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros[m.group(1)], new)
    new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
    if new != text:
        open(f, 'w', encoding='utf-8').write(new)
