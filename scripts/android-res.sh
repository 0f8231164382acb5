#!/usr/bin/env bash
# Android part of the Maven build (run by maven-antrun-plugin in generate-sources): unpacks the library AARs onto the
# class path, makes their resources readable by Debian's aapt 10, merges the manifests, and links the app's and the
# libraries' resources into R classes and the resource package that Robolectric loads.
# Arguments: target folder, app package, target SDK, class path of the manifest merger.
set -euo pipefail
T=$1 PKG=$2 SDK=$3 MCP=$4
cd "$(dirname "$0")/.."
X=$T/aar-x
mkdir -p "$X" "$T/aar-test-x" "$T/classes" "$T/test-classes" "$T/tmp" "$T/generated-sources/r" "$T/gen-res/values" "$T/merged-manifest"

# 1. AARs: each unzipped into its own folder, its jars into the (test) classes folder.
unpack() { # aar folder, classes folder, unpack folder
  for a in "$1"/*.aar; do
    n=$(basename "$a" .aar)
    [ "$1" != "$T/aar" ] && [ -f "$T/aar/$n.aar" ] && continue
    [ -d "$3/$n" ] && continue
    unzip -q -o "$a" -d "$3/$n"
    for j in "$3/$n"/classes.jar "$3/$n"/libs/*.jar; do [ -f "$j" ] && unzip -q -n "$j" -d "$2"; done
    [ -d "$3/$n/res" ] && find "$3/$n/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
      s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
      s/<attr name="(android:[^"]+)" format="[^"]*"/<attr name="$1"/g'
  done
  return 0
}
unpack "$T/aar" "$T/classes" "$X"
[ -d "$T/aar-test" ] && unpack "$T/aar-test" "$T/test-classes" "$T/aar-test-x"

# 2. Every @+id that the libraries' layouts, menus and xml use, declared up front (aapt 10 refuses forward references).
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  find "$X" \( -path '*/res/layout*' -o -path '*/res/menu*' -o -path '*/res/xml*' \) -name '*.xml' -exec cat {} + | grep -oE '@\+id/[A-Za-z0-9_]+' \
    | sort -u | sed -E 's#@\+id/(.*)#    <item type="id" name="\1"/>#'
  echo '</resources>'; } > "$T/gen-res/values/ids.xml"

# 3. The framework resources to link against: Android 14's table, which aapt 10 can read (ids as in API 35).
FW=$T/fw/framework.zip
if [ ! -f "$FW" ]; then
  mkdir -p "$T/fw/x" && unzip -q -o "$T/fw/android-all-14.jar" AndroidManifest.xml resources.arsc -d "$T/fw/x"
  (cd "$T/fw/x" && zip -q -0 ../framework.zip AndroidManifest.xml resources.arsc)
fi

# 4. The app's manifest merged with the libraries' (Firebase's components and init provider live there).
LIBS=$(ls "$X"/*/AndroidManifest.xml | paste -sd:)
java -cp "$MCP" com.android.manifmerger.Merger --main src/main/AndroidManifest.xml --libs "$LIBS" \
  --property PACKAGE="$PKG" --out "$T/merged-manifest/AndroidManifest.xml" --log WARNING

# 5. aapt: R for the app and for each library package with resources, and the resource package.
RES=() PKGS=()
for d in "$X"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res"); PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 24 --target-sdk-version "$SDK" \
  -M "$T/merged-manifest/AndroidManifest.xml" -I "$FW" -S src/main/res -S "$T/gen-res" "${RES[@]}" "${ASSETS[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J "$T/generated-sources/r" --output-text-symbols "$T" \
  -F "$T/resources.ap_"
