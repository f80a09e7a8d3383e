#!/bin/bash
# Builds the app's resources with aapt: unpacks the aar libraries into target/, generates R.java for
# the app and each library package, and writes Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")/.."
root=$(pwd)
t=${1:-$root/target}
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools" "$t/exploded" src/main/assets
res=() pkgs=()
for aar in "$t"/aar/*.aar; do
    d=$t/exploded/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    fi
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
# test-only aars (Robolectric's androidx.test): their classes go onto the test classpath
for aar in "$t"/aar-test/*.aar; do
    [ -f "$aar" ] && [ ! -f "$t/aar/$(basename "$aar")" ] || continue
    d=$t/exploded/$(basename "$aar" .aar)
    [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$aar" -d "$d"; }
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/test-classes" -x 'META-INF/*'
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.brivanix.antivitus.antivitusapplication
PROPS
