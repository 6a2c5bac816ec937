#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
# (target/classes), mends a copy of their res/ for Debian's aapt, and runs aapt over the app's
# res/ and theirs: R for every package (target/generated-sources/r) and the binary resources
# (target/resources.ap_) that Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/src-main  # the copy of src/main/java less the left-out list is made anew
mkdir -p $T/classes $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools
# an AAR whose version the pom has since changed is still in target/aars: keep only the newest
python3 - $T/aars <<'PY'
import os, re, sys
d = sys.argv[1]; best = {}
key = lambda v: [(0, int(x), '') if x.isdigit() else (1, 0, x) for x in re.split(r'[.-]', v)]
for f in os.listdir(d):
    m = re.match(r'(.+?)-(\d[^/]*)\.aar$', f)
    if m:
        best.setdefault(m.group(1), []).append(m.group(2))
for n, vs in best.items():
    for v in sorted(vs, key=key)[:-1]:
        for x in (f'{n}-{v}.aar', f'{n}-{v}.done'):
            p = os.path.join(d, x)
            if os.path.exists(p): os.remove(p)
PY
pkgs=()
resdirs=()
for aar in $T/aars/*.aar; do
  n=$(basename "$aar" .aar)
  d=$T/aars/$n
  if [ ! -f "$d.done" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -s "$j" ] && { unzip -q -o "$j" -d $T/classes || [ $? = 1 ]; }
    done
    rm -rf $T/aar-res/$n
    if [ -d "$d/res" ]; then
      cp -r "$d/res" $T/aar-res/$n
      python3 build/mend_res.py $T/aar-res/$n
    fi
    touch "$d.done"
  fi
  p=$(python3 -c "import re,sys;print(re.search(r'package=\"([^\"]+)\"',open(sys.argv[1]).read()).group(1))" "$d/AndroidManifest.xml")
  if [ -d $T/aar-res/$n ] && [ -n "$(ls -A $T/aar-res/$n)" ]; then resdirs+=(-S $T/aar-res/$n); pkgs+=("$p"); fi
done
# packages whose R the app's own code reads
pkgs+=(com.fenrenia com.alvolor com.valvimex com.mivatia.allofficefilereader com.utils com.github.lanvotor
       com.github.zaltetor.mediation com.leo prinerel.sdk com.lantavel com.raltevo com.intuit.sdp
       androidx.databinding.library)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
# assets: the libraries' (pdfbox-android reads its fonts from there) with the app's over them
rm -rf $T/merged-assets && mkdir -p $T/merged-assets
for d in $T/aars/*/; do [ -d "$d/assets" ] && cp -r "$d/assets/." $T/merged-assets/; done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/merged-assets/
assets=(-A $T/merged-assets)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" -I $FW \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
app=$(python3 -c "import re;print(re.search(r'package=\"([^\"]+)\"',open('src/main/AndroidManifest.xml').read()).group(1))")
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/merged-assets
android_custom_package=$app
PROPS
