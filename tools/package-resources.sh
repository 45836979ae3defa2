#!/usr/bin/env bash
# Packs src/main/AndroidManifest.xml, res/ and assets/ with aapt into the apk that Robolectric reads,
# and fails when aapt's R gives a name another value than the committed R.java files.
# Usage: package-resources.sh BUILD_DIR FRAMEWORK_RES_APK
set -euo pipefail
out=$1 framework=$2 main=src/main
mkdir -p "$out/gen" "$out/robolectric/com/android/tools"
aapt package -f -M $main/AndroidManifest.xml -S $main/res -A $main/assets -I "$framework" \
  -F "$out/app.apk" -J "$out/gen"
cat > "$out/robolectric/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$main/AndroidManifest.xml
android_resource_apk=$out/app.apk
android_merged_assets=$PWD/$main/assets
PROPS
# type/name value, one line each, for the committed R files and for aapt's R (styleable arrays left out)
values() {
  awk '/static final class/ { type = $5 }
       /static final int [A-Za-z_0-9]+ *=/ { sub(/;.*/, ""); sub(/ *= */, " "); print type "/" $(NF-1), $NF }' "$@" |
  while read -r name value; do printf '%s %d\n' "$name" "$value"; done | sort -u
}
committed=$(values $(find $main/java -name R.java))
generated=$(values "$out"/gen/R.java)
wrong=$(comm -13 <(echo "$committed") <(echo "$generated"))
if [ -n "$wrong" ]; then
  echo "aapt's R differs from the committed R (run tools/pin-resources.py):" >&2
  echo "$wrong" >&2
  exit 1
fi
