#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that target/aar holds into the classes and
# lets Debian's aapt write R (app and AAR packages) and target/resources.ap_.
set -euo pipefail
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r" src/main/assets
res=() pkgs=()
for aar in "$t"/aar/*.aar; do
  d="$t/aar-x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$t/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# Robolectric reads androidx.test's monitor, which is served as an AAR too: its classes go to the tests.
for aar in "$t"/aar-test/*.aar; do
  unzip -qo "$aar" classes.jar -d "$t/aar-x/test" && unzip -qo "$t/aar-x/test/classes.jar" -x 'META-INF/*' -d "$t/test-classes"
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" --extra-packages "$extra" \
  -A src/main/assets -J "$t/generated-sources/r" -F "$t/resources.ap_"
