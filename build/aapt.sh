#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class paths, makes R for the app and for every AAR
# package with Debian's aapt, and writes the resource config Robolectric reads.
set -euo pipefail
out=$1
top=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/test-aar-classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

for file in "$out"/aars/*.aar "$out"/test-aars/*.aar; do
    [ -f "$file" ] || continue
    dir=${file%.aar}
    [ "$file" -nt "$dir" ] && rm -rf "$dir" && unzip -qo "$file" -d "$dir"
done

res_args=(-S "$top/src/main/res")
packages=()
for aar in "$out"/aars/*/; do
    # the project holds its own VersionedParcelParcel: the AAR's copy stays out
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -x 'META-INF/*' 'androidx/versionedparcelable/VersionedParcelParcel*' \
        -d "$out/classes" >/dev/null 2>&1
    for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$out/classes" >/dev/null 2>&1; done
    [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
    if [ -s "$aar/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$out"/test-aars/*/; do
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -x 'META-INF/*' -d "$out/test-aar-classes" >/dev/null 2>&1
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$out/generated-sources/r" -F "$out/resources.ap_" --auto-add-overlay --non-constant-id \
    -M "$top/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$top/src/main/assets" \
    -I "$framework" --extra-packages "$extra"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_resources=$top/src/main/res
android_merged_assets=$top/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=www.easymobilerecharge.com.easymobilerecharge
PROPS
