#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths, makes R with Debian's aapt and writes
# the config Robolectric reads. Run by Maven (exec-maven-plugin) in generate-sources.
set -euo pipefail
BASEDIR=$(cd "$1" && pwd)
APP_PACKAGE=$2
OWN_PACKAGES=${3:-}
T=${4:-"$BASEDIR/target"}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-prepare: aapt or $FRAMEWORK_RES missing: apt-get install aapt android-framework-res" >&2
  exit 1
fi

x() { # <archive> <dest dir>: extract all but META-INF/
  mkdir -p "$2"
  unzip -q -o "$1" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? = 11 ]
}
unpack_aars() { # <dir with *.aar> <classes output dir>
  local src=$1 out=$2 aar d j
  mkdir -p "$out"
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    d="$T/aar/unpacked/$(basename "$aar" .aar)"
    rm -rf "$d"
    x "$aar" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then x "$j" "$out"; fi
    done
  done
}
unpack_aars "$T/aar/main" "$T/classes"
unpack_aars "$T/aar/test" "$T/test-classes"

RES_ARGS=(-S "$BASEDIR/src/main/res")
EXTRA_PKGS=()
[ -n "$OWN_PACKAGES" ] && EXTRA_PKGS+=($(echo "$OWN_PACKAGES" | tr ':' ' '))
for aar in $(ls "$T/aar/main"/*.aar 2>/dev/null | sort); do
  d="$T/aar/unpacked/$(basename "$aar" .aar)"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && EXTRA_PKGS+=("$pkg")
  fi
done
EXTRA_ARGS=()
if [ ${#EXTRA_PKGS[@]} -gt 0 ]; then
  EXTRA_ARGS=(--extra-packages "$(printf '%s\n' "${EXTRA_PKGS[@]}" | sort -u | paste -sd: -)")
fi

GEN="$T/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"
ASSET_ARGS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSET_ARGS=(-A "$BASEDIR/src/main/assets")
APK="$T/resources.ap_"
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  --custom-package "$APP_PACKAGE" \
  "${EXTRA_ARGS[@]}" \
  -F "$APK"
# The tree keeps its own com.garritro.Manifest (the permission names); aapt's copy would clash.
rm -f "$GEN/com/garritro/Manifest.java"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
PROPS
