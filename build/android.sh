#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resource table with Debian's aapt
# (shared/DESIGN.md). Argument: Maven's target directory.
set -euo pipefail
T=$1; B=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
if [ ! -f "$T/aar-x/.done" ]; then
  rm -rf "$T/aar-x" "$T/aar-classes" "$T/aar-test-classes"
  mkdir -p "$T/aar-x" "$T/aar-classes" "$T/aar-test-classes"
  for a in "$T"/aar/*.aar; do
    n=$(basename "$a" .aar); d="$T/aar-x/$n"
    unzip -qo "$a" -d "$d"
    out="$T/aar-classes"; case "$n" in androidx.test.*) out="$T/aar-test-classes";; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'; done
    # the old support library lends its classes only (for Glide 3); aapt rejects three things in library res
    case "$n" in com.android.support.*|android.arch.*|androidx.test.*) rm -rf "$d/res";; esac
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr[^>]*name="android:[^"]*"[^>]*) format="[^"]*"#\1#g' \
        -e 's#(<attr[^>]*) format="[^"]*"([^>]*name="android:)#\1\2#g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  done
  touch "$T/aar-x/.done"
fi
cp -r "$T/aar-classes/." "$T/classes/"
cp -r "$T/aar-test-classes/." "$T/test-classes/"
res=(); pkgs=()
for d in "$T"/aar-x/*/; do
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
assets=(); [ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${res[@]}" "${assets[@]}" -I "$FW" -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$B/src/main/assets
android_custom_package=com.renridor
PROPS
