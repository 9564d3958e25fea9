#!/bin/bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that Maven copied and puts the classes of every unpacked AAR on the
# class path (target/classes), compiles the resources with aapt into R classes and a resource APK, and writes
# the test_config.properties that points Robolectric at them.
set -euo pipefail
TARGET=$1
BASE=$(cd "$(dirname "$0")/.." && pwd)
AARS=$TARGET/aars
CLASSES=$TARGET/classes
GEN=$TARGET/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$CLASSES" "$GEN" "$TARGET/test-classes/com/android/tools"

for aar in "$AARS"/*.aar; do
  dir="${aar%.aar}"
  [ "$dir" -nt "$aar" ] && continue
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
done

for jar in "$AARS"/*/classes.jar "$AARS"/*/libs/*.jar; do
  [ -f "$jar" ] || continue
  stamp="$CLASSES/.aar-$(echo "$jar" | md5sum | cut -c1-12)"
  [ "$stamp" -nt "$jar" ] && continue
  unzip -qo "$jar" -d "$CLASSES"
  touch "$stamp"
done

RES_ARGS=(-S "$BASE/src/main/res")
PACKAGES=com.duobei.dbysdk
for dir in "$AARS"/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    PACKAGES="$PACKAGES:$pkg"
  fi
done
ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS=(-A "$BASE/src/main/assets")

aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK" --extra-packages "$PACKAGES" -J "$GEN" -F "$TARGET/resources.ap_"

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_merged_assets=$BASE/src/main/assets
android_custom_package=allen.zhuantou
PROPS
