#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (see pom.xml).
#
#  1. unpacks every AAR listed by dependency:build-classpath (main = compile+runtime scope,
#     test = test scope) into target/aar/<name>/
#  2. extracts each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs) or
#     target/test-classes (test-only AARs), so javac/kotlinc/surefire see them with no
#     classpath tricks (target/classes is always first on Maven's classpaths)
#  3. runs Debian's aapt once over the app res + every library res dir:
#       -> target/generated-sources/r/**/R.java  (app R + one R per library package)
#       -> target/android/resources.ap_          (binary resources for Robolectric)
#       -> target/android/AndroidManifest.xml    (copy; there is no manifest merger)
set -euo pipefail

BASEDIR=$1
OUT=$2                       # ${project.build.directory}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAIN_LIST=$OUT/android/aars-main.txt
TEST_LIST=$OUT/android/aars-test.txt

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install -y android-framework-res" >&2; exit 1; }

UNZIP_BIN=${UNZIP_BIN:-unzip}
JAR=${JAR:-jar}
unzip_to() { # zip dest   (unzip if installed, else the JDK's jar tool)
  mkdir -p "$2"
  if command -v "$UNZIP_BIN" >/dev/null; then
    "$UNZIP_BIN" -q -o "$1" -d "$2"
  else
    (cd "$2" && "$JAR" xf "$1")
  fi
}

# build-classpath writes one line, entries separated by ':'
read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }

mapfile -t MAIN_AARS < <(read_list "$MAIN_LIST")
mapfile -t ALL_TEST_AARS < <(read_list "$TEST_LIST")
TEST_AARS=()
for a in "${ALL_TEST_AARS[@]}"; do
  printf '%s\n' "${MAIN_AARS[@]}" | grep -xF "$a" >/dev/null || TEST_AARS+=("$a")
done

rm -rf "$OUT/aar" "$OUT/generated-sources/r" "$OUT/build-src"
mkdir -p "$OUT/aar" "$OUT/classes" "$OUT/test-classes" "$OUT/generated-sources/r" "$OUT/android"

RES_ARGS=()
PKGS=()
# AAR values.xml is written by AGP/aapt2; two constructs aapt (v1) rejects:
#   <id name="x"/>                        -> <item type="id" name="x"/>
#   <attr format="float" name="android:alpha"/> inside a styleable (re-declaring the format
#   of a framework attr: "Attribute android:alpha has already been defined") -> drop format
#   forward "@id/x" references in layouts (aapt2 allows them, aapt1 needs "@+id/x")
normalize_res() {
  local f
  find "$1" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  for f in "$1"/values*/*.xml; do
    [ -f "$f" ] || continue
    sed -E -i \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      "$f"
  done
}
explode() { # aar classes-dest
  local aar=$1 cdest=$2 name dir
  name=$(basename "$aar" .aar)
  dir=$OUT/aar/$name
  unzip_to "$aar" "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip_to "$dir/classes.jar" "$cdest"; fi
  for j in "$dir"/libs/*.jar; do if [ -f "$j" ]; then unzip_to "$j" "$cdest"; fi; done
  rm -f "$cdest/META-INF/MANIFEST.MF"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    normalize_res "$dir/res"
    RES_ARGS+=(-S "$dir/res")
    local pkg
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
}
# Order = Maven resolution order (dependents before dependencies); aapt gives the
# left-most -S precedence, and the app's own res comes first of all.
for a in "${MAIN_AARS[@]}"; do explode "$a" "$OUT/classes"; done
for a in "${TEST_AARS[@]}"; do explode "$a" "$OUT/test-classes"; done

cp "$BASEDIR/src/main/AndroidManifest.xml" "$OUT/android/AndroidManifest.xml"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ARGS=(package -f -m --auto-add-overlay --no-crunch
      -M "$OUT/android/AndroidManifest.xml"
      -I "$FRAMEWORK_RES"
      -J "$OUT/generated-sources/r"
      -F "$OUT/android/resources.ap_"
      -S "$BASEDIR/src/main/res" "${RES_ARGS[@]}")
[ -d "$BASEDIR/src/main/assets" ] && ARGS+=(-A "$BASEDIR/src/main/assets")
[ -n "$EXTRA" ] && ARGS+=(--extra-packages "$EXTRA")
echo "aapt: ${#MAIN_AARS[@]} main AARs, ${#TEST_AARS[@]} test AARs, $((${#RES_ARGS[@]} / 2)) library res dirs, R for: com.altetro.visit${EXTRA:+:$EXTRA}"
"$AAPT" "${ARGS[@]}"
