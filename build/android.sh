#!/usr/bin/env bash
# Android build steps Maven lacks: puts the unpacked AARs' classes on the class path and makes R
# (and the resource package Robolectric loads) with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
out=${OUT:-target}
aars=target/aars
mkdir -p "$out/classes" "$out/generated-sources/r" "$aars"
for f in target/aar-files/*.aar; do
  d=$aars/$(basename "$f" .aar)
  [[ -d $d ]] || unzip -qo "$f" -d "$d"
done
for jar in "$aars"/*/classes.jar "$aars"/*/libs/*.jar; do
  [[ -f $jar ]] && unzip -qo "$jar" -d "$out/classes"
done
[[ -f src/main/AndroidManifest.xml ]] || exit 0
res=(-S src/main/res) pkgs=()
for d in "$aars"/*/; do
  [[ -d $d/res ]] || continue
  res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/resources.ap_"
