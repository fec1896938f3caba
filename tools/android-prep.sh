#!/bin/bash
# Merge app res + res of every unpacked AAR, generate R.java for the app and each library package.
# Usage: tools/android-prep.sh <basedir> [<build dir>]
set -euo pipefail
BASE=${1:-.}; T=${2:-$BASE/target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r; rm -rf "$GEN"; mkdir -p "$GEN"

# explode each AAR into its own dir, then merge its classes into the class output dirs
# aapt1 (Android 10) cannot read some aapt2-era library values; rewrite the exploded copies:
#  <id name="x"/>                      -> <item type="id" name="x"/>   (lifecycle 2.6, savedstate 1.2)
#  <attr format=".." name="android:x"/> -> <attr name="android:x"/>    (constraintlayout 2.1 'Transform')
#  "@id/x" -> "@+id/x" outside values/  (aapt1 rejects forward id references; material 1.4 timepicker)
aapt1_compat() { # <res dir>
  find "$1" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g' 
  find "$1" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id(\s+name="[^"]*")\s*/>}{<item type="id"$1/>}g;
    s{<attr\s+format="[^"]*"\s+(name="android:[^"]*")}{<attr $1}g;
    s{<attr\s+(name="android:[^"]*")\s+format="[^"]*"}{<attr $1}g;'
}
explode() { # <aar-files dir> <exploded dir> <classes dir>
  mkdir -p "$2" "$3"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$2/$(basename "$f" .aar)"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d" -x 'jni/*' || [ $? -eq 11 ]  # rc 11 = exclude matched nothing
      [ -d "$d/res" ] && aapt1_compat "$d/res"; fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -q -o "$j" -d "$3" -x 'META-INF/versions/*' 'module-info.class' || [ $? -eq 11 ]; fi
    done
  done
  return 0
}
explode "$T/aar-files/main" "$T/aar" "$T/classes"
explode "$T/aar-files/test" "$T/aar-test" "$T/test-classes"
RES=(-S "$BASE/src/main/res"); PKGS=()
# priority after the app: direct UI libs first, the rest in name order (first -S wins in aapt1)
PRIO="com.qmuiteam.qmui- com.google.android.material.material- androidx.appcompat.appcompat-resources- androidx.appcompat.appcompat-"
DIRS=()
for p in $PRIO; do for d in "$T"/aar/$p[0-9]*/; do [ -d "$d" ] && DIRS+=("${d%/}"); done; done
for d in "$T"/aar/*/; do d=${d%/}; [[ " ${DIRS[*]} " == *" $d "* ]] || DIRS+=("$d"); done
for d in "${DIRS[@]}"; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  # only packages that declare resources need an R class
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [[ " ${PKGS[*]:-} " != *" $pkg "* ]] && PKGS+=("$pkg")
  fi
done
# aapt1 refuses non-ASCII asset names (portrait/最新.txt): aapt gets a copy without them, zipfile adds them after
if [ -d "$BASE/src/main/assets" ]; then rm -rf "$T/assets"; cp -r "$BASE/src/main/assets" "$T/assets"
  LC_ALL=C find "$T/assets" -name '*[! -~]*' -delete; RES+=(-A "$T/assets"); fi
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
set -x
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${RES[@]}" -J "$GEN" -F "$T/resources.ap_" --output-text-symbols "$T"
set +x
[ -d "$BASE/src/main/assets" ] && (cd "$BASE/src/main" && LC_ALL=C find assets -type f -name '*[! -~]*' | python3 -c '
import sys, zipfile
with zipfile.ZipFile(sys.argv[1], "a") as z:
    for f in sys.stdin.read().splitlines(): z.write(f)' "$T/resources.ap_")
# aapt1 R.java is ~3 MB, mostly javadoc: strip comments and blank lines
APP_R="$GEN/${APP_PKG//.//}/R.java"
perl -0pi -e 's{/\*.*?\*/}{}gs; s{\n\s*\n}{\n}g' "$APP_R"
# library R classes = the app's R with another package line (what aapt --extra-packages does, but 10x faster)
for pkg in "${PKGS[@]}"; do
  [ "$pkg" = "$APP_PKG" ] && continue
  mkdir -p "$GEN/${pkg//.//}"
  sed "s/^package $APP_PKG;/package $pkg;/" "$APP_R" > "$GEN/${pkg//.//}/R.java"
done
echo "android-prep: $((${#RES[@]} / 2)) res/asset dirs, R.java for $APP_PKG + ${#PKGS[@]} library packages"
