#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar: their classes go on the class path (the app's
# into target/classes, the tests' own into target/test-classes), their resources go to aapt, which
# makes R for the app and each library and the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}

rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=() pkgs=()
for aar in "$t"/aar/test/*.aar; do
  name=$(basename "$aar" .aar) dir="$t/aar/x/$name"
  out="$t/test-classes"
  [ -f "$t/aar/main/$name.aar" ] && out="$t/classes"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  if [ "$out" = "$t/classes" ] && [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$t/resources.ap_"
