#!/bin/bash
# Build step run by Maven (exec-maven-plugin, generate-sources): Maven puts no AAR on a class
# path, so this unpacks the AARs that maven-dependency-plugin copied to target/aar-deps, puts their
# classes into target/classes, and runs Debian's aapt to make R for the app and every library
# package, plus the resource package (manifest, resources, assets) that Robolectric loads.
set -euo pipefail
T=target
rm -rf "$T/aar"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
packages=()
resources=()
for aar in "$T"/aar-deps/*.aar; do
    dir="$T/aar/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
    done
    rm -rf "$T/classes/META-INF"
    if [ -d "$dir/res" ]; then resources+=(-S "$dir/res"); fi
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.cyvevik.trainingargentinaseasa
PROPS
