#!/bin/bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs
# to target/aar/main (compile/runtime scope) and target/aar/test (test-only scope).
#  1. unpacks each AAR to target/aar/<scope>/<name>/ and its classes.jar (+ libs/*.jar) into
#     target/classes (main) or target/test-classes (test-only): that is how AAR classes get
#     onto Maven's compile and test class paths;
#  2. runs Debian's aapt (v1) over src/main/res plus every AAR's res/, producing
#     target/generated-sources/r: R.java for the app (com.hc.flzx_v02), for the project's second
#     R package (com.hc.library) and for each AAR package (android.support.v7.appcompat.R, ...),
#     all with the same merged ids, and
#     target/resources.ap_: compiled resources + binary manifest, loaded by Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
# framework-res.apk from the Debian package android-framework-res (override with FRAMEWORK_RES)
framework=${FRAMEWORK_RES:-$(dpkg -L android-framework-res | grep '/framework-res\.apk$' | head -n1)}

unpack() {  # $1 = dir holding *.aar, $2 = class output dir
  local aar d
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
}
unpack target/aar/main target/classes
unpack target/aar/test target/test-classes

res=(-S src/main/res)   # first -S wins; AAR res/ dirs are overlays (--auto-add-overlay)
pkgs=(com.hc.library)   # the project's second R package, generated from the same res/
for d in target/aar/main/*/; do
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then res+=(-S "${d}res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n1)")
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi   # goes into the .ap_ too
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

mkdir -p target/generated-sources/r
exec aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -I "$framework" \
  "${res[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J target/generated-sources/r \
  -F target/resources.ap_
