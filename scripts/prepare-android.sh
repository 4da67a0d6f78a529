#!/usr/bin/env bash
# Puts the AAR libraries' classes on the class path and compiles the app's and the libraries'
# resources with aapt into R.java and a resources apk that Robolectric loads.
set -euo pipefail
base=$1
framework=$2
t=$base/target
x=$t/aar-extracted
rm -rf "$x" "$t/generated-sources/r" "$t/generated-test-resources"
mkdir -p "$x" "$t/classes" "$t/test-aar-classes" "$t/generated-sources/r" "$t/generated-test-resources/com/android/tools"

extract() { # archive, destination
    if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

res_args=()
packages=()
for aar in "$t"/aars/*.aar; do
    d=$x/$(basename "$aar" .aar)
    mkdir -p "$d"
    extract "$aar" "$d"
    [ -f "$d/classes.jar" ] && extract "$d/classes.jar" "$t/classes"
    for lib in "$d"/libs/*.jar; do [ -f "$lib" ] && extract "$lib" "$t/classes"; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
# AARs that only the tests use (androidx.test monitor comes with Robolectric), kept out of
# test-classes so that surefire does not take their classes for tests.
for aar in "$t"/test-aars/*.aar; do
    [ -f "$t/aars/$(basename "$aar")" ] && continue
    d=$x/test-$(basename "$aar" .aar)
    mkdir -p "$d"
    extract "$aar" "$d"
    [ -f "$d/classes.jar" ] && extract "$d/classes.jar" "$t/test-aar-classes"
done
rm -rf "$t/classes/META-INF"

extra=()
if [ ${#packages[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")"); fi
aapt package -f -m --auto-add-overlay --no-crunch \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" -I "$framework" -J "$t/generated-sources/r" "${extra[@]}" \
    --output-text-symbols "$t" -F "$t/resources.ap_"

cp "$base/src/main/AndroidManifest.xml" "$t/AndroidManifest.xml"
cat > "$t/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$t/AndroidManifest.xml
android_custom_package=com.selvevik.mcqueen.redcar
PROPS
