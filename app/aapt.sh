#!/usr/bin/env bash
# Makes R (com.oblatix and the other R packages that the code imports, plus each AAR's own) and the resource apk
# that Robolectric loads, from src/main/res and the AARs' res folders, with Debian's aapt.
set -euo pipefail
top=$1
target=$2
gen=$target/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen" "$target/test-classes/com/android/tools"
res=(-S "$top/src/main/res")
packages=com.videogosdk:com.videogo.add:com.oblatix.opensdk:com.videogo.reactnative:org.zendeza
for aar in "$top"/aars/target/unpacked/*/; do
  if [ -d "$aar/res" ]; then
    res+=(-S "$aar/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  fi
done
assets=()
if [ -d "$top/src/main/assets" ]; then assets=(-A "$top/src/main/assets"); fi
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
  --custom-package com.oblatix --extra-packages "$packages"
# The tree holds its own com.oblatix.Manifest.
find "$gen" -name Manifest.java -delete
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.oblatix
PROPS
