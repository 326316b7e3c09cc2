#!/bin/sh
# The Android steps Maven has no plugin for; maven-antrun-plugin runs them (see pom.xml).
#   android-res.sh main BASEDIR LOCAL_REPO [BUILD_DIR, default BASEDIR/target]
#     unpacks the AARs of target/android/aars.txt (written by dependency:build-classpath, in
#     class-path order) into target/android/aar/<repository path>/, puts their classes.jar and
#     libs/*.jar into target/classes, then compiles src/main/res together with every AAR's res
#     with Debian's aapt 1 against the API 29 framework-res.apk into
#       target/generated-sources/r/**/R.java   for the app package and each library package
#       target/android/resources.ap_           the resource APK Robolectric loads
#     and writes com/android/tools/test_config.properties, through which Robolectric finds them.
#   android-res.sh test BASEDIR LOCAL_REPO
#     puts the classes of target/android/test-aars.txt (test-only AARs) into target/test-classes.
# Needs: apt-get install aapt android-framework-res unzip
set -eu
mode=$1; base=$2; repo=$3; target=${4:-$base/target}
out=$target/android
for t in unzip aapt; do
  command -v $t >/dev/null || { echo "$t not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done

# $1 = list from build-classpath, $2 = unpack root, $3 = class directory, $4 = where to list the unpacked dirs
unpack() {
  mkdir -p "$3"; : > "$4"
  for aar in $(tr ':' ' ' < "$1"); do
    dir=$2/$(dirname "${aar#"$repo"/}")
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$3"; fi
    done
    echo "$dir" >> "$4"
  done
}

if [ "$mode" = test ]; then
  unpack "$out/test-aars.txt" "$out/test-aar" "$target/test-classes" "$out/test-aar-dirs.txt"
  exit 0
fi

fw=/usr/share/android-framework-res/framework-res.apk
[ -f "$fw" ] || { echo "$fw not found: apt-get install android-framework-res" >&2; exit 1; }
manifest=$base/src/main/AndroidManifest.xml
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
unpack "$out/aars.txt" "$out/aar" "$target/classes" "$out/aar-dirs.txt"

set -- -S "$base/src/main/res"      # the app's resources first: the first -S wins
assets=""
if [ -d "$base/src/main/assets" ]; then assets="-A $base/src/main/assets"; fi
: > "$out/r-packages.txt"
for dir in $(cat "$out/aar-dirs.txt"); do
  # What aapt 2 (which built these AARs) accepts and aapt 1 does not:
  #  - <attr name="android:x" format="..."/> in a declare-styleable is a second definition of the
  #    framework attribute ("Attribute "android:alpha" has already been defined"): drop the format;
  #  - <id name="x"/> ("Found tag id where item is expected"): write <item type="id" name="x"/>;
  #  - "@id/x" in a layout before the view that declares "@+id/x" ("No resource found that
  #    matches the given name"): write "@+id/x".
  for v in "$dir"/res/values*/*.xml; do
    if [ -f "$v" ]; then
      sed -i -e 's/<attr format="[^"]*" name="\(android:[^"]*\)"/<attr name="\1"/g' \
             -e 's/<attr name="\(android:[^"]*\)" format="[^"]*"/<attr name="\1"/g' \
             -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' "$v"
    fi
  done
  for v in "$dir"/res/layout*/*.xml; do
    if [ -f "$v" ]; then sed -i -e 's/"@id\//"@+id\//g' "$v"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then set -- "$@" -S "$dir/res"; fi
  if [ -d "$dir/assets" ]; then assets="$assets -A $dir/assets"; fi
  # the library's package needs an R class unless its R.txt is there and empty
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ ! -f "$dir/R.txt" ]; then echo "$p -" >> "$out/r-packages.txt"
  elif [ -s "$dir/R.txt" ]; then echo "$p $dir/R.txt" >> "$out/r-packages.txt"; fi
done

gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
# R.java of the app package (-m: in its package directory) and R.txt, all symbols with their ids
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$fw" "$@" $assets \
  -J "$gen" -F "$out/resources.ap_" --output-text-symbols "$out"

# An R class for every library package, as the Android Gradle plugin makes them: the names in the
# library's R.txt (all of them where an AAR has none) with the ids of this build. (aapt's own
# --extra-packages writes the app's whole R into every package: ~2 MB of source each.)
for p in $(cut -d' ' -f1 "$out/r-packages.txt" | sort -u); do
  [ "$p" = "$app_pkg" ] && continue
  wanted=$(awk -v p="$p" '$1 == p && $2 != "-" { print $2 }' "$out/r-packages.txt" | sort -u)
  all=$(awk -v p="$p" '$1 == p && $2 == "-" { n++ } END { print n + 0 }' "$out/r-packages.txt")
  mkdir -p "$gen/$(echo "$p" | tr . /)"
  # shellcheck disable=SC2086
  awk -v pkg="$p" -v app="$out/R.txt" -v all="$all" '
    FILENAME != app { want[$2 " " $3] = 1; next }
    all || ($2 " " $3) in want {
      if (!($2 in seen)) { seen[$2] = 1; order[++n] = $2 }
      if ($1 == "int[]") { v = $0; sub(/^[^{]*/, "", v); body[$2] = body[$2] "    public static final int[] " $3 " = " v ";\n" }
      else body[$2] = body[$2] "    public static final int " $3 " = " $4 ";\n"
    }
    END {
      printf "/* Generated by tools/android-res.sh. */\npackage %s;\n\npublic final class R {\n", pkg
      for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
      print "}"
    }' $wanted "$out/R.txt" > "$gen/$(echo "$p" | tr . /)/R.java"
done

props=$target/generated-test-resources/robolectric/com/android/tools
mkdir -p "$props"
cat > "$props/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_custom_package=$app_pkg
PROPS
