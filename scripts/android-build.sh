#!/usr/bin/env bash
# What the Android Gradle plugin would do before compiling, for this Maven build: gather the library
# AARs' classes into one jar for the class path (target/aar-classes.jar), compile src/main/res with the
# libraries' resources through Debian's aapt into R classes (the app's and each library's package) and a
# resource package, and tell Robolectric where they are. Maven runs it (see pom.xml) with the build
# folder as its argument.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar-classes" "$T/generated-sources/r" "$T/generated-sources/library-r" "$T/r-txt" "$T/test-classes/com/android/tools"

res=()
pkgs=()
for f in "$T"/aar/*.aar; do
  d="${f%.aar}/"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "$f")
    [ -d "${d}res" ] && python3 scripts/aapt1-values.py "${d}res"
    for jar in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$jar" ] && (cd "$T/aar-classes" && jar xf "$jar")
    done
    rm -f "$T/aar-classes.jar"
  fi
  [ -d "${d}res" ] && res+=(-S "${d}res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ] && [ -s "${d}R.txt" ]; then pkgs+=("$pkg" "${d}R.txt"); fi
done

[ -f "$T/aar-classes.jar" ] || jar cf "$T/aar-classes.jar" -C "$T/aar-classes" .

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --output-text-symbols "$T/r-txt" \
  2>&1 | { grep -v 'libpng warning\|nothing matches overlay file' || true; }
python3 scripts/library-r.py "$T/r-txt/R.txt" "$T/generated-sources/library-r" "${pkgs[@]}"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=app.lanvabex.com
PROPS
