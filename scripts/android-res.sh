#!/usr/bin/env bash
# Build step run by Maven (generate-sources): links src/main/res with the res/ of every AAR
# through Debian's aapt (R classes, target/resources.ap_), puts the AARs' classes on the class
# path, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
target=${1:-$root/target}
aars=$target/aars
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$aars"
for file in "$target"/aar-files/*.aar; do
  dir=$aars/$(basename "$file" .aar)
  [ -d "$dir" ] || unzip -q -o "$file" -d "$dir"
done

res_args=()
packages=()
for aar in "$aars"/*/; do
  aar=${aar%/}
  if [ -d "$aar/res" ]; then
    # aapt v1 does not know <id name="x"/> (savedstate): write it as an item.
    grep -rl '<id name=' "$aar/res" 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' || true
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done

mkdir -p "$target/generated-sources/r" "$target/classes"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra:com.valsaro.dm.ms:com.evdaro.ms.smf"

for aar in "$aars"/*/; do
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
done

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.sec.unifiedwfc
EOF
