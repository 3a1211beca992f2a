#!/usr/bin/env bash
# Links the app's resources with those of every AAR (copied by maven-dependency-plugin into
# TARGET/aars) through Debian's aapt v1: the resources APK, R.java for the app and each AAR's
# package, and the test_config.properties by which Robolectric finds them. Each AAR's classes.jar
# is unpacked into TARGET/classes, since Maven puts no AAR on a class path.
set -euo pipefail
target=$1
top=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
res=$target/aar-res
rm -rf "$gen" "$res"
mkdir -p "$gen" "$res" "$target/classes" "$target/test-classes/com/android/tools"
args=()
pkgs=()
for file in "$target"/aars/*.aar; do
  aar=$res/$(basename "$file" .aar)
  unzip -qo "$file" -d "$aar"
  if [ -f "$aar/classes.jar" ]; then
    unzip -qo "$aar/classes.jar" -d "$target/classes"
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # aapt v1 does not read aapt2's <id name="x"/>
    find "$aar/res" -path '*/values*' -name '*.xml' \
      -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    args+=(-S "$aar/res")
  fi
  # its classes read its own R
  if [ -s "$aar/R.txt" ] || [ -d "$aar/res" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay \
  -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${args[@]}" \
  -I "$framework" -J "$gen" -F "$target/resources.apk" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.apk
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.goldeneggs.APHR
PROPS
