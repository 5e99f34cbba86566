#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go to target/classes, their
# resources are linked with the app's by Debian's aapt into R classes and target/resources.ap_,
# which Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
root=$(pwd)
out=target/aars
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
res_args=() packages=()
for aar in "$out"/*.aar; do
  dir="$out/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d target/classes
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 10 rejects the short <id name="x"/> form.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
rm -f target/resources.ap_
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r --extra-packages "$extra" -F target/resources.ap_
# aapt writes no folder entries, without which AssetManager.list finds no sub-folder.
(cd src/main && find assets -mindepth 1 -type d | sed 's|$|/|' | xargs zip -q "$root/target/resources.ap_")
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/target/resources.ap_
android_custom_package=flashcards.mgdev.com.flashcardsapp
PROPS
