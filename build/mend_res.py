"""Mends a copy of a library's res/ for Debian's aapt (API 29): '@id/x' that names an id not yet
seen becomes '@+id/x'; an android: attr listed twice in one declare-styleable is listed once; an
android: attr in a declare-styleable loses its format; android:lStar (API 31, core 1.7+) is dropped."""
import os, re, sys
root = sys.argv[1]
for dp, _, files in os.walk(root):
    for f in files:
        if not f.endswith('.xml'):
            continue
        p = os.path.join(dp, f)
        s = open(p, encoding='utf-8').read()
        t = s.replace('"@id/', '"@+id/')
        t = re.sub(r'\s*<attr name="android:lStar"\s*/>|\s+android:lStar="[^"]*"', '', t)
        if os.path.basename(dp).startswith('values'):
            def styleable(m):
                seen = set()
                def attr(a):
                    name = a.group(1)
                    if name.startswith('android:'):
                        if name in seen:
                            return ''
                        seen.add(name)
                        return '<attr name="%s"/>' % name
                    return a.group(0)
                return re.sub(r'<attr\s[^>]*?name="([^"]+)"[^>]*?(?:/>|>\s*</attr>)', attr, m.group(0))
            t = re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, t, flags=re.S)
            t = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
        if t != s:
            open(p, 'w', encoding='utf-8').write(t)
